package com.torrebex.doc.tools;

import android.content.Context;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.e.a_2 {
    @Override
    public void a(Context context, com.bumptech.glide.e_2 glide) {
    }

    @Override
    public void a(Context context, f_2 options) {
        options.a(com.bumptech.glide.load.a_2.PREFER_ARGB_8888);
    }


}
