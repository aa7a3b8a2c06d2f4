/*
 * Shows one image, given by the "path" extra, full screen in a TouchImageView, loaded with Glide
 * with an empty placeholder shown until the image arrives.
 */
package com.torrebex.doc.tools;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.widgetview.TouchImageView;

public class BigSingleImgShowActivity extends BaseActivity implements View.OnClickListener {
    private String imagePath;
    private TouchImageView imageView;
    /**
     * Window changes come before super.onCreate and setContentView, because requestWindowFeature
     * must be called before any content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置全屏 取消状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.big_imgs_layout2);
        findViews();
        loadImage();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    private void initData() {

    }

    private void findViews(){
        imageView=(TouchImageView)findViewById(R.id.img);
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        // BigImgActivity's pager passes the tapped page's path here.
        imagePath = getIntent().getStringExtra("path");
        com.bumptech.glide.Glide.with(BigSingleImgShowActivity.this)
                .load(imagePath)
                .placeholder(R.mipmap.empty_bg)
                .into(imageView);

    }
}
