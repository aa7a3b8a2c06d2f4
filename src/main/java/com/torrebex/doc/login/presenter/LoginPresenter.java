/*
 * Contract for a login screen's presenter: request a code, log in, and detach.
 */
package com.torrebex.doc.login.presenter;

import com.torrebex.doc.base.BaseView;

public interface LoginPresenter extends BaseView {
    void sendCode(String phone);

    public void login(String phone, String code);
    
    public void detach(); 
}
