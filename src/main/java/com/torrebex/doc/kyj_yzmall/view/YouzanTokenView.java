/*
 * View that receives a shop token once the backend supplies it.
 */
package com.torrebex.doc.kyj_yzmall.view;

import com.torrebex.doc.base.BaseView;
import com.youzan.androidsdk.YouzanToken;

public interface YouzanTokenView extends BaseView {

    public void onTokenReady(YouzanToken token);
}
