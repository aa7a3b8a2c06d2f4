/*
 * Contract for a presenter that fetches and clears a shop login token.
 */
package com.torrebex.doc.kyj_yzmall.presenter;

import com.torrebex.doc.base.BaseView;

public interface TokenLoader extends BaseView {

    public void loadToken();

    public void clearToken();
}
