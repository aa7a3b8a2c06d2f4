/*
 * Settings actions: checking for an app update and logging out.
 */
package com.torrebex.doc.kyj_mine.set.presenter;

import com.torrebex.doc.base.BaseView;

public interface SettingPresenter extends BaseView {
    void checkUpdate();
    void logout();
}
