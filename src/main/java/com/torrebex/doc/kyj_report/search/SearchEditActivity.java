/*
 * Full-screen search input that opens the keyboard 500 ms after each window focus change. Pressing
 * the keyboard's search action stores the text in ListConstants.keyword, posts a ValueHolder with
 * the action id on the default EventBus, hides the keyboard and closes the screen. The clear icon
 * empties the field, and cancel hides the keyboard and finishes 200 ms later.
 */
package com.torrebex.doc.kyj_report.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_outpatient.children.constants.ListConstants;
import com.torrebex.doc.tools.ValueHolder;

import org.greenrobot.eventbus.EventBus;

public class SearchEditActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private ImageView clearButton;
    private TextView cancelButton;
    private EditText searchEdit;
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void initViews() {
        searchEdit = (EditText)findViewById(R.id.et_search_content);
        clearButton =(ImageView)findViewById(R.id.iv_search_content_clear);
        cancelButton = (TextView)findViewById(R.id.cancle);

    }

    private void initListeners() {
        clearButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_content_clear:
                searchEdit.setText("");
                break;
            case R.id.cancle:
                hideSoftInput();
                // finish is delayed by 200 ms, so it runs after the hide request has already been
                // issued.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        SearchEditActivity.this.finish();
                    }
                }, 200L);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_search_edit_layout);
        // initViews must run after setContentView so that findViewById finds the views, and
        // initListeners must run after initViews, or it would call setters on null fields.
        initViews();
        initListeners();


    }

    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            // The keyword is written to the shared static before the event is posted, so a
            // subscriber that reads it on receipt sees the new text.
            ListConstants.keyword = searchEdit.getText().toString();
            EventBus.getDefault().post( new ValueHolder(actionId));

            SearchEditActivity.this.hideSoftInput();
            SearchEditActivity.this.finish();
            // Returning true consumes the search action; any other action returns false and keeps
            // its default handling.
            return true;
        }

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on both gaining and losing focus, and each time it schedules a keyboard
        // request 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                SearchEditActivity.this.showSoftInput();
            }
        }, 500L);
    }

    public void showSoftInput() {
        // The input manager is fetched through the edit text's context, and a null manager skips
        // the request.
        InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(searchEdit, 0);
        }
    }

    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) searchEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The keyboard is hidden using the application window token of the edit text.
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
        }
    }



}
