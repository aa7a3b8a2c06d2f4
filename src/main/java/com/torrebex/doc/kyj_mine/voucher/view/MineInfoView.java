/*
 * A view that receives one VoucherItem to display as earnings.
 */
package com.torrebex.doc.kyj_mine.voucher.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherItem;

public interface MineInfoView extends BaseView{
	void showEarnings(VoucherItem voucherItem);

}
