/*
 * Glide module that registers no extra components and makes Glide prefer ARGB_8888 decoding,
 * giving full colour and alpha at more memory per pixel.
 */
package com.torrebex.doc.tools;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder options) {
        options.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }


}
