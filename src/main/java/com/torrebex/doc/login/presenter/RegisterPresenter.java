/*
 * Contract for registration: request a code, register with it, then detach.
 */
package com.torrebex.doc.login.presenter;

import com.torrebex.doc.base.BaseView;

public interface RegisterPresenter extends BaseView {
	void sendCode(String phone);

	void register(String phone, String code);

	public void detach();
}
