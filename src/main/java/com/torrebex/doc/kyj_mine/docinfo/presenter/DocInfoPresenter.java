/*
 * Declares the presenter operations: submit edited profile details, upload image files, load the
 * current profile, and detach to drop the view and pending requests.
 */
package com.torrebex.doc.kyj_mine.docinfo.presenter;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;

public interface DocInfoPresenter extends BaseView {

    /**
     * Submits the doctor's profile
     */
    void updateHead(VoucherInfo info);

    /**
     * upload
     */
    void uploadImages(String[] files);

    /**
     * load
     * 加载
     */
    void loadDoctorInfo();

    /**
     * Detach
     */
    void detach();

}
