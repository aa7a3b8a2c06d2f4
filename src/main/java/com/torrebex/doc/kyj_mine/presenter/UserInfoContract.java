package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.base.BaseView;

/**
 * Contract for user info, point balance and sum loading, plus cancelling them.
 */
public interface UserInfoContract extends BaseView {
    void loadUserInfo();
    void loadPointBalance();
    void loadSum();
    void cancelRequests();
}
