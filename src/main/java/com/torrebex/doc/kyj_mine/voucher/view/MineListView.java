/*
 * A view that receives one TimeRecord to show as insurance and a list of doctor profiles for a
 * banner.
 */
package com.torrebex.doc.kyj_mine.voucher.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.voucher.model.DoctorProfile;
import com.torrebex.doc.kyj_mine.voucher.model.TimeRecord;

import java.util.List;

public interface MineListView extends BaseView{
	void showInsurance(TimeRecord timeRecord);
	
	void showBanners(List<DoctorProfile> doctors);

}
