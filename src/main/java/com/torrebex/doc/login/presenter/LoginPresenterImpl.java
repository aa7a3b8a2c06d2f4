/*
 * Drives a phone-number login over two Retrofit requests: sendCode asks the server for a
 * verification code, and login submits the phone with that code. Both are enqueued asynchronously
 * and share one loading flag, so a new request is refused while another is pending. Results go to
 * the LoginEventListener given at construction. A successful login is parsed into a VoucherInfo,
 * stored with the token in ConfigPrefs, and passed to the view. detach cancels in-flight calls and
 * drops the view, after which late callbacks do nothing.
 */
package com.torrebex.doc.login.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.login.callback.LoginEventListener;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.tools.ConfigPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl extends ViewDelegate<LoginEventListener>
		implements LoginPresenter {

	/**
	 * Receives every UI update; detach sets it to null, and each callback checks it before use.
	 */
	private LoginEventListener view;
	/**
	 * Pending login request, kept so detach can cancel it.
	 */
	private Call<ResponseBody> loginCall = null;
	/**
	 * Shared by sendCode and login: it is set before a request is enqueued and cleared in that
	 * request's callback while a view is attached, so a call made while either request is pending
	 * is ignored.
	 */
	private boolean loading = false;
	private ApiResponseHelper requestHelper = new ApiResponseHelper();
	/**
	 * Pending verification-code request, kept so detach can cancel it.
	 */
	private Call<ResponseBody> codeCall = null;

	public LoginPresenterImpl(LoginEventListener Listener) {
		this.view = Listener;
	}

	@Override
	public void sendCode(String phone) {
		// Returns without starting a request when offline or while a previous request is still
		// pending.
		if (!ApiResponseHelper.isNetworkAvailable() || loading) {
			return;
		}
		// The flag is raised before enqueueing, so a rapid second tap already sees loading as
		// true.
		loading = true;
		view.showLoading(true);

		codeCall = ApiClient.getVerificationCode(phone);
		codeCall.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// After detach the view is null; returning here keeps a late response away from a
				// released screen.
				if (view == null)
					return;
				loading = false;
				view.showLoading(false);
				// The body is parsed only when the helper accepts the response by returning
				// non-null.
				if (ApiResponseHelper.handleResponse(response) != null)
					handleCodeResponse(response);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (view == null)
					return;
				loading = false;
				view.showLoading(false);
				// Every transport failure, not only a timeout, shows the same timeout message.
				ApiResponseHelper.showTimeoutError();
			}
		});
	}

	/**
	 * 处理发送验证码
	 */
	public void handleCodeResponse(Response<ResponseBody> response) {
		try {

			// string() consumes the whole body, so the body can be read only once from this
			// response.
			JSONObject objects = new JSONObject(response.body().string());
			String code = objects.getString("code");
			// The code is compared as text; a numeric 200 in the JSON also matches, because
			// getString converts it to "200".
			if (code.equals("200")) {
				view.onEventData(code, "发送成功");
				view.showToast("发送成功");
			} else {
				String message = objects.getString("message");
				// Non-200 codes reach the view with the server message and no toast, leaving
				// display to the listener.
				view.onEventData(code, message);
			}
		} catch (IOException e) {
			// Read and parse failures end in the same toast, and the view gets no onEventData
			// call.
			view.showToast("解析失败");
			e.printStackTrace();
		} catch (JSONException e) {
			view.showToast("解析失败");
			e.printStackTrace();
		}
	}

	@Override
	public void login(String phone, String code) {
		if (!ApiResponseHelper.isNetworkAvailable() || loading) {

			return;
		}
		loading = true;
		// Same guard and shared flag as sendCode, so a login is refused while a code request is
		// pending, and the reverse.
		view.showLoading(true);

		loginCall = ApiClient.login(phone, code);
		loginCall.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (view == null)
					return;
				loading = false;
				view.showLoading(false);
				if (ApiResponseHelper.handleResponse(response) != null)
					handleLoginResponse(response);
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (view == null)
					return;
				loading = false;
				view.showLoading(false);
				ApiResponseHelper.showTimeoutError();
			}
		});
	}

	/**
	 * 处理登录
	 */
	public void handleLoginResponse(Response<ResponseBody> response) {

		try {

			JSONObject objects = new JSONObject(response.body().string());
			// Here the code is read as an int, so a non-numeric code throws and falls through to
			// the parse-failure toast.
			int code = objects.getInt("code");
			if (code == 200) {
				JSONObject doctor_msg = objects.getJSONObject("doctor_msg");
				// VoucherInfo serves as a holder: each profile key goes into a setter with a
				// different name, and the matching getter below reads it back for storage, e.g. id
				// goes into setCreateTime and comes back from getCreateTime.
				VoucherInfo info = new VoucherInfo();
				info.setCreateTime(doctor_msg.getLong("id"));
				info.setExpireTime(doctor_msg.getLong("cic_clinics_id"));
				info.setCode(doctor_msg.getString("name"));
				// A value whose text is "null" is replaced by a default: sex becomes -1,
				// work_year_start 0, the work texts "", device "设备无", and fans_id 0L.
				info.setType(doctor_msg.getString("sex").equals("null")  ? -1 : doctor_msg.getInt("sex"));
				info.setName(doctor_msg.getString("birthday"));
				info.setRemark(doctor_msg.getString("head"));
				info.setState(doctor_msg.getString("work_year_start").equals("null") ? 0
						: doctor_msg.getInt("work_year_start"));
				// Subjects and diseases are also trimmed, so " 内科 " becomes "内科"; work_info is
				// kept untrimmed.
				info.setImageUrl(doctor_msg.getString("work_subjects").equals(
						"null") ? "" : doctor_msg.getString("work_subjects").trim());
				info.setLinkUrl(doctor_msg.getString("work_diseases").equals(
						"null") ? "" : doctor_msg.getString("work_diseases").trim());
				info.setShareUrl(doctor_msg.getString("work_info")
						.equals("null") ? "" : doctor_msg.getString("work_info"));
				info.setCover(doctor_msg.getString("position"));
				info.setAuthor(doctor_msg.getString("wx_code"));
				info.setCategory(doctor_msg.getString("device").equals("null") ? "设备无"
						: doctor_msg.getString("device"));
				info.setTag(doctor_msg.getString("phone"));
				info.setBrand(doctor_msg.getString("pcode"));
				info.setRegion(doctor_msg.getString("tel"));
				info.setTime(doctor_msg.getString("role"));
				info.setLevel(doctor_msg.getInt("is_doctor"));
				info.setUpdateTime(doctor_msg.getLong("point"));
				info.setDeadline(doctor_msg.getString("fans_id").equals("null") ? 0L
						: doctor_msg.getLong("fans_id"));
				info.setDescription(doctor_msg.getString("create_at"));
				info.setValidDate(doctor_msg.getString("update_at"));
				info.setUseRule(doctor_msg.getString("argee_at"));
				info.setCount(doctor_msg.getInt("status"));
				info.setStatus(doctor_msg.getString("sys_team_id"));
				try {
					// Clinic data is optional. A missing or malformed clinics object is only
					// logged, title and subtitle stay unset, and the login still completes.
					JSONObject clinics = objects.getJSONObject("clinics");
					info.setTitle(clinics.getString("address")); // 地址
					info.setSubtitle(clinics.getString("clinics_name")); // 机构名称
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 保存用户信息
				ConfigPrefs.putString2("token_id", objects.getString("token"));
				// The token is written first; if it is missing, getString throws and none of the
				// profile keys below are written.
				ConfigPrefs.putLong2("user_doc_id", info.getCreateTime());// id
				ConfigPrefs.putLong2("user_cic_clinics_id",
						info.getExpireTime());// clinics_id
				ConfigPrefs.putString2("user_doc_name", info.getCode());// 医生姓名
				ConfigPrefs.putInt2("user_sex", info.getType());// 性别
				ConfigPrefs.putString2("user_birthday", info.getName());// 出生年月
				ConfigPrefs.putString2("user_head", info.getRemark());// 头像
				ConfigPrefs.putInt2("user_work_year_start", info.getState());// 从业时间
				ConfigPrefs.putString2("user_work_subjects", info.getImageUrl());// 从事科室
				ConfigPrefs.putString2("user_work_diseases", info.getLinkUrl());// 擅长科室
				ConfigPrefs.putString2("user_work_info", info.getShareUrl());// 帐户描述
				ConfigPrefs.putString2("user_position", info.getCover());// 岗位行政职务
				ConfigPrefs.putString2("user_wx_code", info.getAuthor());// 微信code
				ConfigPrefs.putString2("user_device", info.getCategory());// 设备
				ConfigPrefs.putString2("user_phone", info.getTag());// 电话号码
				ConfigPrefs.putString2("user_pcode", info.getBrand());
				ConfigPrefs.putString2("user_tel", info.getRegion());
				ConfigPrefs.putString2("user_role", info.getTime());// 角色，多个角色以逗号分隔
				ConfigPrefs.putInt2("user_is_doctor", info.getLevel());// 判断是否是医生
				ConfigPrefs.putLong2("user_point", info.getUpdateTime());// 积分
				ConfigPrefs.putLong2("user_fans_id", info.getDeadline());
				ConfigPrefs.putString2("user_create_at", info.getDescription());// 创建时间
				ConfigPrefs.putString2("user_update_at", info.getValidDate());// 修改时间
				ConfigPrefs.putString2("user_argee_at", info.getUseRule());// 同意时间
				ConfigPrefs.putInt2("user_status", info.getCount());// 用户状态
				ConfigPrefs.putString2("user_address", info.getTitle());//地址
				ConfigPrefs.putString2("user_cic_name", info.getSubtitle()); // 机构名称
				// Marks the session as logged in, together with the profile values.
				ConfigPrefs.putBoolean2("user_login_state", true);
				ConfigPrefs.putString2("sys_team_id", info.getStatus());//当前系统组
				// The home edit prompt is flagged when no working subject is stored; for example,
				// a server "null" mapped to "" above sets it to true.
				if(info.getImageUrl().equals("") || info.getImageUrl().equals("null")){
					 ConfigPrefs.putBoolean2("show_main_edite_dialog", true); // 主页弹框
				}
				else {
					 ConfigPrefs.putBoolean2("show_main_edite_dialog", false); // 主页弹框 
				}

				/* 角色列表中的第一个作为默认角色 */
				String[] ar = info.getTime().split(",");
			    // Worked cases: role "doctor,admin" gives "doctor"; an empty role splits into one
			    // empty element, stored as ""; role "," splits into zero elements and takes the
			    // else branch.
			    if(ar.length>0){
			    	info.setExtra(ar[0]);
			    	ConfigPrefs.putString2("user_defaultRole", ar[0]);
			    }
			    else{
			    	info.setExtra("");
			    	ConfigPrefs.putString2("user_defaultRole", "");
			    } 
			    
				// Called only after every preference above is written, and before the view is
				// notified.
				ApiClient.reloadSettings();
				// The view receives the filled info, with extra already set to the default role.
				view.onEvent(info);
			} else {
				view.showToast(objects.getString("message"));
				// A null event tells the view the login failed, after the server message has been
				// toasted.
				view.onEvent(null);
			}

		} catch (IOException e) {
			view.showToast("解析失败");
			e.printStackTrace();
		} catch (JSONException e) {
			view.showToast("解析失败");
			e.printStackTrace();
		}
	}

	/**
	 * 解除绑定
	 */
	public void detach() {
		// Only calls that are still live are cancelled; the references are then cleared.
		if (loginCall != null && !loginCall.isCanceled()) {
			loginCall.cancel();
		}
		loginCall = null;
		if (codeCall != null && !codeCall.isCanceled()) {
			codeCall.cancel();
		}

		codeCall = null;
		// With the view null, every pending callback returns early, so detach belongs in the
		// screen's teardown.
		view = null;
	}
}
