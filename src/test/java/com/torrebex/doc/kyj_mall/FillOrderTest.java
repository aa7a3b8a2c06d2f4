/*
 * Drives the mall's order form through Robolectric from the goods detail screen, then checks both
 * the screen and the stub server's state. openOrderForm builds the detail activity, waits for it
 * to load, and taps a spec and the exchange button. It then builds the form from the intent the
 * detail screen tried to start, because Robolectric only records that intent and launches nothing.
 * openWithAddress and openDetail add waits for further fields. Each test logs in, follows one path
 * (a points order, a mixed order paid on the web, or an order stopped on the client or by the
 * server) and reads the result back through MallArea and StubServer.doctor.
 */
package com.torrebex.doc.kyj_mall;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.AppTest;
import com.torrebex.doc.kyj_mall.convert.OrderDetailActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewPayActivity;
import com.torrebex.doc.kyj_mall.goods_detail.activity.FillOrderActivity;
import com.torrebex.doc.kyj_mall.goods_detail.activity.GoodsDetailActivity;
import com.torrebex.doc.tools.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import docapp.server.MallArea;
import docapp.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order form as goods detail opens it: address, totals, submit, payment, order detail. */
public class FillOrderTest extends AppTest {

    /** Goods detail of this goods, the spec button tapped, then 立即兑换: the order form it opens. */
    static FillOrderActivity openOrderForm(long goodsId, int spec) {
        // The goods id travels as the "goods_id" extra, and setup() runs create, start and resume,
        // so loading begins here.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_id", goodsId)).setup().get();
        // Both the points and the goods name must be filled before tapping, so the spec and
        // exchange buttons act on loaded data.
        waitUntil(() -> text(detail, R.id.tv_my_point).length() > 0 && text(detail, R.id.tv_goods_name).length() > 0);
        // spec is used directly as the id of the view to click, so callers pass the id of the
        // wanted spec button.
        detail.findViewById(spec).performClick();
        detail.findViewById(R.id.btn_exchange).performClick();
        // Building the form from the recorded intent carries over whatever extras the detail
        // screen put in.
        FillOrderActivity form = Robolectric.buildActivity(FillOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // A filled goods name marks the form's data as arrived, but the address is checked
        // separately in openWithAddress.
        waitUntil(() -> text(form, R.id.mtv_goods_name).length() > 0);
        return form;
    }

    static FillOrderActivity openWithAddress(long goodsId, int spec) {
        FillOrderActivity form = openOrderForm(goodsId, spec);
        // The address name fills apart from the goods name, so this waits for it too; the
        // no-address test calls openOrderForm instead, because this wait would never end for it.
        waitUntil(() -> text(form, R.id.tv_loc_name).length() > 0);
        return form;
    }

    static OrderDetailActivity openDetail(Intent intent) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitUntil(() -> text(detail, R.id.tv_status).length() > 0);
        return detail;
    }

    @Test
    public void pointsOrderTakesThePointsAndShowsTheOrder() throws Exception {
        loginAs("13800000001");
        FillOrderActivity form = openWithAddress(1, 2);
        assertEquals("张院长", text(form, R.id.tv_loc_name));
        assertEquals("北京市北京市海淀区中关村街道中关村大街1号", text(form, R.id.tv_loc_address));
        assertEquals("加厚装", text(form, R.id.tv_spec_name));
        // One tap on the plus raises the count from 1 to 2, and the total of 300 means 150 points
        // per unit.
        form.findViewById(R.id.iv_count_add).performClick();
        assertEquals("300", text(form, R.id.tv_total_use_point));

        form.findViewById(R.id.btn_to_exchange).performClick();
        // The form finishes itself once the submit succeeds, which marks the moment the server has
        // answered.
        waitUntil(() -> form.isFinishing());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> order = MallArea.order(Long.parseLong(next.getStringExtra("id")));
        assertEquals(2, order.get("count"));
        // Two units at 150 take 300 points, leaving 900 of the 1,200 this login holds.
        assertEquals(900L, StubServer.doctor("13800000001").point);

        // Opening the detail from the very intent the form sent checks that the id it carries
        // leads to the new order.
        OrderDetailActivity detail = openDetail(next);
        assertEquals("待发货", text(detail, R.id.tv_status));
        assertEquals("加厚装  x2", text(detail, R.id.tv_spec_name));
    }

    @Test
    public void pointsReplaceCashAndTheRestIsPaidOnTheWeb() throws Exception {
        loginAs("13800000001");
        FillOrderActivity form = openWithAddress(4, 1);
        // Goods 4 lets points cover part of the price, so the breakdown row shows 50 points with
        // 15.00 left to pay.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_point_replace_detail).getVisibility());
        assertEquals("50", text(form, R.id.tv_total_use_point));
        assertEquals("15.00", text(form, R.id.tv_total_money));

        form.findViewById(R.id.btn_to_exchange).performClick();
        // The first tap only opens a confirmation block inside the form; the order is sent by that
        // block's own button.
        waitUntil(() -> form.findViewById(R.id.dialog_ll_exchange).getVisibility() == View.VISIBLE);
        assertEquals("-50 积分", text(form, R.id.dialog_tv_already_paid_point));
        assertEquals("￥15.00", text(form, R.id.dialog_tv_need_pay_money));
        form.findViewById(R.id.dialog_btn_exchange).performClick();
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the id as a long "pay_id", whereas the detail screen takes a
        // string "id".
        long id = pay.getLongExtra("pay_id", -1);
        assertEquals("https://admin.shop.example/thirdparty/mall/payH5?order_id=" + id, pay.getStringExtra("pay_url"));
        // The points are already taken (1,200 - 50 = 1,150) while the order still waits for
        // payment.
        assertEquals("待付款", MallArea.order(id).get("status"));
        assertEquals(1150L, StubServer.doctor("13800000001").point);

        // Marking the order paid on the stub completes the web payment, and the detail needs the
        // id as a string, hence id + "".
        MallArea.markPaid(id);
        assertEquals("待发货", text(openDetail(new Intent().putExtra("id", id + "")), R.id.tv_status));
    }

    @Test
    public void anOrderWithoutAnAddressIsNotSent() throws Exception {
        loginAs("13800000002");
        FillOrderActivity form = openOrderForm(8, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_no_loc).getVisibility());
        form.findViewById(R.id.btn_to_exchange).performClick();
        // Without an address the form shows a toast, and no order reaches the stub.
        waitUntil(() -> "请选择地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MallArea.orderCount(102));
    }

    @Test
    public void tooFewPointsOrTooLittleBalanceAreRefusedBeforeSending() throws Exception {
        loginAs("13800000001");
        // Goods 5 costs more points than the login holds, and goods 15 costs more than the e-point
        // balance; both are refused with a toast, and no order is recorded.
        FillOrderActivity form = openWithAddress(5, 1);
        form.findViewById(R.id.btn_to_exchange).performClick();
        waitUntil(() -> "积分不足，无法兑换".equals(ShadowToast.getTextOfLatestToast()));

        FillOrderActivity ePointForm = openWithAddress(15, 1);
        ePointForm.findViewById(R.id.btn_to_exchange).performClick();
        waitUntil(() -> "余额不足，无法兑换".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MallArea.orderCount(101));
    }

    @Test
    public void theServerRefusesAnOrderTheBalanceNoLongerCovers() throws Exception {
        loginAs("13800000001");
        FillOrderActivity form = openWithAddress(2, 2);
        // The balance is lowered after the form has loaded, while holding the running server's
        // monitor, so the change does not interleave with request handling under that lock.
        synchronized (StubServer.running()) {
            StubServer.doctor("13800000001").point = 500;
        }
        form.findViewById(R.id.btn_to_exchange).performClick();
        // This toast lacks the suffix of the client-side refusal, which shows that the server
        // refused the order.
        waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MallArea.orderCount(101));
        assertEquals(500L, StubServer.doctor("13800000001").point);
        // After the refusal the balance stays at 500 and the confirmation block stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.dialog_ll_exchange).getVisibility());
    }

    @Test
    public void aRequiredFieldMustBeFilledInAndIsSentWithTheOrder() throws Exception {
        loginAs("13800000001");
        FillOrderActivity form = openWithAddress(6, 1);
        // Goods 6 asks for an identity number, and its input rows live in this list.
        ListView fields = form.findViewById(R.id.lv_identity);
        form.findViewById(R.id.btn_to_exchange).performClick();
        waitUntil(() -> "请填写身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MallArea.orderCount(101));

        ((EditText) fields.getAdapter().getView(0, null, fields).findViewById(R.id.et_content)).setText("110101198001010011");
        // The text put into the first row's field is kept by the form, so the resubmitted order
        // carries it as its first message's context.
        form.findViewById(R.id.btn_to_exchange).performClick();
        waitUntil(() -> form.isFinishing());
        long id = Long.parseLong(shadowOf(form).getNextStartedActivity().getStringExtra("id"));
        List<Map<String, Object>> messages = (List<Map<String, Object>>) MallArea.order(id).get("messages");
        assertEquals("110101198001010011", messages.get(0).get("context"));
    }

    @Test
    public void aRequiredPhotoIsTakenUploadedAndSentWithTheOrder() throws Exception {
        loginAs("13800000001");
        // The camera and storage permissions are granted before the form opens, ahead of the photo
        // steps below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FillOrderActivity form = openWithAddress(7, 1);
        form.findViewById(R.id.btn_to_exchange).performClick();
        // Goods 7 requires an image, so submitting without one is refused with a toast.
        waitUntil(() -> "该商品需要上传图片".equals(ShadowToast.getTextOfLatestToast()));

        ListView groups = form.findViewById(R.id.lv_imgs);
        // Row 0 is the first image group; the first slot of its ll_images opens the form's chooser
        // dialog.
        View row = groups.getAdapter().getView(0, null, groups);
        ((android.view.ViewGroup) row.findViewById(R.id.ll_images)).getChildAt(0).performClick();
        assertTrue(form.dialog.isShowing());
        form.dialog.findViewById(R.id.btn_open_camera).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(form.getCacheDir(), "licence.png");
        // A 20x20 PNG is written to the cache so that the path returned below points to a real
        // file.
        byte[] bytes = StubServer.png(0x336699, 20, 20);
        Files.write(photo.toPath(), bytes);
        // Delivering RESULT_OK with the "path" extra hands the file to the form as if
        // CameraActivity had returned it.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));

        // Submitting now uploads the photo, and the order's first message holds the uploaded
        // file's URL.
        form.findViewById(R.id.btn_to_exchange).performClick();
        waitUntil(() -> form.isFinishing());
        long id = Long.parseLong(shadowOf(form).getNextStartedActivity().getStringExtra("id"));
        List<Map<String, Object>> messages = (List<Map<String, Object>>) MallArea.order(id).get("messages");
        String url = (String) messages.get(0).get("context");
        // The part of the URL from "/files/" on is looked up on the stub server, and the stored
        // bytes must equal the ones written.
        assertArrayEquals(bytes, server.file(url.substring(url.indexOf("/files/"))));
    }
}
