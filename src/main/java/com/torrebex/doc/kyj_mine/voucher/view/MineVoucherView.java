/*
 * A view that receives a page of vouchers together with banners and a total count as a long.
 */
package com.torrebex.doc.kyj_mine.voucher.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Banner2;
import com.torrebex.doc.kyj_mine.gift_voucher.bean.Voucher;

import java.util.List;

public interface MineVoucherView extends BaseView{
	void showVouchers(List<Voucher> vouchers,List<Banner2> banners,long total);
}
