/*
 * Keeps at most one spinner dialog, because show closes any earlier one before opening a new one.
 * The user cannot cancel the dialog, so it stays until dismiss is called.
 */
package com.torrebex.doc.tools;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.bitepeng.quiknoscic.R;

/**
 * Modal spinner shown while a request runs.
 */
public class LoadingDialog {
    private Dialog dialog;

    public void show(Context context) {
        dismiss();
        dialog = new Dialog(context, R.style.LoadingDialogStyle);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // With the field cleared, dismiss can run again, or before any show, without effect.
        dialog = null;
    }
}
