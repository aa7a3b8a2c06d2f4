/*
 * Feeds a ListView with the reports of one OrderInfo page, choosing one of two card layouts for
 * each row. The choice depends on the user_role stored in ConfigPrefs and on the report state:
 * role B always gets the plain order card, while other roles get the result card for state 32 or
 * 99 and above and the plain card otherwise. Each getView call inflates a new row and its holder,
 * binds the report's fields and wires tap handlers that open the report detail screen, or on
 * result cards also the PDF viewer. Role checks inside the holders hide the money, report time or
 * PDF controls.
 */
package com.torrebex.doc.kyj_outpatient.children.checkReport.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_outpatient.children.look_pdf.LookPdfReportActivity;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.kyj_outpatient.children.report_detail.ReportDetailActivity;
import com.torrebex.doc.tools.ConfigPrefs;

public class ReportListAdapter extends BaseAdapter {


    /**
     * Page shown by the list; while it is null, getCount reports no rows.
     */
    private OrderInfo orders = null;

    /**
     * Only stores the page and does not call notifyDataSetChanged, so the list shows the new page
     * once that is called.
     */
    public void setOrders(OrderInfo orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null page, a null report list and an empty list all count as zero rows, so no row is
        // requested in those cases.
        if (orders != null && orders.getReports() != null && orders.getReports().size() > 0) {
            return orders.getReports().size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the report item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder item = null;
        // The recycled view is dropped and a fresh row is inflated on every call; this is also why
        // the one-way visibility changes in bind never carry over into another report's row.
        view = null;
        ReportCardHolder cardHolder=null;
        final OrderInfo.ReportItem reportItem = orders.getReports().get(i);
        //判断用户所属角色
        if (ConfigPrefs.getString("user_role", "").equals("B")) {
            view = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_layout2, null);
            item = new ItemViewHolder(view);
            view.setTag(item);
        } else {

            // Layout by state for non-B roles: 31, and any state below 99 other than 32, uses the
            // plain card; 32 and 99 or above use the result card. Example: state 40 gets
            // order_list_item_layout2, state 100 gets order_list_item_out_layout.
            if(reportItem.getReportState()==31){
                view = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_layout2, null);
                item = new ItemViewHolder(view);
                view.setTag(item);
            }else if(reportItem.getReportState()==32){
                view = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_out_layout, null);
                cardHolder = new ReportCardHolder(view);
                view.setTag(cardHolder);
            }else if(reportItem.getReportState()>=99) {
                view = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_out_layout, null);
                cardHolder = new ReportCardHolder(view);
                view.setTag(cardHolder);
            }else{
                view = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_layout2, null);
                item = new ItemViewHolder(view);
                view.setTag(item);
            }

        }

        // Mirrors the branch above exactly, so the holder bound here is always the one just
        // created and never null.
        if (ConfigPrefs.getString("user_role", "").equals("B")) {
            item.bind(reportItem, i);
        } else {

            if(reportItem.getReportState()==31){
                item.bind(reportItem, i);
            }else if(reportItem.getReportState()==32){
                cardHolder.bind(reportItem, i);
            }else if(reportItem.getReportState()>=99) {
                cardHolder.bind(reportItem, i);
            }else{
                item.bind(reportItem, i);
            }


        }
        return view;
    }




    /**
     * Views of the plain order card, looked up once for each inflated order_list_item_layout2 row.
     */
    public class ItemViewHolder {
        public View itemView;
        public LinearLayout cardLayout; //整张卡片
        public LinearLayout headerLayout;
        public LinearLayout footerLayout;
        public LinearLayout detailLayout;
        /**************** 头部信息 *************************/
        public TextView userNameText, dateText; //用户姓名，日期时间
        public TextView stateText; //运输状态：加速中，冷链运输中，部分报告已出，全部报告已出

        /*********************** 检验内容部分 *********************/
        public LinearLayout toOrderDetailLayout;
        public TextView checkContentText; //检验项目列表
        public TextView checkCountText; //项目总数

        /************************* 合计部分 *****************************/
        public LinearLayout totalMoneyLayout; //合计部分，即整个显示金额的框

        /************************* 底部信息 ********************************/
        public TextView doctorNameText; //医生名称

        public TextView needDaysText, needDaysTitleText; //需要检测的天数，检测天数的title
        public LinearLayout reportTimeLayout;

        /************************** 底部信息内 ***************************************/

        public TextView priceLabel, costText, priceValue;
        public LinearLayout orderDetailLayout;

        public ItemViewHolder(View itemView) {
            this.itemView = itemView;
            userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            stateText = (TextView) itemView.findViewById(R.id.tv_current_state);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_1);
            checkContentText = (TextView) itemView.findViewById(R.id.tv_check_content);
            toOrderDetailLayout = (LinearLayout) itemView.findViewById(R.id.ll_to_order_detail);
            priceLabel = (TextView) itemView.findViewById(R.id.tv1);
            checkCountText = (TextView) itemView.findViewById(R.id.tv_check_cuont);
            priceValue = (TextView) itemView.findViewById(R.id.tv2);
            costText = (TextView) itemView.findViewById(R.id.tv_cost);
            totalMoneyLayout = (LinearLayout) itemView.findViewById(R.id.ll_total_money);
            doctorNameText = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_2);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            needDaysText = (TextView) itemView.findViewById(R.id.tv_need_days);
            needDaysTitleText = (TextView) itemView.findViewById(R.id.tv_need_days_title);
            reportTimeLayout = (LinearLayout) itemView.findViewById(R.id.ll_report_time1);
            orderDetailLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_detail);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.ll_card);
        }

        /**
         * Fills the plain card. Expects a non-null patient name, since equals is called on it
         * directly. Project count and need-days are shown as the model's strings, and the total
         * gets a ¥ prefix.
         */
        public void bind(final OrderInfo.ReportItem item, final int pos) {

            // The name "(待录入)" marks an unfilled patient and is drawn grey.
            if (item.getPatientName().equals("(待录入)")) {
                userNameText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.gray));
            } else {
                userNameText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.black));
            }

            // Both the text "null" and an empty name hide the name view; it is still given the
            // text below.
            if (item.getPatientName().equals("null") || item.getPatientName().equals("")) {
                userNameText.setVisibility(View.GONE);
            } else {
                userNameText.setVisibility(View.VISIBLE);
            }
            userNameText.setText(item.getPatientName());
            dateText.setText(item.getDateSample());
     /****************************检验内容部分*************************************/
            checkContentText.setText("· " + item.getProjectList());//内容
            checkCountText.setText(item.getProjectCount());
            costText.setText("¥" + item.getTotalMoney());
            doctorNameText.setText(item.getDoctorName());
            needDaysText.setText(item.getNeedDays());

           /****************** 根据状态设置  stateText *******************************/

            if(item.getReportState()==31){
                // State 31 shows the speed icon and 加速检验中. setBounds is required because
                // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the
                // drawable's own bounds.
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.rp_speed_blue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateText.setCompoundDrawables(drawable, null, null, null);//只放左边
                stateText.setCompoundDrawablePadding(10);
                stateText.setText("加速检验中");
                stateText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
                orderDetailLayout.setVisibility(View.VISIBLE);
            }else if(item.getReportState()==32){
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.part_report2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateText.setCompoundDrawables(drawable, null, null, null);//只放左边
                stateText.setCompoundDrawablePadding(10);
                stateText.setText("部分报告已出");
                stateText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
                orderDetailLayout.setVisibility(View.VISIBLE);
            }else if(item.getReportState()>=99){
                // Any state of 99 or more counts as fully reported.
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.all_report2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateText.setCompoundDrawables(drawable, null, null, null);//只放左边
                stateText.setCompoundDrawablePadding(10);
                stateText.setText("全部报告已出");
                stateText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
                orderDetailLayout.setVisibility(View.VISIBLE);
            }else{
                // Every other state, such as 0 or 40, falls through to the cold-chain label; each
                // of the four branches makes the order detail row visible.
                Drawable drawable = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.rp_ready_blue);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                stateText.setCompoundDrawables(drawable, null, null, null);//只放左边
                stateText.setCompoundDrawablePadding(10);
                stateText.setText("冷链运输中");
                stateText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
                orderDetailLayout.setVisibility(View.VISIBLE);
            }


    /****************** 总合计部分设置*************************************** */
            String role = ConfigPrefs.getString("user_role", "");
            // The role is trimmed before comparing, so stray spaces in the stored value still
            // match. C and D hide the total with INVISIBLE, so it keeps its space in the card.
            if (role.trim().equals("C") || role.trim().equals("D")) {
                totalMoneyLayout.setVisibility(View.INVISIBLE);
            }

 /**************** 底部设置 report time ******************************/
            if (role.trim().equals("B")) {
                // Role B hides the report-time row; nothing here makes it visible again, which
                // relies on every row being freshly inflated.
                reportTimeLayout.setVisibility(View.INVISIBLE);
            }


            // The detail screen is started from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK; the order id is the only extra passed.
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), ReportDetailActivity.class);
                    intent.putExtra("order_id", item.getOrderId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getAppContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Views of the result card from order_list_item_out_layout, which getView creates only for
     * states 32 and 99 or above. bind only ever adds project rows, so it depends on getView
     * handing it a newly inflated row each time.
     */
    public class ReportCardHolder {
        public View itemView;
        public LinearLayout cardLayout; //整张卡片
        public LinearLayout projectItemLayout;


        /**************** 头部信息 *************************/
        public ImageView iconView;
        public TextView customerName;
        public TextView statusText;
        public ImageView statusIcon;
        public ImageView pdfIcon;
        public TextView projectCountText;
        public TextView totalMoneyText;
        public TextView errCountText, noErrCountText;
        public TextView dateTimeText;
        public TextView doctorNameText;

        public ReportCardHolder(View itemView){
            this.itemView = itemView;
            cardLayout = itemView.findViewById(R.id.ll_card);
            iconView = itemView.findViewById(R.id.iv_icon);
            customerName = itemView.findViewById(R.id.tv_cus_name);
            statusText = itemView.findViewById(R.id.tv_status);
            statusIcon = itemView.findViewById(R.id.iv_status);
            pdfIcon = itemView.findViewById(R.id.iv_pdf);
            projectCountText = itemView.findViewById(R.id.tv_project_count);
            totalMoneyText = itemView.findViewById(R.id.tv_total_money);
            projectItemLayout = itemView.findViewById(R.id.ll_project_item);
            errCountText = itemView.findViewById(R.id.tv_err_count);
            dateTimeText = itemView.findViewById(R.id.tv_date_time);
            doctorNameText = itemView.findViewById(R.id.tv_doc_name);
            noErrCountText = itemView.findViewById(R.id.tv_no_err_count);
        }

        /**
         * Fills the result card; projectList is treated as comma-separated and must be non-null
         * for split.
         */
        public void bind(final OrderInfo.ReportItem item, int pos){
          customerName.setText(item.getPatientName());
          projectCountText.setText("共"+item.getProjectCount()+"个检验项目");
          totalMoneyText.setText("合计 ¥"+item.getTotalMoney());
          String projectListStr = item.getProjectList();
          String arr[] = projectListStr.split(",");

          // 最多显示5项，超过5项时第5项显示为"更多..."
          int maxShowCount = 0;
          // Shows at most five entries. With exactly five names, all five appear; with more, the
          // fifth slot reads 更多... instead. Example: seven names show names 1–4 and then 更多...,
          // and the loop stops when maxShowCount reaches 5; three names show all three.
          int tempArrLen = arr.length;
          for(String projectName : arr) {
              // maxShowCount is 4 or more only on the fifth pass, and tempArrLen != 5 keeps the
              // fifth real name when it is also the last one.
              if (maxShowCount >= 4 && tempArrLen != 5) {
                  projectName = "更多...";
              }
              // Each entry gets its own inflated text row appended to projectItemLayout.
              View itemProjectView = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_project_text, null);
              TextView itemProjectText = itemProjectView.findViewById(R.id.tv_project_item);
              itemProjectText.setText(projectName);

              projectItemLayout.addView(itemProjectView);

              maxShowCount++;
              if (maxShowCount == 5) {
                  break;
              }
          }
          // errCountText is given its text even when the check below hides it because the count is
          // zero.
          errCountText.setText(item.getErrorCount()+"项异常");
          dateTimeText.setText(item.getDateSample());
          doctorNameText.setText(item.getDoctorName());

          // getView creates this card only for states 32 and 99 or above, so one of these two
          // branches applies to every report it shows.
          if(item.getReportState()==32){
              statusText.setText("部分已出");
              iconView.setImageResource(R.mipmap.part_report);
          }else if(item.getReportState()>=99){
              statusText.setText("全部已出");
              iconView.setImageResource(R.mipmap.all_report);
          }


            // A zero error count swaps the count label for the separate no-error label.
            if (item.getErrorCount() == 0) {
                errCountText.setVisibility(View.GONE);
                noErrCountText.setVisibility(View.VISIBLE);
            } else {
                errCountText.setVisibility(View.VISIBLE);
                noErrCountText.setVisibility(View.GONE);
            }

            String role = ConfigPrefs.getString("user_role", "");
            // Same role rules as the plain card: C and D keep the total's space but hide it.
            if (role.trim().equals("C") || role.trim().equals("D")) {
                totalMoneyText.setVisibility(View.INVISIBLE);
            }

            if (role.trim().equals("B")) {
                pdfIcon.setVisibility(View.GONE);
            }

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), ReportDetailActivity.class);
                    intent.putExtra("order_id", item.getOrderId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getAppContext().startActivity(intent);
                }
            });

            // Opens the PDF viewer with the order id, PDF path, state, name and sample date, plus
            // type 2, again from the application context with a new task.
            pdfIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), LookPdfReportActivity.class);
                    intent.putExtra("order_id", item.getOrderId());
                    intent.putExtra("pdf_path", item.getPdfPath());
                    intent.putExtra("type", 2);
                    intent.putExtra("report_state", item.getReportState());
                    intent.putExtra("patient_name", item.getPatientName());
                    intent.putExtra("date_sample", item.getDateSample());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getAppContext().startActivity(intent);
                }
            });
        }
    }
}
