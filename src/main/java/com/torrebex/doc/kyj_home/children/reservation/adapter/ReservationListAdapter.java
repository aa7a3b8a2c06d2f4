/*
 * BaseAdapter that draws one row per reservation in a ReservationList set from outside. getView
 * reads the item and takes the doctor name from the middle part of userFrom. It shows the note
 * unless it is "无" and picks the message text by status. The cancel and call actions are shown
 * only when the doctor name equals the stored "user_doc_name". Each row's buttons get listeners
 * that capture id, phone, action type and position, and forward clicks to
 * OnReservationActionListener.
 */
package com.torrebex.doc.kyj_home.children.reservation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.kyj_home.children.reservation.model.ReservationList;
import com.torrebex.doc.tools.ConfigPrefs;

public class ReservationListAdapter extends BaseAdapter {

    /**
     * Held per adapter instance; the most recent setActionListener call wins.
     */
    private OnReservationActionListener actionListener = null;
    /**
     * Null until setModel is called; getCount then reports 0, so getView is not reached.
     */
    private ReservationList model = null;
    /**
     * A single number shared by all rows for the call action.
     */
    private String phone;

    public void setActionListener(OnReservationActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setModel(ReservationList model) {
        this.model = model;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null model or an empty list, otherwise the list size.
        return ((model != null) && (model.getReservations().size() > 0) ? model.getReservations().size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; every position yields null here and id 0 below.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Read before the view is set up; safe only because getCount is nonzero only with a model.
        ReservationList.ReservationItem reservationItem = model.getReservations().get(position);
        if (convertView != null) {
            // A recycled row already carries its holder in the tag set below.
            holder = (ViewHolder) convertView.getTag();
        } else {
            if (holder == null) {
                holder = new ViewHolder();
            }
            // Inflated with the application context and no parent.
            convertView = View.inflate(BaseApplication.getAppContext(), R.layout.reservation_list_item_layout, null);
            holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.messageLayout = (LinearLayout) convertView.findViewById(R.id.ll_msg);
            holder.noteLayout = (LinearLayout) convertView.findViewById(R.id.ll_note);
            holder.messageContentText = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.actionLabelText = (TextView) convertView.findViewById(R.id.tv_lable2);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ll_can);
            holder.cancelText = (TextView) convertView.findViewById(R.id.tv_cancel);
            holder.callText = (TextView) convertView.findViewById(R.id.tv_call_me);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.noteText = (TextView) convertView.findViewById(R.id.tv_note);
            holder.doctorNameText = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.checkTypeNameText = (TextView) convertView.findViewById(R.id.tv_check_type_name);
            convertView.setTag(holder);
        }
        
        String userFrom = reservationItem.getUserFrom();
        holder.timeText.setText(reservationItem.getCreatedAt());
        // split takes a regex, so the pipe is escaped. Only exactly three parts yields a name; for
        // example, "a|Li|b" gives "Li", while "a|Li" leaves it empty.
        String[] split = userFrom.split("\\|");
        String doctorName = "";
        if (split.length == 3) {
            doctorName = split[1];
        }
        holder.doctorNameText.setText(doctorName);
        holder.checkTypeNameText.setText(reservationItem.getType());
        // Compared by exact text, so getContent must not be null.
        if (reservationItem.getContent().equals("无")) {
            holder.noteLayout.setVisibility(View.GONE);
        } else {
            holder.noteLayout.setVisibility(View.VISIBLE);
            holder.noteText.setText(reservationItem.getContent());
        }
        
        // Statuses other than 2 and 4 leave the message text from the recycled row. The visibility
        // set here is replaced by the doctor-name check below, which runs last.
        if (reservationItem.getReservationStatus() == 2) {
            holder.actionLabelText.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.messageContentText.setText("已收到您的预约，请稍等马上确认");
        } else if (reservationItem.getReservationStatus() == 4) {
            holder.actionLabelText.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
            holder.messageContentText.setText("预约确认完毕，我正火速赶来");
        }
        
        // New listeners are bound on every bind, so position always matches this row. Cancel uses
        // type 1 with an empty phone, and call uses type 2 with the adapter's phone.
        holder.cancelText.setOnClickListener(new ReservationClickListener(reservationItem.getId(), "", 1, position));
        holder.callText.setOnClickListener(new ReservationClickListener(reservationItem.getId(), phone, 2, position));
        // Actions appear only on rows whose parsed doctor name equals the name stored in
        // preferences.
        if (doctorName.equals(ConfigPrefs.getString("user_doc_name", ""))) {
            holder.actionLabelText.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.actionLabelText.setVisibility(View.GONE);
            holder.actionLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById calls.
     */
    private static class ViewHolder {
        private RelativeLayout topLayout; // 顶部布局
        private ImageView headImage; // 头像
        private LinearLayout messageLayout; // 消息布局
        private LinearLayout noteLayout; // 备注布局
        private TextView messageContentText; // 消息内容
        private TextView actionLabelText; // 操作标签
        private LinearLayout actionLayout; // 操作布局
        private TextView cancelText; // 取消预约
        private TextView callText; // 呼叫
        private TextView timeText; // 时间
        private TextView noteText; // 备注
        private TextView doctorNameText; // 姓名
        private TextView checkTypeNameText; // 检验项目

    }

    private class ReservationClickListener implements View.OnClickListener {

        private long reservationId;
        private String phone;
        /**
         * onClick treats 1 as cancel and every other value as call.
         */
        private int actionType; // 1 取消预约 2 呼叫
        private int position;

        public ReservationClickListener(long reservationId, String phone, int actionType, int position) {
            this.position = position;
            this.reservationId = reservationId;
            this.phone = phone;
            this.actionType = actionType;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks do nothing.
            if (actionType == 1) {
                if (actionListener != null) {
                    actionListener.onCancelReservation(reservationId, position);
                }
            } else {
                if (actionListener != null) {
                    actionListener.onCallPatient(phone);
                }
            }
        }
    }

    /**
     * Implemented by the list screen, which confirms each action in a dialog.
     */
    public interface OnReservationActionListener {

        void onCancelReservation(long reservationId, int position);

        void onCallPatient(String phone);

    }

}
