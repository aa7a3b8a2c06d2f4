/*
 * Requests a verification code for a phone number and reports the outcome to a
 * LoginResultListener. sendCode enqueues one Retrofit call, guarded by a loading flag. Its
 * callback clears the flag and hides the spinner. When the response helper accepts the response,
 * handleCodeResponse parses the body and calls onResult with the code and a message. detach
 * cancels the call and drops the listener.
 */
package com.torrebex.doc.login.presenter;

import com.torrebex.doc.base.ViewDelegate;
import com.torrebex.doc.login.callback.LoginErrorListener;
import com.torrebex.doc.login.callback.LoginResultListener;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodePresenterImpl extends ViewDelegate<LoginErrorListener> implements SendCodePresenter {

	private LoginResultListener view;
	private Call<ResponseBody> codeCall = null;
	/**
	 * Set while the code request is pending, so repeated sendCode calls are ignored until its
	 * callback runs with a view attached.
	 */
	private boolean loading = false;
	private ApiResponseHelper requestHelper = new ApiResponseHelper();
	 
	public SendCodePresenterImpl(LoginResultListener Listener) {
		this.view = Listener;
	}

	@Override
	public void sendCode(String phone) {
		if(!ApiResponseHelper.isNetworkAvailable() || loading) {
			return;
		}else{
		loading = true;
		view.showLoading(true);
		codeCall = ApiClient.getVerificationCode(phone);
		codeCall.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null view means detach ran, so the callback leaves the UI alone.
                if(view == null) return;
                loading = false;
                view.showLoading(false);
                if(ApiResponseHelper.handleResponse(response) !=null)
        			handleCodeResponse(response);
			}
			
			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(view == null) return;
                loading = false;
                view.showLoading(false);
                ApiResponseHelper.showTimeoutError();
			}
		});
	}
	}

	 /**
	 * 处理发送验证码
	 */
    public void handleCodeResponse(Response<ResponseBody> response){
		 		try {
					 
					JSONObject objects = new JSONObject(response.body().string());
					String code = objects.getString("code");
					// Text comparison: code 200 reports "发送成功" and toasts it, and any other code
					// passes the server message to onResult.
					if(code.equals("200")){
						view.onResult(code, "发送成功");
						view.showToast("发送成功");
					}else {
						String message = objects.getString("message");
						view.onResult(code, message);
					}
				} catch (IOException e) {
					// Read or JSON errors only toast; onResult is not called.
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
		// Cancels the request only if it is still live, then clears it and the listener.
		if (codeCall != null && !codeCall.isCanceled()) {
			codeCall.cancel();
		}
		codeCall = null;
		view = null;
	}
	
}
