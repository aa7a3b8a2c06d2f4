/*
 * View callback that receives a decoded QR code result as a QRCodeInfo.
 */
package com.torrebex.doc.kyj_mine.qrcode.listener;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_mine.qrcode.bean.QRCodeInfo;

public interface QrCodeResultListener extends BaseView {
    void onResult(QRCodeInfo info);
}
