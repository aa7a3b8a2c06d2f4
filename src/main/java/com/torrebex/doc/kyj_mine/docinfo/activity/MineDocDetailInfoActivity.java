/*
 * Shows the profile detail screen by inflating its layout in onCreate and looking up the
 * auto-wrapping subject container by id. The container is kept in a field, and this class only
 * assigns it.
 */
package com.torrebex.doc.kyj_mine.docinfo.activity;

import android.os.Bundle;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.widgetview.AutoNextLinearLayout;

/**
 * 个人资料->完善个人信息
 */
public class MineDocDetailInfoActivity extends BaseActivity {

    private AutoNextLinearLayout subjectLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_doc_detail_info_layout);

        subjectLayout = (AutoNextLinearLayout) findViewById(R.id.anll_subject);
    }


}
