/*
 * Builds the rows for the reports of one order. Each row's layout and holder depend on the
 * logged-in role and the report's state. setData supplies the order and the patient name. getCount
 * and getView read the order's report list, and each holder's bind fills its views. The bind
 * methods also wire clicks that open the report detail screen, or the PDF viewer, with the
 * report's order id. setListViewHeight measures every row so a ListView can be given its full
 * content height, for example inside a scrolling parent.
 */
package com.torrebex.doc.kyj_outpatient.children.order.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_outpatient.children.look_pdf.LookPdfReportActivity;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportDetailActivity;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.tools.ConfigPrefs;

/**
 * <b>类描述：</b>显示订单中所有报告的Adapter<br/>
 **/
public class OrderListAdapter extends BaseAdapter {

    /**
     * This value is used only as the "patient_name" extra when the PDF viewer is opened from a
     * report card.
     */
    private String patientName = "" ;
    /**
     * This is the source of every row. When it is null, getCount reports zero rows, so getView is
     * not asked for any position.
     */
    public OrderInfo orderGroup = null ;

    /**
     * Sums the measured height of every row plus the dividers between them, and writes the total
     * into the list's layout params. For example, three rows of 100 px with a 2 px divider give
     * 300 + 2 × 2 = 304 px. It returns without change if the list or its adapter is null.
     */
    public void setListViewHeight(ListView listView) {
        if (listView == null)
            return ;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return ;
        int totalHeight = 0 ;
        for (int i=0; i<listAdapter.getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a new row just for measuring.
            // measure(0, 0) uses unspecified measure specs, so the row reports its natural size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list of n rows has n - 1 dividers between them, hence the count minus one.
        params.height = totalHeight+listView.getDividerHeight()*(listAdapter.getCount()-1);
        listView.setLayoutParams(params);
    }

    /**
     * Stores the order and patient name without notifying the list. The caller must refresh the
     * adapter for new rows to appear.
     */
    public void setData(OrderInfo orderGroup, String name) {
        this.orderGroup = orderGroup;
        this.patientName = name ;
    }

    public OrderListAdapter() {
        super() ;
    }

    /**
     * Returns the size of the order's report list. It returns zero when the order is null, or when
     * its list is null or empty.
     */
    @Override
    public int getCount() {
        if (this.orderGroup == null) {
            return 0 ;
        }
        if (this.orderGroup.getReports() != null && this.orderGroup.getReports().size() > 0) {
            return this.orderGroup.getReports().size() ;
        } else {
            return 0 ;
        }
    }

    /**
     * Returns the position itself, boxed, rather than a report object. getItemId below gives 0 for
     * every row.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Inflates a new row on every call (convertView is not reused) and binds the report at
     * position i. There are two card types. OrderItemHolder shows progress; ReportItemHolder shows
     * the results and the PDF link.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        OrderItemHolder holder = null;
        ReportItemHolder holder2 = null ;
        final OrderInfo.ReportItem report = orderGroup.getReports().get(i) ;
        View rowView = null ;
        // Role "B" always gets the progress card, whatever the report state. This check compares
        // the untrimmed preference value.
        if (ConfigPrefs.getString("user_role", "").equals("B")) {
            rowView = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_cus_layout2, null);
            holder = new OrderItemHolder(rowView);
            rowView.setTag(holder);
        } else {
            // For other roles the card depends on the state. State 31 and any state below 99 other
            // than 32 get the progress card. State 32, and any state of 99 or more, get the report
            // card. For example, state 40 gives the progress card and state 120 gives the report
            // card.
            if (report.getReportState() == 31) {
                rowView = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_cus_layout2, null);
                holder = new OrderItemHolder(rowView);
                rowView.setTag(holder);
            } else if (report.getReportState() == 32) {
                rowView = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_cus_out_layout, null);
                holder2 = new ReportItemHolder(rowView);
                rowView.setTag(holder2);
            } else if (report.getReportState() >= 99) {
                rowView = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_cus_out_layout, null);
                holder2 = new ReportItemHolder(rowView);
                rowView.setTag(holder2);
            } else {
                rowView = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_cus_layout2, null);
                holder = new OrderItemHolder(rowView);
                rowView.setTag(holder);
            }
        }
        // This chain must choose exactly as the one above does. Only the holder created there is
        // non-null, so any mismatch would call bind on a null holder.
        if (ConfigPrefs.getString("user_role", "").equals("B")) {
            holder.bind(report, i);
        } else {
            if (report.getReportState() == 31) {
                holder.bind(report, i);
            } else if (report.getReportState() == 32) {
                holder2.bind(report, i);
            } else if (report.getReportState() >= 99) {
                holder2.bind(report, i);
            } else {
                holder.bind(report, i);
            }
        }
        return rowView;
    }

    /**
     * This holder serves the report card: project count, amount, up to five project lines,
     * abnormal-item count, sample date, doctor and a PDF icon.
     */
    public class ReportItemHolder {

        public View itemView ;
        public LinearLayout cardLayout, projectLayout ;
        public TextView projectCountText, totalMoneyText, projectItemText, errCountText,
                dateTimeText, doctorNameText, noErrCountText ;
        public ImageView pdfIcon ;

        public ReportItemHolder(View itemView) {
            this.itemView = itemView ;

            cardLayout = (LinearLayout) itemView.findViewById(R.id.ll_card) ;
            projectLayout = (LinearLayout) itemView.findViewById(R.id.ll_project_item) ;
            projectCountText = (TextView) itemView.findViewById(R.id.tv_project_count) ;
            totalMoneyText = (TextView) itemView.findViewById(R.id.tv_total_money) ;
            projectItemText = (TextView) itemView.findViewById(R.id.tv_project_item) ;
            errCountText = (TextView) itemView.findViewById(R.id.tv_err_count) ;
            dateTimeText = (TextView) itemView.findViewById(R.id.tv_date_time) ;
            doctorNameText = (TextView) itemView.findViewById(R.id.tv_doc_name) ;
            noErrCountText = (TextView) itemView.findViewById(R.id.tv_no_err_count) ;
            pdfIcon = (ImageView) itemView.findViewById(R.id.iv_pdf) ;
        }

        /**
         * Fills the card from the report, adds one child view per shown project line, sets
         * visibility by error count and role, and attaches click handlers. It adds to
         * projectLayout rather than replacing its children, which works because getView inflates a
         * new row every time.
         */
        public void bind(final OrderInfo.ReportItem report, int index) {

            projectCountText.setText("共" + report.getProjectCount() + "个检验项目");
            totalMoneyText.setText("¥" + report.getTotalMoney());
            projectCountText.getPaint().setFakeBoldText(true);

            // The project list is split on commas. An empty string still yields one element, so it
            // shows a single line "· ".
            String[] projectNames = report.getProjectList().split(",");
            int count = 0 ;
            int len = projectNames.length ;
            // at most five lines; the fifth becomes "more..." when there are over five projects
            for (String item : projectNames) {
                String projectTitle = "" ;
                if (count < 4) {
                    projectTitle += "· " + item ;
                } else if (len == 5) {
                    projectTitle += "· " + item ;
                } else {
                    projectTitle += "· 更多..." ;
                }
                View itemView = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_project_text, null) ;
                TextView projectTitleText = (TextView) itemView.findViewById(R.id.tv_project_item) ;
                projectTitleText.setText(projectTitle);
                projectLayout.addView(itemView);
                count++ ;
                if (count == 5) {
                    break ;
                }
            }

            errCountText.setText(report.getErrorCount() + "项异常");
            dateTimeText.setText(report.getDateSample());
            doctorNameText.setText(report.getDoctorName());

            // Exactly one of the two labels is shown. An error count of zero shows the no-abnormal
            // label and hides the count.
            if (report.getErrorCount() == 0) {
                errCountText.setVisibility(View.GONE);
                noErrCountText.setVisibility(View.VISIBLE);
            } else {
                errCountText.setVisibility(View.VISIBLE);
                noErrCountText.setVisibility(View.GONE);
            }

            // Roles "C" and "D" keep the amount's space but hide the amount (INVISIBLE). Role "B"
            // removes the PDF icon entirely (GONE). The role string is trimmed before the
            // comparison.
            String loginedUserRole = ConfigPrefs.getString("user_role", "");
            if (loginedUserRole.trim().equals("C") || loginedUserRole.trim().equals("D")) {
                totalMoneyText.setVisibility(View.INVISIBLE);
            }
            if (loginedUserRole.trim().equals("B")) {
                pdfIcon.setVisibility(View.GONE);
            }

            // The activity is started from the application context, not from an Activity. Android
            // requires FLAG_ACTIVITY_NEW_TASK in that case, or the start fails.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), ReportDetailActivity.class) ;
                    intent.putExtra("order_id", report.getOrderId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getAppContext().startActivity(intent);
                }
            });
            // Opens the PDF viewer with the order id, the PDF path, a fixed type of 2, the report
            // state, the patient name from setData and the sample date.
            pdfIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(BaseApplication.getAppContext(), LookPdfReportActivity.class) ;
                    intent.putExtra("order_id", report.getOrderId());
                    intent.putExtra("pdf_path", report.getPdfPath());
                    intent.putExtra("type", 2);
                    intent.putExtra("report_state", report.getReportState());
                    intent.putExtra("patient_name", patientName);
                    intent.putExtra("date_sample", report.getDateSample());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getAppContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * This holder serves the progress card: patient name, sample date, current state with an icon,
     * project list and count, cost, doctor, expected days, and a link to the order detail.
     */
    public class OrderItemHolder {

        public View itemView ;
        public TextView userNameText, dateText, stateText, checkContentText,
                        checkLabel, checkCountText, costLabel, costText, doctorNameText,
                            needDaysTitleText, needDaysText ;
        public LinearLayout checkLayout, toDetailLayout, totalMoneyLayout, secondLayout,
                                detailLayout, reportTimeLayout, orderDetailLayout, cardLayout ;

        public OrderItemHolder(View itemView) {

            this.itemView = itemView ;
            userNameText = (TextView) itemView.findViewById(R.id.tv_user_name) ;
            dateText = (TextView) itemView.findViewById(R.id.tv_date) ;
            stateText = (TextView) itemView.findViewById(R.id.tv_current_state) ;
            checkLayout = (LinearLayout) itemView.findViewById(R.id.ll_1) ;
            checkContentText = (TextView) itemView.findViewById(R.id.tv_check_content) ;
            toDetailLayout = (LinearLayout) itemView.findViewById(R.id.ll_to_order_detail) ;
            checkLabel = (TextView) itemView.findViewById(R.id.tv1) ;
            checkCountText = (TextView) itemView.findViewById(R.id.tv_check_cuont) ;
            costLabel = (TextView) itemView.findViewById(R.id.tv2) ;
            costText = (TextView) itemView.findViewById(R.id.tv_cost) ;
            totalMoneyLayout = (LinearLayout) itemView.findViewById(R.id.ll_total_money) ;
            doctorNameText = (TextView) itemView.findViewById(R.id.tv_doctor_name) ;
            secondLayout = (LinearLayout) itemView.findViewById(R.id.ll_2) ;
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail) ;
            needDaysText = (TextView) itemView.findViewById(R.id.tv_need_days) ;
            needDaysTitleText = (TextView) itemView.findViewById(R.id.tv_need_days_title) ;
            reportTimeLayout = (LinearLayout) itemView.findViewById(R.id.ll_report_time1) ;
            orderDetailLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_detail) ;
            cardLayout = (LinearLayout) itemView.findViewById(R.id.ll_card) ;
        }

        /**
         * Fills the progress card from the report. It picks the state icon and text from the
         * report state and hides parts by role. A click anywhere on the card opens the report
         * detail.
         */
        public void bind(final OrderInfo.ReportItem report, int index) {

            // The placeholder name "(待录入)" is drawn in gray; any other name is drawn in black.
            if (report.getPatientName().equals("(待录入)")) {
                userNameText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.gray));
            } else {
                userNameText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.black));
            }

            // A name that is the literal text "null", or is empty, hides the name view. Nothing
            // here makes it visible again, which works only because each row is newly inflated.
            if (report.getPatientName().equals("null") || report.getPatientName().equals("")) {
                userNameText.setVisibility(View.GONE);
            }

            userNameText.setText(report.getPatientName());
            dateText.setText(report.getDateSample());
            checkContentText.setText("· " + report.getProjectList());
            checkCountText.setText(report.getProjectCount());
            costText.setText("¥" + report.getTotalMoney());
            doctorNameText.setText(report.getDoctorName());
            needDaysText.setText(report.getNeedDays());

            // The state text follows the report state. 31 is "加速检验中", 32 is "部分报告已出", 99 or above
            // is "全部报告已出", and anything else is "冷链运输中". Every branch shows the order-detail area.
            if (report.getReportState() == 31) {
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.rp_speed_blue);
                // setCompoundDrawables draws a drawable only if its bounds are set, so each branch
                // sizes the icon to its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateText.setCompoundDrawables(drawable, null, null, null);
                stateText.setCompoundDrawablePadding(10);
                stateText.setText("加速检验中");
                stateText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
                orderDetailLayout.setVisibility(View.VISIBLE);
            } else if (report.getReportState() == 32) {
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.part_report2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateText.setCompoundDrawables(drawable, null, null, null);
                stateText.setCompoundDrawablePadding(10);
                stateText.setText("部分报告已出");
                stateText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
                orderDetailLayout.setVisibility(View.VISIBLE);
            } else if (report.getReportState() >= 99) {
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.all_report2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateText.setCompoundDrawables(drawable, null, null, null);
                stateText.setCompoundDrawablePadding(10);
                stateText.setText("全部报告已出");
                stateText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
                orderDetailLayout.setVisibility(View.VISIBLE);
            } else {
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.rp_ready_blue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateText.setCompoundDrawables(drawable, null, null, null);
                stateText.setCompoundDrawablePadding(10);
                stateText.setText("冷链运输中");
                stateText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
                orderDetailLayout.setVisibility(View.VISIBLE);
            }

            // Roles "C" and "D" hide the cost block but keep its space. Role "B" hides the
            // report-time block in the same way.
            String loginedUserRole = ConfigPrefs.getString("user_role", "");
            if (loginedUserRole.trim().equals("C") || loginedUserRole.trim().equals("D")) {
                totalMoneyLayout.setVisibility(View.INVISIBLE);
            }
            if (loginedUserRole.trim().equals("B")) {
                reportTimeLayout.setVisibility(View.INVISIBLE);
            }
            // As in the report card, the new-task flag is needed because the application context
            // starts the detail activity.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), ReportDetailActivity.class) ;
                    intent.putExtra("order_id", report.getOrderId()) ;
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getAppContext().startActivity(intent);
                }
            });
        }
    }
}
