/*
 * A view that is given a VoucherInfo to bind and is notified with a UserBrief when the subject
 * changes.
 */
package com.torrebex.doc.kyj_mine.voucher.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.voucher.model.UserBrief;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;

public interface MineRecordView extends BaseView{

	void bindDocInfo(VoucherInfo info);
	
	void onSubjectUpdate(UserBrief user);
	
}
