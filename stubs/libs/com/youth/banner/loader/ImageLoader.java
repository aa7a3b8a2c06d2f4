// Stand-in for youth Banner 1.4 (com.youth.banner), written from this app's calls; no registry serves it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Shows one banner image (path is an element of the list given to Banner.setImages) in the page's ImageView. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);
}
