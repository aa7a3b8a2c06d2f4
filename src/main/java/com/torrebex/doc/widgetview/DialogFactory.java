/*
 * Static builders for the app's stock dialogs: a reservation checklist, an app update prompt, a
 * confirm prompt, an image gift popup, a two-button prompt and one-button notices. Each method
 * inflates its layout, wires its click handlers and returns the `Dialog` without showing it,
 * leaving `show()` to the caller. Handlers call the supplied listener before dismissing. Most
 * builders then set full width and a gravity on the window after `setContentView`.
 * `DialogActionListener` maps to two buttons, whose roles differ from builder to builder.
 */
package com.torrebex.doc.widgetview;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.tools.ToastUtils;

public class DialogFactory {

    public interface ReservationListener {

        /**
         * The three flags are the checked states of the first, second and third check boxes, in
         * that order, and `note` is the raw text of the note field.
         */
        void onReservationConfirmed(boolean small, boolean large, boolean narrow, String note);
    }

    public interface DialogActionListener{

        void onPrimary();

        void onSecondary();
    }
    public interface OptionListener{

        void onOptionSelected(int position);
    }

    /**
     * Bottom-anchored, full-width sheet that closes on an outside tap. It reports the check box
     * states and the note on confirm.
     */
    public static Dialog createReservationDialog(Context context, final ReservationListener listener) {

        final Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        View view = View.inflate(context, R.layout.dialog_reservation_checklayout_layout, null);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_close);
        final CheckBox rb1 = (CheckBox) view.findViewById(R.id.rb1);
        final CheckBox rb2 = (CheckBox) view.findViewById(R.id.rb2);
        final CheckBox rb3 = (CheckBox) view.findViewById(R.id.rb3);
        final EditText note = (EditText) view.findViewById(R.id.et_note);
        final TextView countView = (TextView) view.findViewById(R.id.tv_count);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);

        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs only for non-empty text and shows characters typed, then characters left out of
            // 100. For example, 30 characters gives "30/70".
            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                int length = s1.length();
                if (length > 0) {
                    countView.setText(length + "/"+(100 - length));
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a listener is set, confirming requires the second or third box to be
                // checked, and the first box alone shows a toast and keeps the dialog open. With a
                // null listener the check is skipped and the dialog simply closes.
                if (listener != null && !rb2.isChecked() && !rb3.isChecked()) {
                    ToastUtils.showShort("请选择检查类型");
                } else {
                    if (listener != null) {
                        listener.onReservationConfirmed(rb1.isChecked(), rb2.isChecked(), rb3.isChecked(), note.getText().toString());
                    }
                    dialog.dismiss();
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        return dialog;
    }

    /**
     * Centered update prompt. The update image fires `onPrimary` and the close icon fires
     * `onSecondary`, and both then dismiss the dialog.
     */
    public static Dialog createUpdateDialog(Context context, DialogActionListener action, String version,
                                            String msg, boolean forceUpdate) {

        final Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        View view = View.inflate(context, R.layout.activity_get_update_layout, null);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        TextView ver = (TextView) view.findViewById(R.id.tn_version);
        TextView msgView = (TextView) view.findViewById(R.id.tv_msg);
        ImageView update = (ImageView) view.findViewById(R.id.iv_update);
        ver.setText(version);
        msgView.setText(msg);
        close = (ImageView) view.findViewById(R.id.iv_close);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) action.onPrimary();
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) action.onSecondary();
                dialog.dismiss();
            }
        });
        // A forced update hides the close icon and blocks the back key and outside taps, so the
        // update image is the only way to leave the dialog.
        if (forceUpdate) {
            close.setVisibility(View.GONE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        return dialog;
    }

    /**
     * Minimal confirm prompt with no window sizing, so the dialog style and layout decide its
     * size. `position` is passed back unchanged to `onOptionSelected`.
     */
    public static Dialog createConfirmDialog(Context context, String msg,OptionListener listener,int position) {

        final Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        View view = View.inflate(context, R.layout.confirm_dialog_layout, null);
        TextView msgView = (TextView) view.findViewById(R.id.tv_conten);
        TextView confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        msgView.setText(msg);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens only inside the listener check, so with a null listener a
                // confirm tap leaves the dialog open. Cancel always dismisses.
                if (listener != null) {
                    listener.onOptionSelected(position);
                    dialog.dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Centered popup showing an image loaded by Glide, with a placeholder until the load finishes.
     * Tapping the image fires `onPrimary` and the close icon fires `onSecondary`. An outside tap
     * dismisses the dialog without calling either one.
     */
    public static Dialog createGiftDialog(Context context, String imageUrl, final DialogActionListener action) {

        final Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        final View view = View.inflate(context, R.layout.activity_get_lipin_layout, null);
        ImageView image = (ImageView) view.findViewById(R.id.iv_look);
        ImageView close = (ImageView) view.findViewById(R.id.iv_close);
        Glide.with(context).load(imageUrl).placeholder(R.mipmap.loading6).into(image);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) action.onPrimary();
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (action != null) action.onSecondary();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        return dialog;
    }

    /**
     * In this builder the cancel button fires `onPrimary` and the OK button fires `onSecondary`.
     * Both dismiss only when a listener is set, so with null neither button closes the dialog.
     */
    public static Dialog createTwoButtonDialog(Context context, String msg, String cancelText, String okText,
                                               final DialogActionListener listener) {
        final Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        View view = View.inflate(context, R.layout.confirm_dialog_layout, null);
        TextView msgView = (TextView) view.findViewById(R.id.tv_conten);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setText(cancelText);
        TextView ok = (TextView) view.findViewById(R.id.tv_confirm);
        ok.setText(okText);
        msgView.setText(msg);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPrimary();
                    dialog.dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSecondary();
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Single-button notice using the translucent style. Null title, message or button text keeps
     * the layout's own text. An outside tap does not close it, so the button is the intended exit.
     * The button always dismisses, and it calls `onPrimary` first when a listener is set.
     */
    public static Dialog createCozyReminderDialog(Context context,String title, String msg,String
            btnName,
                                                final DialogActionListener listener){
        final Dialog dialog = new Dialog(context, R.style.TranslucentDialogStyle);
        View view = View.inflate(context, R.layout.dialog_cozy_reminder_layout, null);
        TextView title1 = (TextView)view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView btnNext = (TextView) view.findViewById(R.id.tv_next);
        if (title != null){
            title1.setText(title);
        }
        if (msg != null){
            content.setText(msg);
        }
        if (btnName != null){
            btnNext.setText(btnName);
        }
        // Fake bold makes the paint draw the title text bolder without switching to a bold
        // typeface.
        title1.getPaint().setFakeBoldText(true);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPrimary();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        return dialog;
    }

    /**
     * Same behaviour as `createCozyReminderDialog`, but with the loading dialog style and the
     * one-button layout. Null arguments likewise leave the layout's default texts.
     */
    public static Dialog createOneButtonDialog(Context context, String title, String msg,String
            btnName,
                                               final DialogActionListener listener){
        final Dialog dialog = new Dialog(context, R.style.LoadingDialogStyle);
        View view = View.inflate(context, R.layout.dialog_one_btn_layout, null);
        TextView title1 = (TextView)view.findViewById(R.id.tv_title);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        TextView btnNext = (TextView) view.findViewById(R.id.tv_next);
        if (title != null){
            title1.setText(title);
        }
        if (msg != null){
            content.setText(msg);
        }
        if (btnName != null){
            btnNext.setText(btnName);
        }
        title1.getPaint().setFakeBoldText(true);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPrimary();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);
        return dialog;
    }
}
