/*
 * Shows one mall order. onCreate sets up the title bar and, when online, fetches the order by the
 * id extra. showOrder then parses the reply into the layout's text views and the goods image. The
 * call is kept in a field so onDestroy can cancel it while it is still pending.
 */
package com.torrebex.doc.kyj_mall.convert;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情: the mall order whose id FillOrderActivity passes in the id extra, as the shop's
 * getOrderDetail returns it: status, goods, what was paid in points, e-points and cash, receiver.
 */
public class OrderDetailActivity extends BaseActivity {

    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_order_detail_layout);
        ((TextView) findViewById(R.id.tv_top_title)).setText("订单详情");
        findViewById(R.id.iv_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Offline, nothing is requested and no message is shown; the layout keeps its unfilled
        // views.
        if (!ApiResponseHelper.isNetworkAvailable()) {
            return;
        }
        // Loading is hidden again in both callbacks, whatever the outcome.
        showLoading(true);
        call = ApiClient.getOrderDetail(getIntent().getStringExtra("id"));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                showLoading(false);
                if (ApiResponseHelper.handleResponse(response) != null) {
                    showOrder(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showLoading(false);
                // A failure caused by the cancel in onDestroy shows no timeout error.
                if (!call.isCanceled()) {
                    ApiResponseHelper.showTimeoutError();
                }
            }
        });
    }

    private void showOrder(Response<ResponseBody> response) {
        try {
            JSONObject body = new JSONObject(response.body().string());
            // A reply whose code is not 200 shows the server's msg and leaves every view unfilled.
            if (body.getInt("code") != 200) {
                showToast(body.getString("msg"));
                return;
            }
            JSONObject order = body.getJSONObject("data");
            setText(R.id.tv_status, order.getString("status"));
            setText(R.id.tv_order_no, "订单编号：" + order.getString("order_no"));
            setText(R.id.tv_create_at, "下单时间：" + order.getString("create_at"));
            setText(R.id.tv_goods_name, order.getString("name"));
            // Spec and quantity share one line: a spec of 500g with count 2 reads "500g  x2".
            setText(R.id.tv_spec_name, order.getString("spec_name") + "  x" + order.getInt("count"));
            // Both money amounts are formatted to two decimals, so an e_point of 3.5 shows as
            // 3.50. Points are read as a whole number.
            setText(R.id.tv_paid, "积分 " + order.getLong("point") + "    余额 " + String.format("%.2f", order.getDouble("e_point"))
                    + " 元    现金 " + String.format("%.2f", order.getDouble("price")) + " 元");
            setText(R.id.tv_receiver, order.getString("user_name") + "  " + order.getString("user_phone"));
            setText(R.id.tv_address, order.getString("area_name") + order.getString("address"));
            Glide.with(this).load(order.getString("image")).placeholder(R.mipmap.img_loding)
                    .error(R.mipmap.img_err).into((ImageView) findViewById(R.id.iv_goods_icon));
        } catch (Exception e) {
            showToast("解析失败");
        }
    }

    /**
     * The id must name a TextView in this layout; any other view type fails the cast.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
