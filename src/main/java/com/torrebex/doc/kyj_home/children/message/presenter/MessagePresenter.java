/*
 * Declares the message-list presenter contract: load one page of messages and detach from the
 * view.
 */
package com.torrebex.doc.kyj_home.children.message.presenter;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.message.model.MessagePage;

public interface MessagePresenter extends BaseView {

    /**
     * 加载消息列表
     *
     * @param pageData 分页数据
     */
    void loadMessages(MessagePage pageData);

    void detach();

}
