// Stand-in for the YouZan shop SDK (com.youzan.androidsdk, com.youzan.androidsdkx5), written from this app's calls; no registry serves it.
package com.youzan.androidsdk.model.goods;

/** The goods page a page asks to share. */
public class GoodsShareModel {
    private String title;
    private String desc;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
