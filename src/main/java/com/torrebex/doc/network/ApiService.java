/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Every method returns a raw
 * Call<ResponseBody>, which callers execute and parse themselves. Each annotation carries an
 * absolute URL, which Retrofit uses in place of the builder's base URL, and the endpoints span
 * three hosts. Most calls also send the session token as a query parameter or form field. That is
 * separate from the doc-token header that HttpClientProvider's interceptor adds when that client
 * backs this interface.
 */
package com.torrebex.doc.network;

import retrofit2.Call;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface ApiService {
    /**
     * 登录
     */
    @GET("http://api.docapp.example/api/clientb/login")
    Call<ResponseBody> login(@Query("phone") String phone, @Query("code") String code);

    /**
     * 获取验证码
     */
    @GET("http://api.docapp.example/api/clientb/getCode")
    Call<ResponseBody> getVerificationCode(@Query("phone") String phone);

    /**
     * 订单查询
     */
    @GET("http://api.docapp.example/api/clientb/orders")
    Call<ResponseBody> getOrders(@Query("report_status") String reportStatus, @Query("keyword") String keyword,
                                 @Query("cic_id") long cicId, @Query("page") int page, @Query("token") String token);

    /**
     * 订单查询
     */
    @GET("http://api.docapp.example/api/clientb/orders")
    Call<ResponseBody> getOrdersByDoctor(@Query("report_status") String reportStatus, @Query("keyword") String keyword,
                                         @Query("doctor_id") long doctorId, @Query("cic_id") long cicId,
                                         @Query("page") int page, @Query("token") String token);

    /**
     * 订单详情
     */
    @GET("http://api.docapp.example/api/clientb/order_detail")
    Call<ResponseBody> getOrderById(@Query("token") String token, @Query("order_id") long orderId);

    /**
     * 订单详情
     */
    @GET("http://api.docapp.example/api/clientb/order_detail")
    Call<ResponseBody> getOrderByDoctor(@Query("token") String token, @Query("doctor_id") long doctorId,
                                        @Query("order_id") long orderId);

    /**
     * 上传图片
     */
    @POST("http://upload.docapp.example/api/upload")
    @Multipart
    Call<ResponseBody> uploadImages(@Part List<MultipartBody.Part> imgs,
                                    @Query("appkey") String appkey, @Query("sign") String sign,
                                    @Query("timestamp") String timestamp, @Query("token") String token);

    /**
     * banner 阅读状态上传
     */
    @GET("http://api.docapp.example/api/clientb/read_banner")
    Call<ResponseBody> readBanner(@Query("banner_id") long banner, @Query("token") String token);

    /**
     * 获取子分类
     */
    @GET("http://api.docapp.example/api/clientb/dse_tags")
    Call<ResponseBody> getDseTags(@Query("tag_id") int tagId, @Query("keyword") String keyword,
                                  @Query("tag_ids") String tagIds, @Query("token") String token);

    /**
     * Uses the same dse_tags endpoint as getDseTags but has no tag_id. Because tag_id is an int,
     * leaving it out takes this separate method. A null keyword or tagIds is dropped from the
     * query string, so passing null for both sends only the token.
     */
    @GET("http://api.docapp.example/api/clientb/dse_tags")
    Call<ResponseBody> getDseTagsByKeyword(@Query("keyword") String keyword,
                                           @Query("tag_ids") String tagIds, @Query("token") String token);

    /**
     * Narrowest tag lookup: it sends only tag_ids and the token. The tagIds string goes out as
     * given, after URL encoding, so the caller decides how the id list is joined.
     */
    @GET("http://api.docapp.example/api/clientb/dse_tags")
    Call<ResponseBody> getDseTagsByIds(@Query("tag_ids") String tagIds, @Query("token") String token);

    /**
     * Sends only keyword and token. This gives the same request as getDseTagsByKeyword called with
     * a null tagIds, because Retrofit omits null query values.
     */
    @GET("http://api.docapp.example/api/clientb/dse_tags")
    Call<ResponseBody> searchDseTags(@Query("keyword") String keyword, @Query("token") String token);

    /**
     * 查询疾病归属
     */
    @GET("http://api.docapp.example/api/clientb/disease")
    Call<ResponseBody> searchDisease(@Query("type") int type, @Query("keyword") String keyword, @Query("token") String token);

    /**
     * 根据疾病查询对应干预/禁忌
     */
    @GET("http://api.docapp.example/api/clientb/disease_log")
    Call<ResponseBody> getDiseaseLog(@Query("sch_type") int schType, @Query("sch_keyword") String schKeyword, @Query("remark") String remark, @Query("doctor_id") long docId, @Query("token") String token);

    /**
     * App启动开屏图
     */
    @GET("http://api.docapp.example/api/clientb/splash_screen")
    Call<ResponseBody> getSplashScreen(@Query("display_time") int display_time);

    /**
     * 获取体检报告
     */
    @GET("http://api.docapp.example/api/clientb/reports")
    Call<ResponseBody> getReports(@Query("type") String type, @Query("doctor_id") long doctorId, @Query("page") String page, @Query("token") String token);

    /**
     * 获取近期体检报告
     */
    @GET("http://api.docapp.example/api/clientb/schreport")
    Call<ResponseBody> getSchReport(@Query("keyword") String keyword, @Query("doctor_id") long doctorId, @Query("cic_id") long cicId, @Query("page") String page, @Query("role") String role, @Query("token") String token);

    /**
     * Uses the same schreport endpoint as getSchReport without doctor_id, so the request carries
     * cic_id as its only id. page is a String here, so callers pass an already converted number
     * such as "1".
     */
    @GET("http://api.docapp.example/api/clientb/schreport")
    Call<ResponseBody> getSchReportByCic(@Query("keyword") String keyword, @Query("cic_id") long cicId, @Query("page") String page, @Query("role") String role, @Query("token") String token);

    /**
     * 获取订单详情
     */
    @GET("http://api.docapp.example/api/clientb/get_order_detail")
    Call<ResponseBody> getOrderDetailByDate(@Query("doctor_id") long doctorId, @Query("doctor_ids") String doctorIds,
                                            @Query("date_sample") String dateSample, @Query("cic_id") long cicId, @Query("token") String token);

    /**
     * Variant of getOrderDetailByDate that omits doctor_id and doctor_ids. The ciciId argument is
     * sent as cic_id, so only date_sample, cic_id and the token reach the server.
     */
    @GET("http://api.docapp.example/api/clientb/get_order_detail")
    Call<ResponseBody> getOrderDetailForCic(@Query("date_sample") String dateSample,
                                            @Query("cic_id") long ciciId, @Query("token") String token);

    /**
     * 搜索疾病相关
     */
    @GET("http://api.docapp.example/api/clientb/search_about_disease")
    Call<ResponseBody> searchAboutDisease(@Query("token") String token, @Query("keyword") String keyword,
                                          @Query("cic_id") long cicId);

    /**
     * 检索诊所患者
     */
    @GET("http://api.docapp.example/api/clientb/patients")
    Call<ResponseBody> getPatients(@Query("cic_id") long cicId, @Query("doctor_id") long doctorId,
                                   @Query("keyword") String keyword, @Query("page") int page,
                                   @Query("token") String token);

    /**
     * 检索诊所患者
     */
    @GET("http://api.docapp.example/api/clientb/patients")
    Call<ResponseBody> getPatientsByKeyword(@Query("cic_id") long cicId,
                                            @Query("keyword") String keyword, @Query("page") int page,
                                            @Query("token") String token);

    /**
     * 修改医生信息
     */
    @GET("http://api.docapp.example/api/clientb/update_doctor")
    Call<ResponseBody> updateDoctor(@Query("doctor_id") long doctorId, @Query("head") String head,
                                    @Query("sex") int sex, @Query("work_subjects") String workSubjects,
                                    @Query("work_year_start") int yearStart,
                                    @Query("work_diseases") String workDiseases,
                                    @Query("work_info") String workInfo,
                                    @Query("token") String token);

    /**
     * 上传单张图片
     */
    @Multipart
    @POST("http://shop.docapp.example/api/v1/upload_image")
    Call<ResponseBody> uploadImage(@Part() MultipartBody.Part file);

    /**
     * 上传两张图片
     */
    @Multipart
    @POST("http://shop.docapp.example/api/v1/upload_image")
    Call<ResponseBody> uploadTwoImages(@Part() MultipartBody.Part file1,
                                       @Part() MultipartBody.Part file2);

    /**
     * 上传三张图片
     */
    @Multipart
    @POST("http://shop.docapp.example/api/v1/upload_image")
    Call<ResponseBody> uploadThreeImages(@Part() MultipartBody.Part file1,
                                         @Part() MultipartBody.Part file2,
                                         @Part() MultipartBody.Part file3);

    /**
     * 查询患者信息
     */
    @GET("http://api.docapp.example/api/clientb/patieninfo")
    Call<ResponseBody> getPatientInfo(@Query("doctor_id") long doctorId, @Query("keyword") String keyword,
                                      @Query("cic_id") long cicId, @Query("cic_patients_id") long cic_patients_id,
                                      @Query("page") int page, @Query("token") String token);

    /**
     * 生化疾病字典
     */
    @GET("http://api.docapp.example/api/clientb/diseases")
    Call<ResponseBody> getDiseaseList(@Query("token") String token);

    /**
     * 生化疾病,通过ids批量获取
     */
    @GET("http://api.docapp.example/api/clientb/disease_list")
    Call<ResponseBody> getDiseaseListByIds(@Query("disease_ids") String disease_ids, @Query("token") String token);

    /**
     * 获取诊所基因疾病字典
     */
    @GET("http://api.docapp.example/api/clientb/gene_item")
    Call<ResponseBody> getGeneItems(@Query("token") String token);

    /**
     * 疾病菜单
     */
    @GET("http://api.docapp.example/api/clientb/disease_menu")
    Call<ResponseBody> getDiseaseMenu(@Query("token") String token);

    /**
     * 阅读报告
     */
    @GET("http://api.docapp.example/api/clientb/readReport")
    Call<ResponseBody> readReport(@Query("question_id") long questionId, @Query("token") String token);

    /**
     * 获取积分商城列表
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getGoodsList")
    Call<ResponseBody> getGoodsList(@Field("doc_id") long docId, @Field("category") int category,
                                    @Field("page") int page, @Field("pageSize") int pageSize,
                                    @Field("token") String token);

    /**
     * 获取单个商品详情
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getGoodsDetail")
    Call<ResponseBody> getGoodsDetail(@Field("doc_id") long docId, @Field("id") long goodsId,
                                      @Field("spec_id") long specId,
                                      @Field("token") String token);

    /**
     * 收藏商品
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/doCollect")
    Call<ResponseBody> collectGoods(@Field("doc_id") long docId, @Field("id") long id,
                                    @Field("token") String token);

    /**
     * 取消收藏商品
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/doUnCollect")
    Call<ResponseBody> cancelCollect(@Field("doc_id") long docId, @Field("id") String id,
                                     @Field("token") String token);

    /**
     * 获取该商品的详情
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getGoods")
    Call<ResponseBody> getGoods(@Field("doc_id") long docId, @Field("id") long id,
                                @Field("token") String token);

    /**
     * 获取积分列表
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/point/getPointList")
    Call<ResponseBody> getPointList(@Field("doc_id") long docId, @Field("the_status") int the_status,
                                    @Field("page") String page, @Field("pageSize") String pageSize,
                                    @Field("token") String token);

    /**
     * 购买前获取可用的积分
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/point/havePoint")
    Call<ResponseBody> havePoint(@Field("doc_id") long docId, @Field("token") String token);

    /**
     * 积分商城购物
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/buy")
    Call<ResponseBody> buyGoods(@Field("doc_id") long docId, @Field("goods_id") long goods_id,
                                @Field("spec_id") long spec_id,@Field("count") int count,
                                @Field("used_point") long used_point, @Field("used_e_point") String used_e_point,
                                @Field("used_price") String used_price,@Field("user_name") String user_name,
                                @Field("user_phone") String user_phone, @Field("area_code") String area_code,
                                @Field("address") String address, @Field("messages") String messages,
                                @Field("token") String token);

    /**
     * 获取地址列表
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getAddressList")
    Call<ResponseBody> getAddressList(@Field("doc_id") long docId, @Field("token") String token);

    /**
     * 设置默认地址
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/doSetDefaultAddress")
    Call<ResponseBody> setDefaultAddress(@Field("doc_id") long docId, @Field("id") long id,
                                         @Field("token") String token);

    /**
     * 删除地址
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/doDelAddress")
    Call<ResponseBody> deleteAddress(@Field("doc_id") long docId, @Field("id") long id,
                                     @Field("token") String token);

    /**
     * 获取单个地址详情
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getAddress")
    Call<ResponseBody> getAddress(@Field("doc_id") long docId, @Field("id") long id,
                                  @Field("token") String token);

    /**
     * 获取默认地址
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getDefaultAddress")
    Call<ResponseBody> getDefaultAddress(@Field("doc_id") long docId, @Field("token") String token);

    /**
     * 修改已存在地址
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/doSaveAddress")
    Call<ResponseBody> saveAddress(@Field("doc_id") long docId, @Field("id") long id,
                                   @Field("name") String name, @Field("phone") String phone,
                                   @Field("area_code") long areaCode, @Field("address") String address,
                                   @Field("is_default") int isDefault, @Field("token") String token);

    /**
     * 添加新地址
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/doSaveAddress")
    Call<ResponseBody> saveAddressWithoutId(@Field("doc_id") long docId, @Field("name") String name,
                                            @Field("phone") String phone, @Field("area_code") long areaCode,
                                            @Field("address") String address, @Field("is_default") int isDefault,
                                            @Field("token") String token);

    /**
     * 首页
     */
    @GET("http://api.docapp.example/api/clientb/home")
    Call<ResponseBody> getHome(@Query("clinics_id") long cilinicsId, @Query("doctor_id") long cicId, @Query("sys_team_id") String sysTeamId, @Query("device") String device, @Query("token") String token);

    /**
     * 获取消息
     */
    @GET("http://api.docapp.example/api/clientb/message")
    Call<ResponseBody> getMessages(@Query("doctor_id") long docId, @Query("page") String page,
                                   @Query("token") String token);

    /**
     * 获取诊所内所有医生，以及私助
     */
    @GET("http://api.docapp.example/api/clientb/memberAndManager")
    Call<ResponseBody> getMemberAndManager(@Query("clinics_id") long cicId, @Query("doctor_id") long docId,
                                           @Query("token") String token);

    /**
     * 获取订单列表
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getOrderList")
    Call<ResponseBody> getOrderList(@Field("doc_id") long docId, @Field("page") String page,
                                    @Field("pageSize") String pageSize, @Field("token") String token);

    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getOrderDetail")
    Call<ResponseBody> getOrderDetail(@Field("doc_id") long docId, @Field("id") String orderId,
                                      @Field("token") String token);

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/cancelOrder")
    Call<ResponseBody> cancelOrder(@Field("doc_id") long docId, @Field("id") String id,
                                   @Field("token") String token);

    /**
     * 申请退货
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/applyBack")
    Call<ResponseBody> applyBack(@Field("doc_id") long docId, @Field("id") String id,
                                 @Field("token") String token);

    /**
     * 收货
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/take")
    Call<ResponseBody> takeGoods(@Field("doc_id") long docId, @Field("id") String id,
                                 @Field("token") String token);

    /**
     * 获取收藏列表
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/mall/getCollectList")
    Call<ResponseBody> getCollectList(@Field("doc_id") long docId, @Field("page") String page,
                                      @Field("pageSize") String pageSize, @Field("token") String token);

    /**
     * 获取积分纪录列表
     */
    @FormUrlEncoded
    @POST("http://shop.docapp.example/api/v1/point/getEPointList")
    Call<ResponseBody> getEPointList(@Field("doc_id") long docId, @Field("the_status") int the_status,
                                    @Field("page") String page, @Field("pageSize") String pageSize,
                                    @Field("token") String token);

    /**
     * 变更商谈记录
     */
    @GET("http://api.docapp.example/api/clientb/med_history")
    Call<ResponseBody> getMedHistory(@Query("doctor_id") long doctorId, @Query("name") String name,
                                     @Query("tel") String tel, @Query("content") String content,
                                     @Query("token") String token);

    /**
     * 推送设置
     */
    @GET("http://api.docapp.example/api/clientb/set_device_token")
    Call<ResponseBody> setDeviceToken(@Query("phone") String phone, @Query("device_type") String deviceType,
                                      @Query("device_token") String deviceToken, @Query("token") String token);

    /**
     * 有赞连接登录
     */
    @FormUrlEncoded
    @POST("http://api.docapp.example/api/clientb/youzan/login")
    Call<ResponseBody> youzanLogin(@Field("token") String token, @Field("user_id") long userId);

    /**
     * 按完整地址请求
     */
    @GET
    Call<ResponseBody> getByUrl(@Url String url);

    /**
     * 有赞订单积分操作记录
     */
    @GET("http://api.docapp.example/api/clientb/youzan/change_log")
    Call<ResponseBody> getYouzanChangeLog(@Query("token") String token, @Query("user_id") long userId, @Query("order_no") String orderNo);

    /**
     * 订单统计
     */
    @GET("http://api.docapp.example/api/clientb/ordercount")
    Call<ResponseBody> getOrderCount(@Query("type") String type, @Query("cic_id") long cicId,
                                     @Query("page") String page, @Query("token") String token);

    /**
     * 同步积分
     */
    @GET("http://api.docapp.example/api/clientb/youzan/point_sync")
    Call<ResponseBody> syncPoint(@Query("token") String token, @Query("user_id") long user_id);

    /**
     * 获取高油/普通日志
     */

    @GET("http://api.docapp.example/api/clientb/aordcount")
    Call<ResponseBody> getAordCount(@Query("doctor_id") long doctorId, @Query("page") int page,
                                    @Query("token") String token);

    /**
     * 已选标签获取日志
     */

    @GET("http://api.docapp.example/api/clientb/aordcount")
    Call<ResponseBody> getAordCountBySelect(@Query("doctor_id") long doctorId, @Query("select_id") long select_id,
                                            @Query("page") int page, @Query("token") String token);

    /**
     * 取消预约
     */
    @GET("http://api.docapp.example/api/clientb/unappoint")
    Call<ResponseBody> cancelAppoint(@Query("msgid") long mgs_id, @Query("doctor_id") long doctorId,
                                     @Query("token") String token);

    /**
     * 获取高低油统计记录
     */

    @GET("http://api.docapp.example/api/clientb/aord_count_bar")
    Call<ResponseBody> getAordCountBar(@Query("doctor_id") long doctorId,
                              @Query("select_id") long selectId, @Query("token") String token);
    /**
     * 获取我的奖励
     */

    @GET("http://api.docapp.example/api/clientb/my_count")
    Call<ResponseBody> getMyCount(@Query("doctor_id") long doctorId, @Query("token") String token);

    /**
     * 获取我的奖励/高低油记录
     */

    @GET("http://api.docapp.example/api/clientb/aord_count_bar")
    Call<ResponseBody> getAordCountBarByDoctor(@Query("doctor_id") long doctorId,
                              @Query("token") String token);
    /**
     * 获取我的客户
     */

    @GET("http://api.docapp.example/api/clientb/my_client")
    Call<ResponseBody> getMyClients(@Query("doctor_id") long doctorId, @Query("token") String token);

    /**
     * 获取我的专属二维码
     */

    @GET("http://api.docapp.example/api/clientb/my_code")
    Call<ResponseBody> getMyCode(@Query("doctor_id") long doctorId,
                            @Query("refresh") String refresh, @Query("token") String token);

    /**
     * 获取内部邮购奖励列表
     */

    @GET("http://api.docapp.example/api/clientb/gift")
    Call<ResponseBody> getGifts(@Query("doctor_id") long doctorId, @Query("token") String token);

    /**
     * 获取设备列表
     */

    @GET("http://api.docapp.example/api/clientb/warranty")
    Call<ResponseBody> getWarranty(@Query("doctor_id") long doctorId,
                             @Query("token") String token);

    /**
     * 获取活动页面地址
     */
    @GET("http://api.docapp.example/api/clientb/insurance")
    Call<ResponseBody> getInsurance(@Query("doctor_id") long doctorId, @Query("token") String token);

    /**
     * 预约列表
     */
    @GET("http://api.docapp.example/api/clientb/appoint_list")
    Call<ResponseBody> getAppointList(@Query("doctor_id") long doctorId,
                                      @Query("token") String token);

    /**
     * 预约
     */
    @FormUrlEncoded
    @POST("http://api.docapp.example/api/clientb/appoint")
    Call<ResponseBody> makeAppointment(@Field("doctor_id") long doctorId, @Field("the_type") String the_type,
                                       @Field("contents") String contents, @Field("token") String token);

    /**
     * 获取优惠券
     */
    @GET("http://api.docapp.example/api/clientb/coupon")
    Call<ResponseBody> getCoupons(@Query("doctor_id") long doctorId, @Query("use_status") String use_status,
                                  @Query("type") String type, @Query("token") String token);

    /**
     * 发送优惠券事件
     */
    @FormUrlEncoded
    @POST("http://api.docapp.example/api/clientb/sendLpCouponEvent")
    Call<ResponseBody> sendLpCouponEvent(@Field("doctor_id") long doctorId, @Field("token") String token);

    /**
     * 获取数据库中原有的所有检测科目
     */
    @GET("http://api.docapp.example/api/clientb/subjects")
    Call<ResponseBody> getSubjects(@Query("token") String token);

    /**
     * 版本检更新
     */
    @FormUrlEncoded
    @POST("http://api.docapp.example/api/clientb/version/android")
    Call<ResponseBody> checkVersion(@Field("version_code") int versionCode, @Field("android_version") int currentVersionCode);

    /**
     * 代付款
     */
    @GET("http://api.docapp.example/api/clientb/paypoint")
    Call<ResponseBody> payPoint(@Query("pay_id") long payId, @Query("team_id") String teamId,
                                @Query("token") String token);

    /**
     * 查询有赞订单状态
     */
    @GET("http://api.docapp.example/api/clientb/youzan/trade_order_status")
    Call<ResponseBody> getTradeOrderStatus(@Query("token") String token, @Query("teamid") String teamId, @Query("user_id") long userId);
}
