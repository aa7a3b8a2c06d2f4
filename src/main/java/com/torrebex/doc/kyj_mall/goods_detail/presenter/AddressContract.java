package com.torrebex.doc.kyj_mall.goods_detail.presenter;

import com.torrebex.doc.kyj_mall.goods_detail.model.GoodsInfo;

/**
 * Operations the address edit screen may ask of its presenter.
 */
public interface AddressContract {

    void loadAddress(long goodsId);
    void loadGoods(long goodsId,long count);
    void saveAddress(GoodsInfo goodsInfo);
    void createAddress(String certPath,String facePath,String faceNatPath);
    void detach();
}
