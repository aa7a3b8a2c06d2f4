/*
 * Lists the e-point ledger page by page. onCreate turns off pull-to-refresh and load-more, then
 * loads the first page. Each reply appends its rows to records, sets currentPage from the reply
 * and keeps load-more on while pages remain. onLoadMore asks for the next page, and the adapter
 * draws straight from the stored JSON rows. The empty view is shown whenever records is still
 * empty after a reply has been handled.
 */
package com.torrebex.doc.kyj_mall.ePoint_record;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiResponseHelper;
import com.torrebex.doc.widgetview.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 余额记录: the doctor's e-point (balance) ledger, newest first, one page more on each load-more.
 * Opened from the mine tab's mall card without extras.
 */
public class EpointRecordActivity extends BaseActivity implements RefreshListView.OnRefreshListener {

    private RefreshListView listView;
    private FrameLayout emptyView;
    /**
     * Raw JSON rows from every page loaded, in the order they arrived; rows are only ever
     * appended, never removed.
     */
    private final List<JSONObject> records = new ArrayList<>();
    private final RecordAdapter adapter = new RecordAdapter();
    /**
     * The last page the server reported. It is 0 before the first reply, so the first request asks
     * for page 1.
     */
    private int currentPage = 0;
    private Call<ResponseBody> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epoint_record_layout);
        ((TextView) findViewById(R.id.tv_top_title)).setText("余额记录");
        findViewById(R.id.iv_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (RefreshListView) findViewById(R.id.rlv_list);
        emptyView = (FrameLayout) findViewById(R.id.fl_empty);
        listView.setNeedPullRefresh(false);
        // Load-more stays off until a reply shows that more pages exist.
        listView.setHasMoreDate(false);
        listView.setAdapter(adapter);
        listView.setonRefreshListener(this);
        loadPage();
    }

    private void loadPage() {
        // Offline, nothing is requested and no message is shown.
        if (!ApiResponseHelper.isNetworkAvailable()) {
            return;
        }
        showLoading(true);
        // The page is sent as a string of currentPage + 1: after a reply with currentPage 2, the
        // next load asks for "3".
        call = ApiClient.getEPointList(0, "" + (currentPage + 1));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                showLoading(false);
                // The list's load-more state is ended on success and on failure alike.
                listView.onRefreshComplete();
                if (ApiResponseHelper.handleResponse(response) != null) {
                    showPage(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showLoading(false);
                listView.onRefreshComplete();
                // A cancel from onDestroy lands here and shows no timeout error.
                if (!call.isCanceled()) {
                    ApiResponseHelper.showTimeoutError();
                }
            }
        });
    }

    private void showPage(Response<ResponseBody> response) {
        try {
            JSONObject object = new JSONObject(response.body().string());
            if (object.getInt("code") != 200) {
                showToast(object.getString("msg"));
            } else {
                JSONObject data = object.getJSONObject("data");
                // Taken from the reply rather than incremented here, so the next request follows
                // the page the server actually sent.
                currentPage = data.getInt("currentPage");
                JSONArray array = data.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    records.add(array.getJSONObject(i));
                }
                // With currentPage 2 of totalPage 3, load-more stays on; at 3 of 3 it turns off.
                listView.setHasMoreDate(currentPage < data.getInt("totalPage"));
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            showToast("解析失败");
        }
        // Also runs after an error code or a parse failure, so a failed first load shows the empty
        // view, while a later failure keeps the rows already listed.
        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Pull-to-refresh is turned off in onCreate, so this stays empty.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * One ledger row: what it was for, when, and the amount in yuan, + for the_status 1 (added)
     * and - otherwise, drawn like a points record row.
     */
    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(EpointRecordActivity.this, R.layout.integral_list_item_layout, null);
            }
            JSONObject record = records.get(position);
            // optInt gives 0 when the_status is missing, so such a row is drawn as a deduction.
            boolean added = record.optInt("the_status") == 1;
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(record.optString("info"));
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(record.optString("create_at"));
            TextView amount = (TextView) convertView.findViewById(R.id.tv_integral_info);
            amount.setTextColor(getResources().getColor(added ? R.color.jifen_add2 : R.color.jifen_reduce2));
            Drawable icon = getResources().getDrawable(added ? R.mipmap.jifen_add : R.mipmap.jifen_reduce);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's own minimum size.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            amount.setCompoundDrawables(icon, null, null, null);
            // Always two decimals with at least one integer digit: a the_num of 12.5 with
            // the_status 1 shows "+12.50", and 0.3 with any other status shows "-0.30".
            amount.setText((added ? "+" : "-") + new DecimalFormat("##0.00").format(record.optDouble("the_num")));
            return convertView;
        }
    }
}
