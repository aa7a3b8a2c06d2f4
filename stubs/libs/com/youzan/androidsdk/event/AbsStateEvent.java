// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdk.event;

import android.content.Context;

/** The page's state (history, loading) has changed. */
public abstract class AbsStateEvent implements Event {
    public abstract void call(Context context);
}
