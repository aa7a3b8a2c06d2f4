/*
 * Loads the ad whose id came in the intent and shows its first image full screen. The screen
 * closes when a countdown of the ad's display time runs out, on a skip tap, or after an image tap
 * opens the ad's link. The timer and the click handler both use the loaded ad, and onDestroy stops
 * the timer.
 */
package com.torrebex.doc.app_main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.greendao.Advertisement;
import com.torrebex.doc.greendao.AdvertisementDao;
import com.torrebex.doc.kyj_webview.understant.UnderstantWebViewActivity;
import com.torrebex.doc.tools.ConfigPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Full-screen ad started by BaseApplication.showAdvertisement with the stored ad's "id". It closes
 * after the ad's display time, can be skipped when the ad allows it, and a tap opens the ad's link.
 */
public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only after the lookup finds a row. onClick can rely on it because the views get their
     * listeners only after it is assigned.
     */
    private Advertisement ad;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so both window calls come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        List<Advertisement> ads = BaseApplication.getDaoSession().getAdvertisementDao().queryBuilder()
                .where(AdvertisementDao.Properties.id.eq(getIntent().getLongExtra("id", -1))).list();
        // A missing id defaults to -1 and, like any unknown id, finds no row, so the screen closes
        // before a layout is set.
        if (ads.isEmpty()) {
            finish();
            return;
        }
        ad = ads.get(0);
        setContentView(R.layout.activity_advertisement_layout);
        ConfigPrefs.putString2("show_advertisement_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        ImageView image = (ImageView) findViewById(R.id.iv_ad);
        Glide.with(this).load(ad.getImg1()).into(image);
        image.setOnClickListener(this);
        final TextView skip = (TextView) findViewById(R.id.tv_skip);
        skip.setVisibility(ad.getIfSkip() == 1 ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(this);
        // Display time counts seconds, so a value of 5 gives a 5000 ms countdown that ticks once a
        // second.
        timer = new CountDownTimer(ad.getDisplayTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 4998 ms shows 5 and 998 ms shows 1, so a tick
                // never shows 0.
                skip.setText("跳过 " + (millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_ad) {
            // An image tap with no link returns before finish, so the ad stays up until the timer
            // or skip ends it.
            if (ad.getLink() == null || ad.getLink().isEmpty()) return;
            Intent intent = new Intent(this, UnderstantWebViewActivity.class);
            intent.putExtra("title", getString(R.string.app_name));
            intent.putExtra("link", ad.getLink());
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // timer is still null when onCreate returned early for a missing ad.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
