package com.torrebex.doc.kyj_mine.presenter;

import com.torrebex.doc.base.BaseView;

/**
 * Contract for user info and point balance loading, clearing the device token, and cancelling them.
 */
public interface UserInfoContract extends BaseView {
    void loadUserInfo();
    void loadPointBalance();
    void clearDeviceToken();
    void cancelRequests();
}
