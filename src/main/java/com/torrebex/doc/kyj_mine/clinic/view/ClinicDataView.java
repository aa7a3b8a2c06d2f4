/*
 * View callback through which a presenter hands one ClinicInfo over for display.
 */
package com.torrebex.doc.kyj_mine.clinic.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.clinic.model.ClinicInfo;

public interface ClinicDataView extends BaseView{
    public void showClinicData(ClinicInfo ci);
}
