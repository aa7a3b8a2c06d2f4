/*
 * Presenter contract for the order list: load a keyword-filtered page, and forward lifecycle
 * events.
 */
package com.torrebex.doc.kyj_outpatient.presenter;

import com.torrebex.doc.base.BaseView;

/**
 * <b>类描述：</b>订单列表的P层接口<br/>
 **/
public interface OrderListPresenter extends BaseView {
    void loadOrders(String keyword, int page) ;
    void start() ;
    void resume() ;
    void pause() ;
    void stop() ;
    void release() ;
}
