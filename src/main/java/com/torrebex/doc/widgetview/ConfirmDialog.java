/*
 * Wraps a centered, content-sized two-button dialog showing a message. The caller supplies the
 * message and both button labels. An integer `position` is stored at construction and passed back
 * unchanged to `onConfirm` or `onCancel`, so the caller can tell which item the prompt was about.
 * A listener must be set with `setListener` before the user taps, because both buttons call it and
 * then dismiss the dialog.
 */
package com.torrebex.doc.widgetview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;

public class ConfirmDialog implements View.OnClickListener{

    private ConfirmDialog.ConfirmListener listener;
    private final View rootView;
    private final TextView contentView;
    private final TextView cancelView;
    private final TextView confirmView;
    private Dialog dialog;
    private int position;
    /**
     * `secondText` labels the confirm button and `firstText` labels the cancel button. The literal
     * texts set first are replaced by these arguments at the end of the constructor.
     */
    public ConfirmDialog(Context context,String content,String secondText,String firstText,int position) {

        this.position = position;
        dialog = new Dialog(context, R.style.TranslucentDialogStyle);
        rootView = View.inflate(context, R.layout.confirm_dialog_layout, null);
        contentView = (TextView)rootView.findViewById(R.id.tv_conten);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        contentView.setText("您的修改未保存\n是否放弃修改？");
        confirmView.setText("继续修改");
        cancelView.setText("放弃");

        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        // Gravity and wrap-content size are applied after `setContentView`, so the dialog sizes to
        // its layout and sits in the middle of the screen.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        contentView.setText(content);
        cancelView.setText(firstText);
        confirmView.setText(secondText);
    }

    public void setListener(ConfirmDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm(int i);
        void onCancel(int i);
    }

    public boolean isShowing(){
        return dialog.isShowing();
    }

    public void show(){
        dialog.show();
    }

    /**
     * Dispatches on the tapped view's id. Each branch calls the listener with the stored position
     * before dismissing, and ids other than the two buttons are ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_cancel:
                listener.onCancel(position);
                dialog.dismiss();
                break;
            case R.id.tv_confirm:
                listener.onConfirm(position);
                dialog.dismiss();
                break;
        }
    }
}
