package com.torrebex.doc.kyj_mall.goods_detail.presenter;

import com.torrebex.doc.kyj_mall.goods_detail.model.GoodsInfo;

/**
 * Operations the order form may ask of its presenter: its address, the goods, the order and its
 * images.
 */
public interface AddressContract {

    void loadAddress(long addressId);
    void loadGoods(long goodsId,long specId);
    void submitOrder(GoodsInfo goodsInfo);
    void uploadImages(String certPath,String facePath,String faceNatPath);
    void detach();
}
