/*
 * Shows a statistics screen: a summary header and a paged list of payment records, both loaded
 * through a ClinicCountPresenter that calls back into the CountView methods here. onCreate builds
 * the presenter and binds the views, then loadUserInfo reads the role and names from ConfigPrefs
 * and requests page 1 of the records and the summary. showRecord stores the ClinicSummary and
 * redraws the header for the role. For roles containing A or B, the first summary also builds a
 * picker of the clinic and its doctors, and a pick resets clinicId and orders and reloads both.
 * setCounts and showList keep the paging state that onScrollToBottom uses to fetch further pages,
 * and onDestroy cancels the presenter.
 */
package com.torrebex.doc.kyj_mine.count;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mine.count.adapter.TotalCountAdapter;
import com.torrebex.doc.kyj_mine.count.adapter.TotalDocCountAdapter;
import com.torrebex.doc.kyj_mine.count.model.ClinicSummary;
import com.torrebex.doc.kyj_mine.count.model.PayRecord;
import com.torrebex.doc.kyj_mine.count.presenter.ClinicCountPresenter;
import com.torrebex.doc.kyj_mine.count.presenter.ClinicCountPresenterImpl;
import com.torrebex.doc.kyj_mine.count.view.CountView;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.BottomScrollView;
import com.torrebex.doc.widgetview.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MineCountDetailActivity extends BaseActivity implements View.OnClickListener, CountView,BottomScrollView.OnScrollToBottomListener {
    /**
     * Passed to both presenter requests. -1 selects the whole clinic, and any other value is the
     * getId() of the doctor picked in the wheel. refreshHeader only takes the clinic name from the
     * summary while this is -1.
     */
    private long  clinicId = -1;

    //医生数据信息
    private String userRole;
    private String salesmanName;
    private String clinicName;
    private String docName;

    private ImageView callPhoneIcon;
    private ImageView selectDocIcon;
    private Dialog wheelDialog;
    private TextView salesmanNameView;
    private TextView clinicNameView;
    private TextView totalFeeView;
    private TextView totalIncomeView;
    private TextView outOrderDayView;
    private TextView percentView;
    private TextView testFrequencyView;
    private LinearLayout totalCardLayout;
    private LinearLayout nonePricePointLayout;
    private LinearLayout moneyDetailLayout;
    private LinearLayout detailInfoLayout;
    private TextView totalNameView;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView lastMonthFeeView;

    private int pageIndex = 1;
    private ListView orderListView;
    private LinearLayout emptyLayout;
    private WheelView clinicWheel;
    private RelativeLayout page1Layout;
    private RelativeLayout noMoreLayout;
    private BottomScrollView scrollView;
    private LinearLayout clinicLayout;
    private ClinicCountPresenter presenter;
    private TotalCountAdapter doctorAdapter;
    private TotalDocCountAdapter clinicAdapter;

    //是否有更多的检验记录
    private boolean hasMore;
    //下次需要显示的页码
    private int nextPage;
    /**
     * Records collected so far. null tells loadOrders to ask for page 1 and tells showList to
     * start a new list instead of appending to this one.
     */
    private List<PayRecord> orders;
    /**
     * Latest summary from showRecord. refreshHeader and showClinicPicker both read it, so neither
     * can run before the first summary has arrived.
     */
    private ClinicSummary countData;

    private void initToolbar() {
        TextView textView = (TextView) findViewById(R.id.tv_top_title);
        ImageView imageView = (ImageView) findViewById(R.id.iv_top_back);
        textView.setText("统计");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineCountDetailActivity.this.finish();
            }
        });
    }

    /**
     * Makes sure the picker dialog is built only from the first summary. Later summaries keep the
     * dialog and the items it was built with.
     */
    private boolean firstLoad = true;

    private void bindViews() {
        page1Layout = (RelativeLayout) findViewById(R.id.rl_count_page1);
        clinicLayout = (LinearLayout) findViewById(R.id.ll_clinic);
        clinicNameView = (TextView) findViewById(R.id.tv_clinic_name);
        totalFeeView = (TextView) findViewById(R.id.tv_total_fee);
        lastMonthFeeView = (TextView) findViewById(R.id.last_month_total_fee);
        percentView = (TextView) findViewById(R.id.tv_percent);
        outOrderDayView = (TextView) findViewById(R.id.tv_out_order_day);
        totalIncomeView = (TextView) findViewById(R.id.total_income_money);
        testFrequencyView = (TextView) findViewById(R.id.tv_test_frequency);
        orderListView = (ListView) findViewById(R.id.lv_order_list);

        noMoreLayout = (RelativeLayout) findViewById(R.id.rl_no_more1);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_nofind1);
        scrollView = (BottomScrollView) findViewById(R.id.sv1);
        salesmanNameView = (TextView) findViewById(R.id.tv_salesman_name);
        callPhoneIcon = (ImageView) findViewById(R.id.iv_sales_call_phone);

        nonePricePointLayout = (LinearLayout) findViewById(R.id.ll_none_price_point);
        totalCardLayout = (LinearLayout) findViewById(R.id.ll_total_card);
        totalNameView = (TextView) findViewById(R.id.tv_total_name);
        moneyDetailLayout = (LinearLayout) findViewById(R.id.ll_total_money_detail);
        detailInfoLayout = (LinearLayout) findViewById(R.id.ll_total_detail_info);

        firstText = (TextView) findViewById(R.id.tv_text1);
        secondText = (TextView) findViewById(R.id.tv_text2);
        thirdText = (TextView) findViewById(R.id.tv_text3);
        fourthText = (TextView) findViewById(R.id.tv_text4);

        selectDocIcon = (ImageView) findViewById(R.id.iv_select_doc);
    }

    private void bindListeners() {
        scrollView.setOnScrollToBottomLintener(this);
        clinicLayout.setOnClickListener(this);
        callPhoneIcon.setOnClickListener(this);
    }

    private void loadUserInfo() {

        // Hides the chart card, the money detail and the zero-value layout until refreshHeader
        // decides what fits the role and the numbers.
        totalCardLayout.setVisibility(View.GONE);
        moneyDetailLayout.setVisibility((View.GONE));
        nonePricePointLayout.setVisibility(View.GONE);
        detailInfoLayout.setVisibility(View.VISIBLE);

        // With the empty defaults, an unset role takes the else branch below, and refreshHeader
        // skips every role branch.
        userRole = ConfigPrefs.getString("user_role", "");
        salesmanName = ConfigPrefs.getString("user_salesman_name", "");
        clinicName = ConfigPrefs.getString("user_cic_name", "");
        docName = ConfigPrefs.getString("user_doc_name", "");

        // Roles containing A or B get the record list and the bare clinic name. Every other role
        // gets the doctor name plus the clinic name, the list hidden and the picker arrow hidden.
        if(userRole.indexOf("A") != -1 || userRole.indexOf("B") != -1) {
            orderListView.setVisibility(View.VISIBLE);
            clinicNameView.setText(clinicName);
        }else {
            orderListView.setVisibility(View.GONE);
            clinicNameView.setText(docName + "  " + clinicName);
            selectDocIcon.setVisibility(View.GONE);
        }

        // Both requests go out together. Their results come back separately through
        // setCounts/showList and showRecord, in whatever order the presenter delivers them.
        loadOrders();
        refreshOrders();
    }

    /**
     * Fills the header from countData. The A/B branch shows money, the C branch shows points, and
     * the D branch hides the card. Days, counts and the salesman name are set for every role
     * first.
     */
    private void refreshHeader() {
        String lastMonthIncome = countData.getLastMonthIncome();
        String settlement = countData.getSettlement();
        String countPoint = countData.getCountPoint();            //医生已达积分
        String inPoint = countData.getInPoint();                  //医生达到上月积分
        String income = countData.getIncome();
        String lastMonthPoint = countData.getLastMonthPoint();
        String jyts = countData.getJyts();                        //出单天数
        String jycs = countData.getJycs();                        //检验次数
        String price = countData.getPrice();

        outOrderDayView.setText(jyts);
        testFrequencyView.setText(jycs);
        salesmanNameView.setText(salesmanName);

        if(!userRole.equals("")) {
            if (userRole.indexOf("A") != -1 || userRole.indexOf("B") != -1) {
                //诊所号或诊所管理员

                if(clinicId == -1) {
                    // Only the whole-clinic view takes its name from the summary. After a doctor
                    // pick, the picker has already written the doctor name plus the clinic name.
                    clinicNameView.setText(countData.getClinicsName());
                }
                totalCardLayout.setVisibility(View.VISIBLE);
                totalNameView.setText("本月累计检验额(元)");
                firstText.setText("已达到上月检验额  ");
                secondText.setText("元的  ");
                thirdText.setText("累计收入(元)");
                fourthText.setText("您本月还没有检验额，可联系专属顾问获得帮助");

                moneyDetailLayout.setVisibility(View.VISIBLE);

                totalFeeView.setText(lastMonthIncome);
                // The percent is last-month income over income, times 100, with one decimal. For
                // example, "300" and "1200" give 25.0, shown as "25.0" beside the 1200 figure.
                double per = Double.parseDouble(lastMonthIncome)/Double.parseDouble(income)*100;
                String percent = String.format("%.1f",per);

                // The pattern ##0.00 keeps two decimals and at least one integer digit, so 1200
                // becomes "1200.00" and 0.5 becomes "0.50".
                DecimalFormat df = new DecimalFormat("##0.00");
                price = df.format(Double.parseDouble(price)) + "";
                String lastMonthFee = df.format(Double.parseDouble(income)) + "";

                percentView.setText(percent);
                lastMonthFeeView.setText(lastMonthFee);
                totalIncomeView.setText(price);

                // A zero amount swaps the chart card for nonePricePointLayout. A non-zero amount
                // shows the card. An empty or "null" string leaves both as they were set above.
                if(!lastMonthIncome.equals("") && !lastMonthIncome.equals("null")) {
                    if (Double.parseDouble(lastMonthIncome) == 0) {
                        //收入为0隐藏柱状图
                        totalCardLayout.setVisibility(View.GONE);
                        nonePricePointLayout.setVisibility(View.VISIBLE);
                    } else {
                        totalCardLayout.setVisibility(View.VISIBLE);
                        nonePricePointLayout.setVisibility(View.GONE);
                    }
                }

                // Only the exact string "0" is caught here. Values such as "0.00" are hidden by
                // the numeric check after the role branches.
                if(income.equals("0")){
                    //收入为0隐藏详细收入界面
                    moneyDetailLayout.setVisibility(View.GONE);
                }

            } else if (userRole.indexOf("C") != -1) {
                //医生号
                clinicNameView.setText(docName + "  " + countData.getClinicsName());
                totalCardLayout.setVisibility(View.VISIBLE);
                totalNameView.setText("本月累计积分");
                firstText.setText("已达到上月积分  ");
                secondText.setText("的  ");
                thirdText.setText("累计积分");
                // For points, inPoint goes into the total field and countPoint into the
                // accumulated field. The percent is countPoint over inPoint times 100, so 50 of
                // 200 gives "25.0".
                totalFeeView.setText(inPoint);
                totalIncomeView.setText(countPoint);
                double per = Double.parseDouble(countPoint) / Double.parseDouble(inPoint) * 100;
                String percent = String.format("%.1f", per);
                percentView.setText(percent);
                if (countPoint.equals("") || countPoint.equals("null")) {

                } else {
                    // Parsed with Long.parseLong, so this branch needs countPoint as a
                    // whole-number string. A zero hides the card and shows the zero-value layout.
                    if (Long.parseLong(countPoint) == 0) {
                        //积分为0隐藏柱状图
                        totalCardLayout.setVisibility(View.GONE);
                        nonePricePointLayout.setVisibility(View.VISIBLE);
                    }
                }
                // This is the last assignment to the card in this branch, so it sets the final
                // state. The card shows only when inPoint is set and not "0".
                if (inPoint.equals("0") || inPoint.equals("") || inPoint.equals("null")) {
                    totalCardLayout.setVisibility(View.GONE);
                }else {
                    totalCardLayout.setVisibility(View.VISIBLE);
                }
            } else if (userRole.indexOf("D") != -1){
                // D roles only hide the card. Their header keeps just the common fields set before
                // the role checks.
                totalCardLayout.setVisibility(View.GONE);
            }
        }
        //收入为空不显示详细收入
        if(income != null){
            if(income.equals("") || income.equals("null") ) {
                moneyDetailLayout.setVisibility(View.GONE);
            }else if(Double.parseDouble(income) == 0 ){
                moneyDetailLayout.setVisibility(View.GONE);
            }
        }else {
            moneyDetailLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Builds the bottom wheel dialog without showing it; onClick shows it later. Item 0 is the
     * clinic and items 1..n are the doctors in countData order, so a wheel index minus one gives
     * the doctor's list index.
     */
    private void showClinicPicker() {
        ArrayList<String> clinicNames = new ArrayList<>();
        wheelDialog = new Dialog(this, R.style.TeamSelectDialogStyle);
        wheelDialog.setContentView(R.layout.wheelview_dialog_layout);
        clinicWheel = (WheelView) wheelDialog.findViewById(R.id.wheel);


        clinicWheel.addItem(countData.getClinicsName(),0);
        int i = 1;
        for(ClinicSummary.Doctor doctor : countData.getDoctors()) {
            clinicWheel.addItem(doctor.getName(),i++);
        }

        // Centres index 1, which is the first doctor entry.
        clinicWheel.setCenterItem(1);
        wheelDialog.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                wheelDialog.dismiss();

                int selectedIndex = (Integer) clinicWheel.getCenterItem();

                // Choosing the clinic entry always resets and reloads, even when the clinic is
                // already shown. Setting orders to null makes loadOrders ask for page 1 and makes
                // showList replace the list.
                if(selectedIndex == 0) {
                    clinicId = -1;
                    clinicNameView.setText(clinicName);

                    orders = null;

                    loadOrders();
                    refreshOrders();

                }else {
                    // For example, wheel index 3 maps to getDoctors().get(2).
                    int selectedDoctorIndex = ((Integer) clinicWheel.getCenterItem()) - 1;

                    // Choosing the doctor already shown changes nothing and sends no request.
                    if(clinicId != countData.getDoctors().get(selectedDoctorIndex).getId()) {
                        clinicId = countData.getDoctors().get(selectedDoctorIndex).getId();
                        clinicNameView.setText(countData.getDoctors().get(selectedDoctorIndex).getName() + "  " + clinicName);

                        orders = null;

                        loadOrders();
                        refreshOrders();
                    }

                }

            }

        });

        // Docks the dialog at the bottom of the screen, at full width and at the height of its
        // content.
        Window window = wheelDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置宽度
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    private void callSalesman () {
        String number = ConfigPrefs.getString("user_salesman_phone", "");
        // ACTION_DIAL opens the dialer with the stored number filled in and trimmed. It does not
        // place the call itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
        startActivity(intent);
    }

    @Override
    public void setCounts(int pageIndex, int pageCount) {
        // The presenter passes the page just loaded and the page total. For example, 2 of 5 keeps
        // hasMore true and sets nextPage to 3, while 5 of 5 stops paging and shows the no-more
        // footer. nextPage stays at its last value once paging stops.
        if(pageIndex >= pageCount) {
            hasMore = false;
            noMoreLayout.setVisibility(View.VISIBLE);
        }else {
            hasMore = true;
            nextPage = pageIndex + 1;
            noMoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecord(ClinicSummary summary) {
        countData= summary;
        // Replaces the stored clinic name with the summary's name. The picker reuses this name for
        // its labels and for the clinic entry.
        clinicName = summary.getClinicsName();
        refreshHeader();

        // Only A/B roles get the picker, and only on the first summary, so its doctor list
        // reflects that summary.
        if(userRole.indexOf("A") != -1 || userRole.indexOf("B") != -1) {
            if(firstLoad) {
                firstLoad=false;
                showClinicPicker();
            }
        }

    }

    @Override
    public void showList(List<PayRecord> list) {
        boolean isFresh = true;

        // A null list means a fresh load, and the incoming list is used as it is. Otherwise the
        // new page is appended in place to the existing list, and the view does not scroll back to
        // the top.
        if(orders == null) {
            orders = list;
        }else {
            List<PayRecord> temp = orders;
            isFresh = false;
            for (int i = 0; i < list.size(); i++) {
                temp.add(list.get(i));
            }

            orders = temp;
        }

        // Each call builds a new adapter over the whole accumulated list and refits the ListView
        // height to its rows. The adapter type depends on the role, with the same A/B test used
        // elsewhere.
        if(userRole.indexOf("A") == -1 && userRole.indexOf("B") == -1) {
            clinicAdapter = new TotalDocCountAdapter(orders, this);
            clinicAdapter.notifyDataSetChanged();
            orderListView.setAdapter(clinicAdapter);
            clinicAdapter.fitListViewHeight(orderListView);
            if(isFresh) {
                scrollView.scrollTo(0,0);
            }
        }else {
            doctorAdapter = new TotalCountAdapter(orders, this);
            doctorAdapter.notifyDataSetChanged();
            orderListView.setAdapter(doctorAdapter);
            doctorAdapter.fitListViewHeight(orderListView);
            if(isFresh) {
                scrollView.scrollTo(0,0);
            }
        }

        // An empty result swaps the list for the empty layout. A non-empty one shows the list,
        // whatever visibility loadUserInfo gave it.
        if(orders.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            orderListView.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.GONE);
            orderListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollToBottom(boolean isVerticalOrHorizontal) {
        // Acts only when the listener's flag is true and the scroll view is visible. It then loads
        // the next page only while the last setCounts reported more pages.
        if(isVerticalOrHorizontal) {
            if(scrollView.getVisibility() == View.VISIBLE) {
                if(hasMore) {
                    loadOrders();
                }
            }

        }
    }

    /**
     * With no list yet, it shows the empty layout and requests page 1. Otherwise it requests
     * nextPage from the last setCounts call. Either way it uses the current clinicId.
     */
    public void loadOrders() {
        if(orders == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            presenter.loadRecords(clinicId, 1);
        }else {
            presenter.loadRecords(clinicId, nextPage);
        }

    }

    /**
     * Reloads only the summary for the current clinicId. The result arrives in showRecord.
     */
    public void refreshOrders(){
        presenter.loadSummary(clinicId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clinic:
                // Only A/B roles open the picker, and only once the first summary has built the
                // dialog. Earlier taps do nothing.
                if(userRole.indexOf("A") != -1 || userRole.indexOf("B") != -1) {
                    if(wheelDialog != null) {
                        wheelDialog.show();
                    }
                }

                break;
            case R.id.iv_sales_call_phone:
                callSalesman();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_count_layout);
        // The presenter must exist, and the views must be bound, before loadUserInfo runs, because
        // that call both touches the views and sends the two requests.
        presenter = new ClinicCountPresenterImpl(this);
        initToolbar();
        bindViews();
        bindListeners();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the presenter's pending work when the screen is destroyed and clears the
        // reference. The null check covers a second call.
        if(presenter != null) {
            presenter.cancel();
            presenter = null;
        }

    }
}
