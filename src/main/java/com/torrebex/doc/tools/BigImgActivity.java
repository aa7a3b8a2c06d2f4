/*
 * Full-screen image browser: it receives a comma-separated list of image paths, shows one page per
 * path in a ViewPager, and keeps a "current/total" counter in step with the selected page.
 * onCreate must run findViews before setupPager, because setupPager writes to the pager and the
 * counter, and bindListeners runs last, so the page listener is attached once the adapter is in
 * place. Tapping a page opens BigSingleImgShowActivity for that single image.
 */
package com.torrebex.doc.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;

/**
 * 图片查看
 */
public class BigImgActivity extends android.support.v4.app.FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private TextView imagePaths;
    private ImageView backView;
    private Button setButton;
    private ImageView img2View;
    private ViewPager viewPager;
    private TextView pageIndicator;
    private ImagePagerAdapter adapter;
    /**
     * Filled from the "imgpath" extra; the adapter keeps the same array, and its length is the
     * total shown in the counter.
     */
    private String[] paths;

    private void setupPager() {
        // On API 23 and above the second block overrides this colour with white plus dark status
        // icons, so the dark colour stays only on API 21 and 22.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.balck_text));
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // 浅色状态栏，深色图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }

        StatusBarUtils.setStatusBarLightMode(this);
        // Splitting on commas gives one page per path, e.g. "a.jpg,b.jpg" yields two pages and the
        // counter starts at "1/2".
        paths = this.getIntent().getStringExtra("imgpath").split(",");
        adapter = new ImagePagerAdapter(paths, this);
        viewPager.setAdapter(adapter);
        pageIndicator.setText(1 + "/" + adapter.paths.length);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        setButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    private void findViews() {
        imagePaths = (TextView) findViewById(R.id.tv_top_title);
        backView = (ImageView) findViewById(R.id.iv_top_back);
        setButton = (Button) findViewById(R.id.btn_set);
        img2View = (ImageView) findViewById(R.id.iv_img2);
        viewPager = (ViewPager) findViewById(R.id.vp_page);
        pageIndicator = (TextView) findViewById(R.id.tv_current);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has a case here; it closes the viewer.
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_imgs_layout);
        findViews();
        setupPager();
        bindListeners();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so selecting the third of five pages shows "3/5".
        pageIndicator.setText((position + 1) + "/" + adapter.paths.length);
    }

    /**
     * Each page view is its own key object: instantiateItem returns the view it added,
     * isViewFromObject matches by identity, and destroyItem removes that same view.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public String[] paths;
        public Context context;
        private LayoutInflater inflater;

        //构造函数，设置数据源
        public ImagePagerAdapter(String[] paths, Context context) {
            this.paths = paths;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        //将View添加到ViewPager容器中，同时并将它返回
        public View createPage(ViewGroup container, final int position) {
            final String path = paths[position];
            // Inflated without a parent and then added to the container by hand, since
            // instantiateItem is responsible for putting the page into the container.
            View view = inflater.inflate(R.layout.zoom_image_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            com.bumptech.glide.Glide.with(context).load(path).into(imageView);
            container.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path captured for this page is passed under "path", the extra
                    // BigSingleImgShowActivity reads.
                    Intent intent = new Intent(ImagePagerAdapter.this.context, BigSingleImgShowActivity.class);
                    intent.putExtra("path", path);
                    ImagePagerAdapter.this.context.startActivity(intent);
                }
            });
            return view;
        }

        /**
         * 从当前container中删除指定位置
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * 获取要滑动的控件的数量
         */
        @Override
        public int getCount() {
            return paths.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * 判断一个view是否和一个key相关，在大部分情况下这样写就好了
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


}
