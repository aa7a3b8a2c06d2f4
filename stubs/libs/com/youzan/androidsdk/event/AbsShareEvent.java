// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

/** The user shares a goods page. */
public abstract class AbsShareEvent implements Event {
    public abstract void call(Context context, GoodsShareModel model);
}
