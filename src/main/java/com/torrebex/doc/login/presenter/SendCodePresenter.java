/*
 * Contract for presenters that only request a verification code, then detach.
 */
package com.torrebex.doc.login.presenter;

import com.torrebex.doc.base.BaseView;

public interface SendCodePresenter extends BaseView {
	void sendCode(String phone);

	void detach();
}
