/*
 * Contract the activity uses to request QR code data and detach on destroy.
 */
package com.torrebex.doc.kyj_mine.qrcode.presenter;

import com.torrebex.doc.base.BaseView;

public interface QRCodePresenter extends BaseView {

    void loadQRCode(String action);

    void release();
}
