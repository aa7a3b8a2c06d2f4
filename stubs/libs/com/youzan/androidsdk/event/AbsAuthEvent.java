// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdk.event;

import android.content.Context;

/** The page asks for the user's login; success tells whether it may go on. */
public abstract class AbsAuthEvent implements Event {
    public abstract void call(Context context, boolean success);
}
