/*
 * Shows a full-screen splash screen, then opens the phone login screen after a fixed 3000 ms
 * delay. If the activity was opened from a link, the link text is saved in preferences and also
 * sets the launch type and goods id. Without a link, the saved text is cleared. The login screen
 * receives the type, the goods id and whether a link was present.
 */
package com.torrebex.doc.app_main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.login.LoginPhoneActivity2;
import com.torrebex.doc.tools.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎页
 */
public class WellcomeActivity extends Activity {
	//手机bundle传递数据
	private int type = 0;//0=欢迎界面进入，1=短信界面，2=标签打开分享页面
	/**
	 * Stays 0 unless a share link ends in a number after its last '='.
	 */
	private long goodsId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title-less feature and fullscreen flags are set before super.onCreate and
		// setContentView, because Android rejects requestWindowFeature once content has been
		// added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		final Uri uri=this.getIntent().getData();
		if(uri!=null){
			String scheme = uri.toString();// 获取网页上的Url
			PreferenceUtil.putString("sms_msg_content",scheme);
			if(scheme.contains("quiknoscic://doc:8080/path?query")){//短信链接跳转
				type = 1;
			}else if(scheme.contains("shopgoodsdetail")){//标签分享商品跳转
				type = 2;
				// Takes everything after the last '=', so "...shopgoodsdetail?id=42" gives "42"; a
				// non-number is only logged, which leaves goodsId at 0 while type stays 2.
				String good_id = scheme.substring(scheme.lastIndexOf("=")+1);
				try {
					goodsId = Long.parseLong(good_id);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}else{
			// Clears any link text saved by an earlier launch so later screens do not act on it.
			PreferenceUtil.putString("sms_msg_content","");
		}



		setContentView(R.layout.wellcome_activity_layout);
		//欢迎界面到登陆
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent loginIntent = new Intent(WellcomeActivity.this,LoginPhoneActivity2.class);
				loginIntent.putExtra("islgolp",uri!=null);//uri!=null 表示从短信或者其他跳转而来
				loginIntent.putExtra("type",type);
				loginIntent.putExtra("goods_id",goodsId);
				startActivity(loginIntent);
				// Finishing removes the splash from the back stack, so pressing back on the login
				// screen does not return here.
				finish();
			}
		},3000);



	}
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume are paired here so each visible period of this screen is
		// counted as one session.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
