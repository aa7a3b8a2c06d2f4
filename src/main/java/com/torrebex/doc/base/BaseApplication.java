/*
 * Sets up app-wide services once and shows splash or home advertisements when the app comes to the
 * foreground. onCreate stores the application context in a static field, then builds the Retrofit
 * API, the main greenDAO session and the SDKs, which other code reaches through static getters. A
 * lifecycle callback counts started activities, and when the count rises from zero it works out
 * the minutes since the last shown ad and calls showAdvertisement. showAdvertisement syncs the ad
 * table from the server on a background thread and, at the same time, picks a due ad from the
 * local table and opens AdvertisementActivity with its id.
 */
package com.torrebex.doc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_main.AdvertisementActivity;
import com.torrebex.doc.app_main.model.AppInfo;
import com.torrebex.doc.greendao.Advertisement;
import com.torrebex.doc.greendao.AdvertisementDao;
import com.torrebex.doc.greendao.DaoMaster;
import com.torrebex.doc.greendao.DaoSession;
import com.torrebex.doc.greendao.DatabaseOpenHelper;
import com.torrebex.doc.network.ApiClient;
import com.torrebex.doc.network.ApiService;
import com.torrebex.doc.network.HttpClientProvider;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.NetworkUtils;
import com.torrebex.doc.tools.UmengPush;
import com.torrebex.doc.tools.WeChatShare;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;
import com.youzan.androidsdkx5.YouzanPreloader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseApplication extends MultiDexApplication {

    /**
     * Set first in onCreate; the static helpers read it, so they work only after onCreate has run.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Forces a font scale of 1 and sets scaledDensity equal to density, so sp units size like dp
     * whatever the system font setting. The Configuration from getResources() is changed in place,
     * then applied to the base context's resources.
     */
    private void resetFontScale(Activity activity) {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1;//1为默认字体大小
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dm.scaledDensity = configuration.fontScale * dm.density;
        getBaseContext().getResources().updateConfiguration(configuration, dm);
    }

    /**
     * Two paths run side by side. The thread refreshes the local ad table from the server, while
     * the code after start() reads the table at once without waiting, so the ad picked comes from
     * what was stored before this sync finishes. A minutesSinceLastAd below zero means unknown,
     * and each ad's age since creation is used instead.
     */
    public static void showAdvertisement(final Activity activity, final long minutesSinceLastAd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1表示欢迎页广告，2表示首页广告
                int type;
                // The welcome screen asks for type 1 ads and every other activity for type 2; the
                // local lookup below repeats the same rule.
                if (activity.getLocalClassName().contains("WellcomeAdvertisementActivity")){
                    type=1;
                }else {
                    type=2;
                }
                //判断网络是否有，联网更新广告列表
                if (NetworkUtils.isNetworkAvailable(getAppContext())) {
                    ApiClient.getSplashScreen(type).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                // One try covers the whole response. A record missing a required
                                // field, or a create_at that doesn't match the date pattern,
                                // throws and stops both the remaining records and the stale-ad
                                // cleanup below; records saved before it stay.
                                try {
                                    if (response.body() != null) {
                                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date now = new Date(System.currentTimeMillis());
                                        List<AppInfo> appInfos = new ArrayList<>();
                                        String s = response.body().string();
                                        JSONObject jsonObject = new JSONObject(s);
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            AppInfo appInfo = new AppInfo();
                                            // AppInfo is only a carrier here: its createdAt holds
                                            // the ad id, which the lookup and the cleanup below
                                            // compare with Advertisement ids.
                                            appInfo.setCreatedAt(jsonArray.getJSONObject(i).getLong("id"));//广告id
                                            appInfo.setUpdatedAt(jsonArray.getJSONObject(i).getLong("type"));//广告类型1表示欢迎页广告，2表示首页广告
                                            appInfo.setName(jsonArray.getJSONObject(i).getString("img1"));
                                            appInfo.setAvatarUrl(jsonArray.getJSONObject(i).getString("img2"));
                                            appInfo.setDescription(jsonArray.getJSONObject(i).getString("img3"));
                                            appInfo.setRemark(jsonArray.getJSONObject(i).getString("img4"));
                                            // interval_time and if_skip are optional, falling back
                                            // to 0 and 1 when missing or not numeric; every other
                                            // field is required.
                                            try {
                                                //广告间隔时长
                                                appInfo.setEndAt(jsonArray.getJSONObject(i).getLong("interval_time"));
                                            } catch (Exception e) {
                                                appInfo.setEndAt(0L);
                                            }
                                            try {
                                                //是否可跳过广告
                                                appInfo.setVersion(jsonArray.getJSONObject(i).getLong("if_skip"));
                                            } catch (Exception e) {
                                                appInfo.setVersion(1L);
                                            }
                                            appInfo.setStartAt(jsonArray.getJSONObject(i).getLong("display_time"));//显示时长
                                            appInfo.setVersionCode(jsonArray.getJSONObject(i).getLong("stop_time"));
                                            appInfo.setExpiredAt(jsonArray.getJSONObject(i).getLong("if_sign"));
                                            appInfo.setIconUrl(jsonArray.getJSONObject(i).getString("linkurl"));
                                            appInfo.setTag(jsonArray.getJSONObject(i).getString("update_at"));//更新时间
                                            appInfo.setToken(jsonArray.getJSONObject(i).getString("create_at"));//创建时间
                                            appInfos.add(appInfo);
                                            //存储广告，首先判断是否存在，若存在则更新，否则插入
                                            List<Advertisement> list = BaseApplication.getDaoSession().getAdvertisementDao().queryBuilder()
                                                    .where(AdvertisementDao.Properties.id.eq(appInfo.getCreatedAt())).list();
                                            // An existing row gets its creation time, flags,
                                            // interval, link and images overwritten; its type and
                                            // display time keep the values from when it was first
                                            // inserted.
                                            if (list != null && list.size() > 0) {
                                                Advertisement ad = list.get(0);
                                                // Stored as epoch milliseconds; the due check below
                                                // measures an ad's age from this value.
                                                ad.setCreatTime(dateFormat.parse(appInfo.getToken()).getTime());//创建广告的时间
                                                ad.setStopTime(appInfo.getVersionCode());
                                                ad.setIfSign(appInfo.getExpiredAt());
                                                ad.setIfSkip(appInfo.getVersion());
                                                ad.setIntervalTime(appInfo.getEndAt());
                                                ad.setLink(appInfo.getIconUrl());
                                                ad.setImg1(appInfo.getName());
                                                ad.setImg2(appInfo.getAvatarUrl());
                                                ad.setImg3(appInfo.getDescription());
                                                ad.setImg4(appInfo.getRemark());
                                                BaseApplication.getDaoSession().getAdvertisementDao().update(ad);
                                            } else {
                                                Advertisement ad = new Advertisement(appInfo.getCreatedAt(), appInfo.getUpdatedAt(),
                                                        appInfo.getStartAt(), appInfo.getVersionCode(), appInfo.getEndAt(), 0L,
                                                        dateFormat.parse(appInfo.getToken()).getTime()
                                                        , appInfo.getExpiredAt(), appInfo.getVersion(),
                                                        appInfo.getName(), appInfo.getAvatarUrl()
                                                        , appInfo.getDescription(), appInfo.getRemark(), appInfo.getIconUrl());
                                                BaseApplication.getDaoSession().getAdvertisementDao().insert(ad);
                                            }
                                        }
                                        //保存全量广告之后删除已经不存在的广告
                                        List<Advertisement> advertisements = BaseApplication.getDaoSession().getAdvertisementDao().queryBuilder().where(AdvertisementDao.Properties.type.eq(type)).list();
                                        for (Advertisement ad : advertisements) {
                                            //判断本地广告是否存在于获取的广告中，若存在则不操作，否则删除本地广告
                                            boolean isDelete = true;
                                            for (AppInfo appInfo : appInfos) {
                                                if (ad.getId() == appInfo.getCreatedAt()) {
                                                    isDelete = false;
                                                    break;
                                                }
                                            }
                                            if (isDelete) {
                                                getDaoSession().getAdvertisementDao().delete(ad);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
                }
                }
        }).start();

        //检测本地存储的广告列表，若存在则直接取出一条广告显示
        int type=0;
        if (activity.getLocalClassName().contains("WellcomeAdvertisementActivity")){
            type=1;
        }else {
            type=2;
        }
        Date now = new Date(System.currentTimeMillis());
        List<Advertisement> advertisements = BaseApplication.getDaoSession().getAdvertisementDao().queryBuilder().where(AdvertisementDao.Properties.type.eq(type)).list();
//        要出现的广告列表
        final List<Advertisement> shown=new ArrayList<>();
        // Each stored ad of the caller's type is tested for being due; an ad whose creatTime is 0
        // is never skipped.
        for (Advertisement ad : advertisements) {
            DateFormat ntime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time=ntime.format(new Date(ad.getCreatTime()));
            System.out.println("历史时间"+time);
            // Age since creation in whole minutes, used only while no ad has been shown. Example:
            // 90 minutes since the last shown ad (or since creation) with interval_time 2 gives
            // 90 - 120 = -30, not yet due.
            long diff = now.getTime() - ad.getCreatTime();
            // The days, hours and minutes split recombines to whole minutes. Example: 90,061,000
            // ms gives 1 day, 1 hour and 1 minute, so 1440 + 60 + 1 = 1501 minutes in elapsed
            // below.
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000 * 60* 60);
            long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000 * 60* 60 ))/(1000* 60);
            System.out.println(""+days+"天"+hours+"小时"+minutes+"分");
            // Minutes since the last shown ad are used when known; otherwise the age since creation.
            long elapsed = minutesSinceLastAd >= 0 ? minutesSinceLastAd : (days*24*60+hours*60+minutes);
            // interval_time is multiplied by 60 and set against minutes, so it acts as hours; a
            // diffTime of exactly 0 already counts as due.
            long diffTime=elapsed-ad.getIntervalTime()*60;
            //未达到显示广告
            if(diffTime<0&&ad.getCreatTime()!=0){
                continue;
            }
            shown.add(ad);
        }
        //此处跳转到广告页面，完成广告显示功能
        //若为欢迎页面以及从首页获得的未显示广告列表为空都不显示广告列表
        if (activity.getLocalClassName().equals("com.torrebex.doc.app_main.WellcomeAdvertisementActivity")||shown.size()<=0){
            return;
        }

        // Picks one due ad from a random whole number 0 to 99 taken modulo the list size. Example:
        // Math.random() of 0.473 gives 47, and with three due ads 47 % 3 = 2, the third. The list
        // is non-empty here, so the index is always valid.
        final int index= (int) (Math.random()*100)%shown.size();
        // The ad page opens only for activities whose local class name contains
        // "com.torrebex.doc".
        if (activity.getLocalClassName().contains("com.torrebex.doc")){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the ad id travels, under the "id" extra; overridePendingTransition(0,
                    // 0) straight after startActivity makes the switch without animation.
                    Intent intent=new Intent(activity, AdvertisementActivity.class);
                    intent.putExtra("id",shown.get(index).getId());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0,0);

                }
            });
        }
    }

    private boolean initialized = false;

    private static String token = null;
    private static ApiService mallApi = null;

    /**
     * The main session is created in onCreate and is null before it; the address session is
     * created on first access.
     */
    private static DaoSession daoSession = null;
    private static DaoSession addressDaoSession = null;

    /**
     * Paths on shared external storage; only imageDir is created at start-up, and mkdirs creates
     * rootDir with it.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SZQUIKNOS/";
    public static final String imageDir = rootDir + "/imgs/";
    public static final String pdfDir = rootDir + "/pdfs/";
    public static final String pdfTempDir = rootDir + "/pdfsTemp/";

    /**
     * Activities started and not yet stopped: it moves from 0 to 1 when the app comes to the
     * foreground and back to 0 when the last visible activity stops.
     */
    public int startedActivityCount = 0;

    public static ApiService getMallApi() {
        return mallApi;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Opens torrebex_addr.db on the first request; it needs appContext, so only works after
     * onCreate.
     */
    public static DaoSession getAddressDaoSession() {
        if (addressDaoSession == null) initAddressDatabase();
        return addressDaoSession;
    }

    /**
     * Same file name that initDatabase opens, so this is the path of the main database.
     */
    public static String getDbPath() {
        return appContext.getDatabasePath("torrebex.db").getPath();
    }

    /**
     * Reads the "token_id" preference on every call, so a changed token is seen at once; the
     * static field only keeps the last value read.
     */
    public static String getToken() {
        token = ConfigPrefs.getString("token_id", "");
        return token;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, since the init calls below and the static helpers read appContext.
        this.appContext = this;

        // Order matters: the HTTP client exists before Retrofit uses it, and the database session
        // exists before the lifecycle callbacks, whose ad check queries it, are registered.
        createDirs();
        initNetwork();
        initRetrofit();
        initDatabase();
        enableStrictMode();
        initAppManager();
        initCrashHandler();
        resetResources();
        initYouzanSdk();
        registerLifecycleCallbacks();
        initSmartRefresh();
    }

    /**
     * Registers global builders that SmartRefreshLayout uses for each refresh layout that has no
     * header or footer of its own.
     */
    private void initSmartRefresh() {

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {

                ClassicsHeader header = new ClassicsHeader(context);
                // This static text applies to all ClassicsHeader instances and is set again each
                // time a header is built; the footer's loading text below works the same way.
                ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";

                layout.setPrimaryColorsId(R.color.white, R.color.text_gray3);   //全局设置主题颜色
                layout.setPrimaryColors(getAppContext().getResources().getColor(R.color.white));
                return header;
            }
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter header=new ClassicsFooter(context);
                header.setDrawableSize(20F);
                ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载...";
                return header;

            }
        });
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                UmengPush.notifyAppStart();
                resetFontScale(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.v("jdoe", activity + "onActivityStarted");
                // Only the step up from zero started activities, the app coming to the foreground,
                // can lead to an ad.
                if (startedActivityCount == 0) {
                    Log.v("jdoe", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    // These three screens skip the ad but still count up, keeping the count
                    // balanced with the decrement in onActivityStopped.
                    if (activity.getLocalClassName().equals("com.torrebex.doc.app_main.AdvertisementActivity")){
                        startedActivityCount++;
                        return;
                    }
                    if (activity.getLocalClassName().equals("com.torrebex.doc.kyj_mine.docinfo.MineEditBaseInfoActivity")){
                        startedActivityCount++;
                        return;
                    }
                    //提交订单页面不跳转到广告
                    if (activity.getLocalClassName().equals("com.torrebex.doc.kyj_mall.goods_detail.activity.FillOrderActivity")){
                        startedActivityCount++;
                        return;
                    }

                    //距上次展示广告的分钟数，解析失败时为-1
                    long minutes=-1;
                    try {
                        String time=ConfigPrefs.getString("show_advertisement_time","");
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date now = new Date(System.currentTimeMillis());
                        Date updateAt=dateFormat.parse(time);
                        long diff = now.getTime() - updateAt.getTime();
                        long days = diff / (1000 * 60 * 60 * 24);
                        long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000 * 60* 60);
                        minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000 * 60* 60 ))/(1000* 60);
                        System.out.println(""+days+"天"+hours+"小时"+minutes+"分");
                        // Recombined into the total elapsed minutes.
                        minutes=(days*24*60) + 60*hours + minutes;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The minutes value decides in showAdvertisement whether an ad is due.
                    showAdvertisement(activity,minutes);
                }
                // Counts every started activity, the first one included.
                startedActivityCount++;
            }
            @Override
            public void onActivityResumed(Activity activity) {}
            @Override
            public void onActivityPaused(Activity activity) {}
            @Override
            public void onActivityStopped(Activity activity) {
                Log.v("jdoe", activity + "onActivityStopped");
                // Pairs with the increment in onActivityStarted; at zero no activity of the app is
                // visible.
                startedActivityCount--;
                //APP彻底切换到后台
                if (startedActivityCount == 0) {
                    Log.v("jdoe", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                }
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    private void initAppManager() {
        UmengPush.initPush(this);
    }

    private void initCrashHandler() {
        WeChatShare.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void createDirs() {
        File imageHeadDir = new File(imageDir);
        if (!imageHeadDir.exists()) imageHeadDir.mkdirs();
    }

    private void initNetwork() {
        HttpClientProvider.getClient();
    }

    private void initRetrofit() {
        // The API shares the HttpClientProvider client and decodes JSON with Gson; getMallApi
        // returns null until this has run.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://mall.example")
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mallApi = retrofit.create(ApiService.class);
    }

    private void resetResources() {
        // Applies a freshly defaulted Configuration, font scale 1 among its values, to the
        // application resources whatever the system settings.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config,resources.getDisplayMetrics());
    }

    private void initDatabase() {
        // The writable database is opened on the main thread during start-up, and its session
        // serves every DAO reached through getDaoSession, the ad table included.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(this, "torrebex.db", null, false);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    private static void initAddressDatabase() {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(appContext, "torrebex_addr.db", null, true);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        addressDaoSession = daoMaster.newSession();
    }

    private void enableStrictMode() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    private void initYouzanSdk() {
        //使用腾讯X5内核初始化
        YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
        // The shop home page is preloaded only after the SDK has been initialized with the X5
        // adapter.
        YouzanPreloader.preloadHtml(this, "https://h5.youzan.com/wscshop/showcase/homepage?alias=YOUR_SHOP_ALIAS");
    }
}
