/*
 * Fills ListView rows from the reports of a bound OrderInfo, picking each card's status icon,
 * text, visible sections and button look from the report's state and from the user role stored in
 * ConfigPrefs. bind supplies the data and the Context used to start screens. getView then fills a
 * recycled ViewHolder for each row and attaches click listeners built for that row. Those
 * listeners open WebViewActivity with a URL carrying the stored token and doctor id.
 * fitListViewHeight sets a ListView's height to the sum of its rows, and an item whose isAvailable
 * is true gets an end-of-list layout instead of a card.
 */
package com.torrebex.doc.kyj_outpatient.children.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_outpatient.children.report.model.OrderInfo;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.LinearLayout1;

public class OrderListAdapter2 extends BaseAdapter {
	/**
	 * Stays null until bind, and getCount returns 0 while it is null.
	 */
	private OrderInfo data = null;
	private boolean titleVisible = true; // 显示患者名称列表头
	/**
	 * Used only by the click listeners to start activities; rows are inflated with the application
	 * context instead.
	 */
	private Context context;

	/**
	 * Only stores references and does not call notifyDataSetChanged; rows built after this call
	 * read the new data.
	 */
	public void bind(Context context, OrderInfo data) {
		this.data = data;
		this.context = context;
	}

	/**
	 * @Description 计算高度
	 */
	public void fitListViewHeight(ListView listView) {
		// Works on whatever adapter the ListView holds, creating a fresh view per row and adding
		// one divider between each pair of rows. Example: three rows of 120 px with a 2 px divider
		// give 360 + 2 * 2 = 364. With zero rows the sum is 0 and the divider term gives minus one
		// divider height. A null list or adapter leaves the layout untouched.
		if (null != listView) {
			ListAdapter listAdapter = listView.getAdapter();
			if (null != listAdapter) {
				int allHeight = 0;
				int size = listAdapter.getCount();
				for (int i = 0; i < size; i++) {
					View listItem = listAdapter.getView(i, null, listView);
					// A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
					// height whatever the list's width.
					listItem.measure(0, 0); // 计算子项View 的宽高
					allHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				// Dividers sit only between rows, so n rows have n - 1 gaps.
				params.height = allHeight + (listView.getDividerHeight()) * (size - 1);
				listView.setLayoutParams(params); // listView.getDividerHeight()获取子项间分隔符占用的高度
			}
		}
	}

	/**
	 * @Description 显示隐藏列表标题头
	 */
	public void setTitleVisible(boolean titleVisible) {
		// Takes effect for rows bound after the call; rows already on screen keep their state
		// until rebound.
		this.titleVisible = titleVisible;
	}

	@Override
	public int getCount() {
		// Returns 0 when nothing is bound or the report list is null or empty, so getView is not
		// asked for rows before bind.
		if (data != null && data.getReports() != null && data.getReports().size() > 0) {
			return data.getReports().size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the report, and every row id is 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Indexes the report list directly and relies on getCount to keep position in range.
		OrderInfo.ReportItem item = data.getReports().get(position);

		// The card is built only when isAvailable is false; a true value yields the end-of-list
		// row with no holder.
		if (!item.isAvailable()) {
			// A holder is reused only when the recycled view is a LinearLayout1; any other view,
			// including a recycled end-of-list row, is replaced by a fresh inflation.
			if (convertView != null && convertView instanceof LinearLayout1) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				if (null == holder)
					holder = new ViewHolder();
				convertView = View.inflate(BaseApplication.getAppContext(), R.layout.order_list_item_layout, null);

				holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_1);
				holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.currentState = (TextView) convertView.findViewById(R.id.tv_current_state);
				holder.checkContent = (TextView) convertView.findViewById(R.id.tv_check_content);
				holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_2);
				holder.firstLabel = (TextView) convertView.findViewById(R.id.tv1);
				holder.checkCount = (TextView) convertView.findViewById(R.id.tv_check_cuont);
				holder.secondLabel = (TextView) convertView.findViewById(R.id.tv2);
				holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
				holder.doctorName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
				holder.orderDetailLayout = (LinearLayout) convertView.findViewById(R.id.ll_order_detail);
				holder.totalMoneyLayout = (LinearLayout) convertView.findViewById(R.id.ll_total_money);
				holder.toOrderDetailLayout = (LinearLayout) convertView.findViewById(R.id.ll_to_order_detail);
				holder.needDays = (TextView) convertView.findViewById(R.id.tv_need_days);
				holder.needDaysSecond = (TextView) convertView.findViewById(R.id.tv_need_days1);
				holder.needDaysTitle = (TextView) convertView.findViewById(R.id.tv_need_days_title);
				holder.needDaysTitleSecond = (TextView) convertView.findViewById(R.id.tv_need_days_title1);
				holder.orderDetailText = (TextView) convertView.findViewById(R.id.tv_order_detail);
				holder.reportLayout = (LinearLayout) convertView.findViewById(R.id.ll_report);
				holder.pdfReportText = (TextView) convertView.findViewById(R.id.tv_report_pdf);
				holder.picReportText = (TextView) convertView.findViewById(R.id.tv_report_pic);
				holder.reportDetailText = (TextView) convertView.findViewById(R.id.tv_report_detail);
				holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
				holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.ll_card);
				holder.pdfReportLayout = (LinearLayout) convertView.findViewById(R.id.ll_report_pdf);
				holder.reportTimeLayout = (LinearLayout) convertView.findViewById(R.id.ll_report_time);
				holder.reportTimeSecondLayout = (LinearLayout) convertView.findViewById(R.id.ll_report_time1);
				// Captures the default look of the report-detail button and the default visibility
				// of the report-time and PDF layouts from the freshly inflated layout. The state
				// branches and role checks change these, so each bind resets them from this
				// snapshot.
				holder.reportDetailBackground = holder.reportDetailText.getBackground();
				holder.reportDetailTextColors = holder.reportDetailText.getTextColors();
				holder.reportDetailEnabled = holder.reportDetailText.isEnabled();
				holder.reportTimeVisibility = holder.reportTimeLayout.getVisibility();
				holder.pdfReportVisibility = holder.pdfReportLayout.getVisibility();

				convertView.setTag(holder);
			}

			// Applied before the name checks, so an empty or "null" name stays hidden even when
			// titles are shown.
			if (titleVisible) {
				holder.userName.setVisibility(View.VISIBLE);
			} else {
				holder.userName.setVisibility(View.GONE);
			}

			// Color is set on both branches because a recycled holder may still carry the gray of
			// a placeholder name.
			if (item.getPatientName().equals("(待录入)")) {
				holder.userName.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.gray));

			}else {
				holder.userName.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.black));
			}
			if (item.getPatientName().equals("null") || item.getPatientName().equals("")) {
				holder.userName.setVisibility(View.GONE);
			}
			holder.userName.setText(item.getPatientName());
			holder.date.setText(item.getDateSample());
			holder.checkContent.setText(item.getProjectList());
			holder.checkCount.setText(item.getProjectCount());
			holder.cost.setText("¥" + item.getTotalMoney());
			holder.doctorName.setText(item.getDoctorName());
			holder.needDays.setText(item.getNeedDays());
			holder.needDaysSecond.setText(item.getNeedDays());
			// Restores the snapshot before the state branches. Without this, a row last bound to a
			// preparing state would keep its disabled button, or a finished row its hidden time
			// layout, when reused for another state.
			holder.reportDetailText.setBackgroundDrawable(holder.reportDetailBackground);
			holder.reportDetailText.setTextColor(holder.reportDetailTextColors);
			holder.reportDetailText.setEnabled(holder.reportDetailEnabled);
			holder.reportTimeLayout.setVisibility(holder.reportTimeVisibility);
			holder.pdfReportLayout.setVisibility(holder.pdfReportVisibility);
			// Example: state 50 matches none of 31, 32 or >= 99 and falls to the final branch,
			// which disables the report-detail button. State 32 leaves the button at its restored
			// default.
			if (item.getReportState() == 31) { // 加速 报告中 状态
				Drawable drawable_accelerating = BaseApplication.getAppContext().getResources()
						.getDrawable(R.mipmap.acce);
				drawable_accelerating.setBounds(0, 0, drawable_accelerating.getMinimumWidth(),
						drawable_accelerating.getMinimumHeight());
				holder.currentState.setCompoundDrawables(drawable_accelerating, null, null, null);
				holder.currentState.setCompoundDrawablePadding(10);
				holder.currentState.setText("加速检验中");
				holder.currentState.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
				holder.reportLayout.setVisibility(View.VISIBLE);
				holder.orderDetailLayout.setVisibility(View.GONE);
				holder.reportDetailText.setBackgroundResource(R.drawable.shape_gray_corner2);
				holder.reportDetailText
						.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray2));
				holder.reportDetailText.setEnabled(false);
			} else if (item.getReportState() == 32) { // 部分报告已出状态
				Drawable drawable_part = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.part);
				drawable_part.setBounds(0, 0, drawable_part.getMinimumWidth(), drawable_part.getMinimumHeight());
				holder.currentState.setCompoundDrawables(drawable_part, null, null, null);
				holder.currentState.setCompoundDrawablePadding(10);
				holder.currentState.setText("部分报告已出");
				holder.currentState.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
				holder.reportLayout.setVisibility(View.VISIBLE);
				holder.orderDetailLayout.setVisibility(View.GONE);
			} else if (item.getReportState() >= 99) { // 全部报告完成状态
				Drawable drawable_all = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.all);
				drawable_all.setBounds(0, 0, drawable_all.getMinimumWidth(), drawable_all.getMinimumHeight());
				holder.currentState.setCompoundDrawables(drawable_all, null, null, null);
				holder.currentState.setCompoundDrawablePadding(10);
				holder.currentState.setText("全部报告已出");
				holder.currentState.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
				holder.reportLayout.setVisibility(View.VISIBLE);
				holder.orderDetailLayout.setVisibility(View.GONE);

				// Only this branch swaps the report-time layout for the PDF layout; the other
				// branches keep the restored defaults.
				holder.reportTimeLayout.setVisibility(View.GONE);
				holder.pdfReportLayout.setVisibility(View.VISIBLE);
			} else {
				Drawable drawable_ready = BaseApplication.getAppContext().getResources().getDrawable(R.mipmap.ready);
				drawable_ready.setBounds(0, 0, drawable_ready.getMinimumWidth(), drawable_ready.getMinimumHeight());
				holder.currentState.setCompoundDrawables(drawable_ready, null, null, null);
				holder.currentState.setCompoundDrawablePadding(10);
				holder.currentState.setText("准备中");
				holder.currentState.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray));
				holder.reportLayout.setVisibility(View.VISIBLE);
				holder.orderDetailLayout.setVisibility(View.GONE);
				holder.reportDetailText.setBackgroundResource(R.drawable.shape_gray_corner2);
				holder.reportDetailText
						.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray2));
				holder.reportDetailText.setEnabled(false);
			}

			// Sets the card's tap target: states 32 and >= 99 open the data report (kind 1), and
			// every other state, such as 31, opens the order detail.
			if (item.getReportState() >= 99 || item.getReportState() == 32) {
				holder.cardLayout.setOnClickListener(new ReportClickListener(item.getOrderId() + "", item.getPdfPath(),
						1, item.getReportState(), item.getPatientName())); // 订单跳转报告
			} else {
				holder.cardLayout.setOnClickListener(new OrderDetailClickListener(item.getOrderId(),
						item.getReportState(), item.getOrderNo(), item.getNeedDays())); // 订单跳转订单
			}

			// Listeners are created on every bind so a recycled row captures the current item's
			// ids rather than those of the row it last showed.
			holder.orderDetailText.setOnClickListener(new OrderDetailClickListener(item.getOrderId(),
					item.getReportState(), item.getOrderNo(), item.getNeedDays()));
			holder.toOrderDetailLayout.setOnClickListener(new OrderDetailClickListener(item.getOrderId(),
					item.getReportState(), item.getOrderNo(), item.getNeedDays()));
			holder.reportDetailText.setOnClickListener(new ReportClickListener(item.getOrderId() + "",
					item.getPdfPath(), 1, item.getReportState(), item.getPatientName()));
			holder.pdfReportText.setOnClickListener(new ReportClickListener(item.getOrderId() + "", item.getPdfPath(),
					2, item.getReportState(), item.getPatientName()));
		} else { // 没有更多数据
			convertView = View.inflate(BaseApplication.getAppContext(), R.layout.no_more_layout, null);
		}

		// Read per row, with an empty default. The checks below are substring tests for single
		// letters. Example: role "C" has neither A nor B, so the price is hidden, but C keeps the
		// report-detail button's state-based look. An empty role both hides the price and disables
		// that button.
		String role = ConfigPrefs.getString("user_role", "");
		// INVISIBLE keeps the price layout's space, so the card's layout does not shift.
		if (holder != null && role.indexOf("A") == -1 && role.indexOf("B") == -1) {// 无 A、B 权限时隐藏价格
			holder.totalMoneyLayout.setVisibility(View.INVISIBLE);
		}

		// Runs after the state branches and overrides them, disabling the report-detail button
		// even for finished reports.
		if(holder != null && role.indexOf("A") == -1 && role.indexOf("C") == -1 &&role.indexOf("D") == -1){
			holder.reportDetailText.setBackgroundResource(R.drawable.shape_gray_corner2);
			holder.reportDetailText.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.text_gray2));
			holder.reportDetailText.setEnabled(false);
		}

		// An exact match, so a role such as "AB" does not take this branch. It overrides the
		// section visibility chosen by the state branches.
		if (holder != null && role.equals("B")) { // B 角色只显示订单详情，隐藏报告详情
			holder.orderDetailLayout.setVisibility(View.VISIBLE);
			holder.reportLayout.setVisibility(View.GONE);
			holder.reportTimeLayout.setVisibility(View.INVISIBLE);
			holder.reportTimeSecondLayout.setVisibility(View.INVISIBLE);
		}

		// When holder is null this is the end-of-list layout, returned without any role handling.
		return convertView;
	}

	/**
	 * On a tap, kind 2 puts pdfFile into a query parameter, and any other kind puts reportId into
	 * the URL path. Both append the token and doctor id from ConfigPrefs as read at tap time, so a
	 * token stored after binding is still used. The doctor id is -1 when none is stored. Both
	 * start WebViewActivity through the bound context, with the URL in the "pay_url" extra and a
	 * screen title.
	 */
	private class ReportClickListener implements View.OnClickListener {
		private String reportId;
		private String pdfFile;
		/**
		 * Only the value 2 is tested; every other value, including 1, opens the data report.
		 */
		private int kind; // kind：1查看报告 2查看pdf报告
		private int state; // 报告状态
		private String patientName;

		public ReportClickListener(String reportId, String pdfFile, int kind, int state, String patientName) {
			this.reportId = reportId;
			this.pdfFile = pdfFile;
			this.kind = kind;
			this.state = state;
			this.patientName = patientName;
		}

		@Override
		public void onClick(View v) {
			if (kind == 2) {
				String pdf_url = "https://portal.example/client/b/api/api_report?pdf=" + pdfFile + "&token="
						+ ConfigPrefs.getString("token_id", "") + "&doctor_id="
						+ ConfigPrefs.getLong("user_doc_id", -1L);

				Intent intent = new Intent(BaseApplication.getAppContext(), WebViewActivity.class);
				intent.putExtra("pay_url", pdf_url);
				intent.putExtra("title", "查看pdf报告");
				context.startActivity(intent);
			} else {
				String report_url = "https://portal.example/client/b/data_report/"
						+ reportId + "?token=" + ConfigPrefs.getString("token_id", "") + "&doctor_id="
						+ ConfigPrefs.getLong("user_doc_id", -1L);

				Intent intent = new Intent(BaseApplication.getAppContext(), WebViewActivity.class);
				intent.putExtra("pay_url", report_url);
				intent.putExtra("title", "检验报告");
				context.startActivity(intent);
			}

		}
	}

	/*------------------------------------------------------订单详情的点击事件-------------------------------------*/
	private class OrderDetailClickListener implements View.OnClickListener {
		private long orderId;
		private int state;
		private String detailInfo;
		private String needDays;

		public OrderDetailClickListener(long orderId, int state, String detailInfo, String needDays) {
			this.orderId = orderId;
			this.state = state;
			this.detailInfo = detailInfo;
			this.needDays = needDays;
		}

		@Override
		public void onClick(View v) {
			String report_url = "https://portal.example/client/b/order_detail/"
					+ orderId + "?token=" + ConfigPrefs.getString("token_id", "") + "&doctor_id="
					+ ConfigPrefs.getLong("user_doc_id", -1L);

			Intent intent = new Intent(BaseApplication.getAppContext(), WebViewActivity.class);
			intent.putExtra("pay_url", report_url);
			intent.putExtra("title", "订单详情");
			context.startActivity(intent);
		}
	}

	/**
	 * Stored as the row view's tag. Holds the view lookups from order_list_item_layout plus the
	 * default-state snapshot that getView restores on every bind.
	 */
	private static class ViewHolder {
		private LinearLayout rootLayout;
		private TextView userName; // 订单人姓名
		private TextView date;// 采样日期
		private TextView currentState; // 订单状态
		private TextView checkContent; // 检查内容
		private LinearLayout infoLayout; // 信息布局
		private TextView firstLabel; // 检查项目列标题
		private TextView checkCount; // 检查项目数量
		private TextView secondLabel; // 总价列标题
		private TextView cost; // 总价
		private TextView doctorName; // 医生名称
		private LinearLayout orderDetailLayout; // 订单详情布局
		private LinearLayout totalMoneyLayout; // 总金额布局
		private LinearLayout toOrderDetailLayout; // 跳转订单详情布局
		private TextView needDays; // 周期
		private TextView needDaysSecond; // 周期
		private TextView needDaysTitle; // 周期标题
		private TextView needDaysTitleSecond; // 周期标题
		private TextView orderDetailText; // 订单详情
		private LinearLayout reportLayout; // 报告布局
		private TextView pdfReportText; // PDF报告
		private TextView picReportText; // 图片报告
		private TextView reportDetailText; // 报告详情
		private LinearLayout detailLayout;
		private LinearLayout cardLayout; // 卡片 Layout
		private LinearLayout pdfReportLayout; // PDF报告布局
		private LinearLayout reportTimeLayout; // 报告时间
		private LinearLayout reportTimeSecondLayout;
		private Drawable reportDetailBackground; // 报告详情初始背景
		private ColorStateList reportDetailTextColors; // 报告详情初始文字颜色
		private boolean reportDetailEnabled; // 报告详情初始可用状态
		private int reportTimeVisibility; // 报告时间初始可见性
		private int pdfReportVisibility; // PDF报告初始可见性
	}
}
