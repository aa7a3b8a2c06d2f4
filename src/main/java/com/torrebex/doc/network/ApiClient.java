/*
 * Static facade over the mall API held by BaseApplication. Each method builds one Retrofit call
 * and returns it without running it, so the caller decides when and how to execute it. Session
 * values (token, team id, role, doctor id, clinic id) are read from ConfigPrefs when the class
 * loads and cached in static fields that most calls append; after those preferences change,
 * reloadSettings must run or calls keep sending the old values. Several methods choose between
 * endpoints based on role "C", docId 1844, or an id of -1.
 */
package com.torrebex.doc.network;

import android.os.Build;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;
import com.torrebex.doc.kyj_mall.goods_detail.model.GoodsInfo;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.tools.AppVersionUtils;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.FileUtils;
import com.torrebex.doc.tools.UmengPush;
import com.umeng.commonsdk.UMConfigure;

import retrofit2.Call;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

// 客户端接口类
public class ApiClient {
    /**
     * When a preference is absent, the defaults of "" and -1 are what calls send; these fields
     * change only through reloadSettings.
     */
    private static String token = ConfigPrefs.getString("token_id", "");
    private static String teamId = ConfigPrefs.getString("sys_team_id", "");
    private static String userRole = ConfigPrefs.getString("user_role", "");
    private static long docId = ConfigPrefs.getLong("user_doc_id", -1);
    private static long clinicsId = ConfigPrefs.getLong("user_cic_clinics_id", -1);
    private static Map<String, String> paramMap = new HashMap<>();

    /**
     * Needs neither a token nor a doctor id, unlike most calls here.
     */
    public static Call<ResponseBody> getSplashScreen(int recordId) {
        return BaseApplication.getMallApi().getSplashScreen(recordId);
    }

    /**
     * The caller supplies goods and spec ids, while doctor id and token come from the cached
     * fields as of the last reloadSettings.
     */
    public static Call<ResponseBody> getGoodsDetail(long goodsId, long specId) {
        return BaseApplication.getMallApi().getGoodsDetail(docId, goodsId, specId, token);
    }

    /**
     * Sends the clinic, doctor and team ids plus a device string made of "Android_" followed by
     * the analytics SDK's device id.
     */
    public static Call<ResponseBody> getHome() {
        return BaseApplication.getMallApi().getHome(
                clinicsId,
                docId,
                teamId,
                "Android_" + UMConfigure.getUMIDString(BaseApplication.getAppContext()),
                token
        );
    }

    /**
     * Passes the cached role along with the doctor and clinic ids, and sends the page as text.
     */
    public static Call<ResponseBody> getSchReport(String keyword, String page) {
        return BaseApplication.getMallApi().getSchReport(keyword, docId, clinicsId, page, userRole, token);
    }

    /**
     * Sends only the token, so the result does not depend on the doctor or clinic.
     */
    public static Call<ResponseBody> getDiseaseList() {
        return BaseApplication.getMallApi().getDiseaseList(token);
    }

    /**
     * Sends no token; once a new token is saved to preferences, reloadSettings must run before
     * other calls use it.
     */
    public static Call<ResponseBody> login(String name, String type) {
        return BaseApplication.getMallApi().login(name, type);
    }

    public static Call<ResponseBody> getInsurance() {
        return BaseApplication.getMallApi().getInsurance(docId, token);
    }

    /**
     * Joins the ids into one comma-separated string, e.g. [3, 7, 9] becomes "3,7,9"; an empty list
     * sends an empty string, and a null list throws NullPointerException.
     */
    public static Call<ResponseBody> cancelCollect(List<Long> ids) {
        String idString = "";
        for (Long id : ids) {
            idString += id;
            if (id.longValue() != ids.get(ids.size() - 1).longValue()) {
                idString += ",";
            }
        }
        return BaseApplication.getMallApi().cancelCollect(docId, idString, token);
    }

    public static Call<ResponseBody> getMyClients() {
        return BaseApplication.getMallApi().getMyClients(docId, token);
    }

    public static Call<ResponseBody> getOrderDetail(String keyword) {
        return BaseApplication.getMallApi().getOrderDetail(docId, keyword, token);
    }

    public static Call<ResponseBody> getWarranty() {
        return BaseApplication.getMallApi().getWarranty(docId, token);
    }

    /**
     * An id of -1 switches to the by-doctor endpoint, which takes no id, and any other value is
     * passed through as given.
     */
    public static Call<ResponseBody> getAordCountBar(long id) {
        if (id == -1) {
            return BaseApplication.getMallApi().getAordCountBarByDoctor(docId, token);
        } else {
            return BaseApplication.getMallApi().getAordCountBar(docId, id, token);
        }
    }

    public static Call<ResponseBody> getMessages(String name) {
        return BaseApplication.getMallApi().getMessages(docId, name, token);
    }

    public static Call<ResponseBody> getMyCount() {
        return BaseApplication.getMallApi().getMyCount(docId, token);
    }

    /**
     * isDefault is sent as 1 or 0, and the area code is parsed to a long, e.g. "110101" becomes
     * 110101, so a null or non-numeric code throws NumberFormatException before any call is built;
     * isNew chooses the endpoint that takes no address id.
     */
    public static Call<ResponseBody> saveAddress(boolean isNew, Address address) {
        int isDefault = address.isDefault() ? 1 : 0;

        if (isNew) {
            return BaseApplication.getMallApi().saveAddressWithoutId(
                    docId,
                    address.getName(),
                    address.getPhone(),
                    Long.parseLong(address.getAreaCode()),
                    address.getAddress(),
                    isDefault,
                    token
            );
        } else {
            return BaseApplication.getMallApi().saveAddress(
                    docId,
                    address.getId(),
                    address.getName(),
                    address.getPhone(),
                    Long.parseLong(address.getAreaCode()),
                    address.getAddress(),
                    isDefault,
                    token
            );
        }
    }

    /**
     * Sends the installed version code and the device's SDK level, with no token.
     */
    public static Call<ResponseBody> checkVersion(String v) {
        return BaseApplication.getMallApi().checkVersion(AppVersionUtils.getVersionCode(), Build.VERSION.SDK_INT);
    }

    /**
     * Sends the token first, then the name and the cached clinic id.
     */
    public static Call<ResponseBody> searchAboutDisease(String name, int num) {
        return BaseApplication.getMallApi().searchAboutDisease(
                token,
                name,
                clinicsId);
    }

    /**
     * The teamId argument is sent first; the record id is the team id read fresh from preferences
     * rather than the cached field.
     */
    public static Call<ResponseBody> payPoint(long teamId) {
        String recordId = ConfigPrefs.getString("sys_team_id", "");
        return BaseApplication.getMallApi().payPoint(teamId, recordId, token);
    }

    public static Call<ResponseBody> getReports(String type, String page) {
        return BaseApplication.getMallApi().getReports(
                type,
                docId,
                page,
                token
        );
    }

    public static Call<ResponseBody> getDseTags(int num, String name, String type) {
        return BaseApplication.getMallApi().getDseTags(num, name, type, token);
    }

    public static Call<ResponseBody> getMedHistory(String name, String tel, String content) {
        return BaseApplication.getMallApi().getMedHistory(docId, name, tel, content, token);
    }

    /**
     * The page size is fixed at 10.
     */
    public static Call<ResponseBody> getGoodsList(int category, int page) {
        return BaseApplication.getMallApi().getGoodsList(docId, category, page, 10, token);
    }

    /**
     * Forwards seven VoucherInfo fields in order, plus the token; no doctor id is added here.
     */
    public static Call<ResponseBody> updateDoctor(VoucherInfo voucherInfo) {
        return BaseApplication.getMallApi().updateDoctor(
                voucherInfo.getCreateTime(), voucherInfo.getRemark(), voucherInfo.getType(), voucherInfo.getImageUrl(),
                voucherInfo.getState(), voucherInfo.getLinkUrl(), voucherInfo.getShareUrl(), token
        );
    }

    public static Call<ResponseBody> readBanner(long recordId) {
        return BaseApplication.getMallApi().readBanner(recordId, token);
    }

    public static Call<ResponseBody> getDseTagsByIds(String keyword) {
        return BaseApplication.getMallApi().getDseTagsByIds(
                keyword,
                token
        );
    }

    /**
     * Reads the phone from preferences when called and registers the current push device token
     * against it.
     */
    public static Call<ResponseBody> registerDeviceToken() {
        String phone = ConfigPrefs.getString("user_self_phone", "");
        String deviceToken = UmengPush.getDeviceToken();
        return BaseApplication.getMallApi().setDeviceToken(
                phone,
                "1",
                deviceToken,
                ApiClient.token
        );
    }

    public static Call<ResponseBody> havePoint() {
        return BaseApplication.getMallApi().havePoint(docId, token);
    }

    public static Call<ResponseBody> getMyCode(String refresh) {
        return BaseApplication.getMallApi().getMyCode(
                docId,
                refresh,
                ApiClient.token
        );
    }

    /**
     * The token is the first argument here, followed by the doctor id and the order number.
     */
    public static Call<ResponseBody> getYouzanChangeLog(String orderNo) {
        return BaseApplication.getMallApi().getYouzanChangeLog(
                token,
                docId,
                orderNo
        );
    }

    /**
     * Uses both the cached clinic id and the cached doctor id.
     */
    public static Call<ResponseBody> getMemberAndManager() {
        return BaseApplication.getMallApi().getMemberAndManager(
                clinicsId,
                docId,
                ApiClient.token
        );
    }

    public static Call<ResponseBody> getDefaultAddress() {
        return BaseApplication.getMallApi().getDefaultAddress(docId, ApiClient.token);
    }

    public static Call<ResponseBody> getAddressList() {
        return BaseApplication.getMallApi().getAddressList(docId, ApiClient.token);
    }

    public static Call<ResponseBody> takeGoods(String keyword) {
        return BaseApplication.getMallApi().takeGoods(
                docId,
                keyword,
                token
        );
    }

    public static Call<ResponseBody> readReport(long wantType) {
        return BaseApplication.getMallApi().readReport(wantType, token);
    }

    public static Call<ResponseBody> getAppointList() {
        return BaseApplication.getMallApi().getAppointList(
                docId,
                token
        );
    }

    public static Call<ResponseBody> getDiseaseListByIds(String ids) {
        return BaseApplication.getMallApi().getDiseaseListByIds(
                ids,
                token
        );
    }

    /**
     * Filters by the cached clinic id rather than the doctor id.
     */
    public static Call<ResponseBody> getOrderCount(String type, String page) {
        return BaseApplication.getMallApi().getOrderCount(
                type,
                clinicsId,
                page,
                token
        );

    }

    /**
     * Types and contents are sent as text exactly as given, with the cached doctor id.
     */
    public static Call<ResponseBody> makeAppointment(String types, String contents) {
        return BaseApplication.getMallApi().makeAppointment(
                docId,
                types,
                contents,
                token
        );
    }

    public static Call<ResponseBody> applyBack(String s) {
        return BaseApplication.getMallApi().applyBack(
            docId,
            s,
            ApiClient.token
        );
    }

    public static Call<ResponseBody> cancelOrder(String userClinicChoice) {
        return BaseApplication.getMallApi().cancelOrder(
            docId,
            userClinicChoice,
                ApiClient.token
        );
    }

    public static Call<ResponseBody> getSubjects() {
        return BaseApplication.getMallApi().getSubjects(
                ApiClient.token
        );
    }

    /**
     * Same endpoint, phone lookup and fixed "1" as registerDeviceToken, except that the device
     * token sent is empty.
     */
    public static Call<ResponseBody> clearDeviceToken() {
        String phone = ConfigPrefs.getString("user_self_phone", "");
        return BaseApplication.getMallApi().setDeviceToken(
                phone,
                "1",
                "",
                ApiClient.token
        );
    }

    /**
     * The page size is fixed at "15".
     */
    public static Call<ResponseBody> getPointList(int status, String page) {
        return BaseApplication.getMallApi().getPointList(
            docId,
                status,
                page,
                "15",
                ApiClient.token
        );
    }

    public static Call<ResponseBody> cancelAppoint(long wantType) {
        return BaseApplication.getMallApi().cancelAppoint(
            wantType,
            docId,
                ApiClient.token
        );
    }

    /**
     * For docId 1844 the order is fetched through the doctor endpoint with the doctor id; any
     * other doctor fetches it by order id alone.
     */
    public static Call<ResponseBody> getOrder(long orderId) {
        if (docId == 1844) {
            return BaseApplication.getMallApi().getOrderByDoctor(
                ApiClient.token,
                docId,
                orderId
            );
        } else {
            return BaseApplication.getMallApi().getOrderById(
                ApiClient.token,
                orderId
            );
        }
    }

    public static Call<ResponseBody> youzanLogin() {
        return BaseApplication.getMallApi().youzanLogin(
            ApiClient.token,
            docId
        );
    }

    public static Call<ResponseBody> searchDseTags(String keyword) {
        return BaseApplication.getMallApi().searchDseTags(
                keyword,
                token
        );
    }

    public static Call<ResponseBody> getCoupons(String useStatus, String type) {
        return BaseApplication.getMallApi().getCoupons(
            docId,
            useStatus,
            type,
                ApiClient.token
        );
    }

    public static Call<ResponseBody> getDiseaseMenu() {
        return BaseApplication.getMallApi().getDiseaseMenu(ApiClient.token);
    }

    public static Call<ResponseBody> getGeneItems() {
        return BaseApplication.getMallApi().getGeneItems(ApiClient.token);
    }

    public static Call<ResponseBody> getGifts() {
        return BaseApplication.getMallApi().getGifts(
            docId,
                ApiClient.token
        );
    }

    public static Call<ResponseBody> getDseTagsByKeyword(String keyword, String tagIds) {
        return BaseApplication.getMallApi().getDseTagsByKeyword(
                keyword,
                tagIds,
                ApiClient.token
        );
    }

    public static Call<ResponseBody> deleteAddress(long recordId) {
        return BaseApplication.getMallApi().deleteAddress(
            docId,
            recordId,
                ApiClient.token
        );
    }

    public static Call<ResponseBody> setDefaultAddress(long recordId) {
        return BaseApplication.getMallApi().setDefaultAddress(
            docId,
            recordId,
                ApiClient.token
        );
    }

    /**
     * Also sends the cached team id, which reloadSettings refreshes along with the other session
     * values.
     */
    public static Call<ResponseBody> getTradeOrderStatus() {
        return BaseApplication.getMallApi().getTradeOrderStatus(
            ApiClient.token,
            ApiClient.teamId,
            docId
        );
    }

    public static Call<ResponseBody> syncPoint() {
        return BaseApplication.getMallApi().syncPoint(
            ApiClient.token,
            docId
        );
    }

    // 上传多个文件
    public static Call<ResponseBody> uploadThreeFiles(String filePath0, String filePath1, String filePath2) {
        // Each non-null path becomes a form part named file0, file1 or file2 carrying the file's
        // own name; a null path adds no part.
        MultipartBody.Part body0 = null;
        if (filePath0 != null) {
            File file0 = new File(filePath0);

            RequestBody requestFile0 = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file0);

            body0 = MultipartBody.Part.createFormData("file0", file0.getName(), requestFile0);
        }

        MultipartBody.Part body1 = null;
        if (filePath1 != null) {
            File file1 = new File(filePath1);

            RequestBody requestFile1 = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file1);

            body1 = MultipartBody.Part.createFormData("file1", file1.getName(), requestFile1);
        }

        MultipartBody.Part body2 = null;
        if (filePath2 != null) {
            File file2 = new File(filePath2);

            RequestBody requestFile2 = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file2);

            body2 = MultipartBody.Part.createFormData("file2", file2.getName(), requestFile2);
        }

        // The endpoint depends on which parts exist: all three, file0 with file1, or file0 alone;
        // any other combination that includes file0 sends only file0, and without file0 the method
        // returns null, which callers must check.
        if (body0 != null && body1 != null && body2 != null)
            return BaseApplication.getMallApi().uploadThreeImages(body0, body1, body2);
        else if (body0 != null && body1 != null) {
            return BaseApplication.getMallApi().uploadTwoImages(body0, body1);
        } else if (body0 != null) {
            return BaseApplication.getMallApi().uploadImage(body0);
        } else {
            return null;
        }
    }

    /**
     * Parts are named by position, so paths "a.jpg" and "b.jpg" become file0 and file1; no paths
     * gives an empty list.
     */
    public static Call<ResponseBody> uploadAttachments(String... filePaths) {
        List<MultipartBody.Part> files = new ArrayList<>();
        int i = 0;
        for (String filePath : filePaths) {
            File file = new File(filePath);

            RequestBody requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file);

            files.add(MultipartBody.Part.createFormData("file" + i, file.getName(), requestFile));
            i++;
        }

        // The request is signed: key2 is the 16 characters at positions 8 to 23 of FileUtils.md5
        // of a fixed key, and the signature is FileUtils.md5 of key2, a colon and the timestamp,
        // with the timestamp and method name sent alongside it.
        String key = "service:CLIENT_SECRET_PLACEHOLDER";
        String key2 = FileUtils.md5(key).substring(8, 24);

        // Seconds rather than milliseconds, e.g. 12,345,678 ms becomes "12345".
        String timestamp = System.currentTimeMillis() / 1000 + "";

        // 签名 = md5(key2 + ":" + 时间戳)
        String signKey = FileUtils.md5(key2 + ":" + timestamp);

        String methodName = "service";

        return BaseApplication.getMallApi().uploadImages(
                files,
                methodName,
                signKey,
                timestamp,
                token
        );
    }

    /**
     * docId 1844 searches by doctor and clinic like getSchReport, while any other doctor searches
     * by clinic only.
     */
    public static Call<ResponseBody> queryClinicRecords(String keyword, String page) {
        if (docId == 1844) {
            return BaseApplication.getMallApi().getSchReport(
                    keyword,
                    docId,
                    clinicsId,
                    page,
                    userRole,
                    token
            );
        } else {
            return BaseApplication.getMallApi().getSchReportByCic(
                    keyword,
                    clinicsId,
                    page,
                    userRole,
                    token
            );
        }
    }

    /**
     * Sends the page as text with a fixed page size of "5".
     */
    public static Call<ResponseBody> getCollectList(int page) {
        return BaseApplication.getMallApi().getCollectList(docId, String.valueOf(page), "5", token);
    }

    public static Call<ResponseBody> sendLpCouponEvent(long wantType) {
        return BaseApplication.getMallApi().sendLpCouponEvent(
            docId,
                ApiClient.token
        );
    }

    /**
     * Same arguments and fixed page size as getPointList, sent to a different endpoint.
     */
    public static Call<ResponseBody> getEPointList(int status, String page) {
        return BaseApplication.getMallApi().getEPointList(
            docId,
                status,
                page,
                "15",
                ApiClient.token
        );
    }

    /**
     * Search type, keyword and remark come from the caller, and the doctor id and token are
     * appended.
     */
    public static Call<ResponseBody> getDiseaseLog(int schType, String keyword, String remark) {
        return BaseApplication.getMallApi().getDiseaseLog(
            schType,
            keyword,
            remark,
            docId,
                ApiClient.token
        );
    }

    /**
     * The price becomes text by concatenation and the market price by String.valueOf; the goods'
     * ids, count and descriptive fields are sent as they are.
     */
    public static Call<ResponseBody> buyGoods(GoodsInfo goodsInfo) {
        return BaseApplication.getMallApi().buyGoods(
                docId,
                goodsInfo.getId(),
                goodsInfo.getShopId(),
                goodsInfo.getCount(),
                goodsInfo.getCategoryId(),
                goodsInfo.getPrice() + "",
                String.valueOf(goodsInfo.getMarketPrice()),
                goodsInfo.getName(),
                goodsInfo.getImage(),
                goodsInfo.getThumb(),
                goodsInfo.getDescription(),
                goodsInfo.getUnit(),
                token
        );
    }

    /**
     * Sends the keyword with a fixed page size of "15".
     */
    public static Call<ResponseBody> getOrderList(String keyword) {
        return BaseApplication.getMallApi().getOrderList(docId, keyword, "15", token);
    }

    public static Call<ResponseBody> getAddress(long addressId) {
        return BaseApplication.getMallApi().getAddress(docId, addressId, ApiClient.token);
    }

    public static Call<ResponseBody> searchDisease(int type, String keyword) {
        return BaseApplication.getMallApi().searchDisease(type, keyword, ApiClient.token);
    }

    /**
     * true adds the goods to the collection; false removes them through the same cancelCollect
     * endpoint, passing the single id as text.
     */
    public static Call<ResponseBody> setGoodsCollected(long id, boolean password) {
        if (password) {
            return BaseApplication.getMallApi().collectGoods(docId, id, ApiClient.token);
        } else {
            return BaseApplication.getMallApi().cancelCollect(docId, String.valueOf(id), ApiClient.token);
        }
    }

    /**
     * The role is read from preferences at call time rather than from the cached userRole; role
     * "C" or docId 1844 lists patients for the doctor and clinic, and any other user searches the
     * clinic by keyword only.
     */
    public static Call<ResponseBody> getPatients(String keyword, int page) {
        if (ConfigPrefs.getString("user_role", "").equals("C") || docId == 1844) {
            return BaseApplication.getMallApi().getPatients(clinicsId, docId,
                keyword, page, token
        );
        } else {
            return BaseApplication.getMallApi().getPatientsByKeyword(
                clinicsId, keyword, page, token
        );
        }
    }

    public static Call<ResponseBody> getGoods(long id) {
        return BaseApplication.getMallApi().getGoods(docId, id, ApiClient.token);
    }

    /**
     * Needs only the phone number, with no token sent.
     */
    public static Call<ResponseBody> getVerificationCode(String phone) {
        return BaseApplication.getMallApi().getVerificationCode(phone);
    }

    /**
     * The inverse of getPatients' test: a role other than "C" with a docId other than 1844 lists
     * clinic orders, and role "C" or docId 1844 also filters by doctor.
     */
    public static Call<ResponseBody> getOrders(String reportStatus, String keyword, int page) {
        if (!ConfigPrefs.getString("user_role", "").equals("C") && docId != 1844) {
            return BaseApplication.getMallApi().getOrders(
                reportStatus,
                keyword,
                clinicsId,
                page,
                token
        );
        } else {
            return BaseApplication.getMallApi().getOrdersByDoctor(
                reportStatus,
                keyword,
                docId,
                clinicsId,
                page,
                token
        );
        }
    }

    /**
     * A selectId of -1 requests the unfiltered count, and any other value uses the select
     * endpoint.
     */
    public static Call<ResponseBody> getAordCount(long selectId, int page) {
        if (selectId != -1) {
            return BaseApplication.getMallApi().getAordCountBySelect(docId, selectId, page, ApiClient.token);
        } else {
            return BaseApplication.getMallApi().getAordCount(docId, page, ApiClient.token);
        }
    }

    /**
     * Sends the keyword, customer id and page with the cached doctor and clinic ids.
     */
    public static Call<ResponseBody> getPatientInfo(String keyword, String customerName, String customerPhone, long customerId, int page) {
        ConfigPrefs.getString("user_role", "");
        return BaseApplication.getMallApi().getPatientInfo(
            docId,
                keyword,
                clinicsId,
                customerId,
                page,
                ApiClient.token
        );
    }

    /**
     * Re-reads every cached session value from preferences; calls built after this use the new
     * values, while calls built earlier keep the arguments they were given.
     */
    public static void reloadSettings() {
        token = ConfigPrefs.getString("token_id", "");
        teamId = ConfigPrefs.getString("sys_team_id", "");
        userRole = ConfigPrefs.getString("user_role", "");
        docId = ConfigPrefs.getLong("user_doc_id", -1);
        clinicsId = ConfigPrefs.getLong("user_cic_clinics_id", -1);
    }

    /**
     * Role "C" always uses getOrderDetailByDate; otherwise the clinic endpoint, which takes no
     * doctor arguments, is used only when doctorIds is null or "-1" and docId is not 1844, and
     * every other path sends identical arguments to getOrderDetailByDate.
     */
    public static Call<ResponseBody> getOrderDetailByDate(String doctorIds, String dateSample, int currentPage) {
        if (ConfigPrefs.getString("user_role", "").equals("C")) {
            return BaseApplication.getMallApi().getOrderDetailByDate(
                    docId,
                    doctorIds,
                    dateSample,
                    clinicsId,
                    token
            );
        } else {
            // A null doctorIds is treated the same as "-1".
            if (doctorIds != null && !doctorIds.equals("-1")) {
                if (docId == 1844) {
                    return BaseApplication.getMallApi().getOrderDetailByDate(
                            docId,
                            doctorIds,
                            dateSample,
                            clinicsId,
                            token
                    );
                } else {
                    return BaseApplication.getMallApi().getOrderDetailByDate(
                            docId,
                            doctorIds,
                            dateSample,
                            clinicsId,
                            token
                    );
                }
            } else {
                // docId 1844 stays on the doctor endpoint even without a doctor filter.
                if (docId == 1844) {
                    return BaseApplication.getMallApi().getOrderDetailByDate(
                            docId,
                            doctorIds,
                            dateSample,
                            clinicsId,
                            token
                    );
                } else {
                    return BaseApplication.getMallApi().getOrderDetailForCic(
                            dateSample,
                            clinicsId,
                            token
                );
                }
            }
        }
    }
}
