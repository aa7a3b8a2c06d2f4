/*
 * Only sets its layout; it binds no views and loads no data.
 */
package com.torrebex.doc.kyj_outpatient.children.look_pdf;

import android.os.Bundle;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;

public class LookPdfReportFileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_pdf_report_file_activity_layout);
    }
}
