/*
 * Shows the screen for typing a disease to look up; it only runs the base setup and sets its
 * layout, with no other behavior.
 */
package com.torrebex.doc.kyj_diagnosis.children.inputsearch;

import android.os.Bundle;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;

/**
 * 疾病诊断->手动输入检索疾病界面
 */
public class DiagnosisHandSearchActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_handsearch_layout);
    }
}
