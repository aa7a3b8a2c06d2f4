/*
 * View contract driven by the message presenter: it receives the filled page and is told when
 * loading ends.
 */
package com.torrebex.doc.kyj_home.children.message.view;

import com.torrebex.doc.base.BaseView;
import com.torrebex.doc.kyj_home.children.message.model.MessagePage;

public interface MessageView extends BaseView {

    /**
     * 显示消息列表
     *
     * @param pageData 页面数据
     */
    void showMessages(MessagePage pageData);

    /**
     * 隐藏等待
     */
    void hideLoading();

}
