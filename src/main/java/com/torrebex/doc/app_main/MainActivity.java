/*
 * Builds each bottom tab's fragment on its first visit and keeps it in a map keyed by the tab's
 * view id. A switch hides the current fragment and shows or adds the chosen one in a single
 * transaction. currentTab is the shared state: it decides whether a tap switches tabs or posts an
 * event, and whether back goes to the shop browser. The relogin receiver lives from onCreate to
 * onDestroy.
 */
package com.torrebex.doc.app_main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseFragmentActivity;
import com.torrebex.doc.constants.AppConstants;
import com.torrebex.doc.kyj_diagnosis.DiagnosisFragment;
import com.torrebex.doc.kyj_home.view.HomeFragment;
import com.torrebex.doc.kyj_outpatient.OutpatientFragment;
import com.torrebex.doc.kyj_mine.MineFragment;
import com.torrebex.doc.kyj_webview.understant.SpecialMsgFragment;
import com.torrebex.doc.kyj_yzmall.YouzanFragment;
import com.torrebex.doc.login.LoginPhoneActivity2;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.tools.ValueHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen: five bottom tabs (rb_item1..rb_item5), each showing its fragment. A tap on the
 * tab already shown posts its id on EventBus, and that tab's fragment reloads. A relogin broadcast
 * (an expired token) returns to the login screen.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Static handle to the live main screen. onDestroy clears it only while it still points here,
     * so an older instance destroyed after a newer one was created leaves the newer handle in
     * place.
     */
    public static MainActivity instance;
    public View statusBar;

    private static final int[] TAB_IDS = {R.id.rb_item1, R.id.rb_item2, R.id.rb_item3, R.id.rb_item4, R.id.rb_item5};
    /**
     * Fragments by tab view id; a tab has no entry until it is first shown.
     */
    private final SparseArray<Fragment> tabs = new SparseArray<>();
    /**
     * Starts at 0, which matches no tab id, so the first showTab finds nothing to hide.
     */
    private int currentTab;

    private final BroadcastReceiver reloginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the stored login state before leaving. The two task flags clear the whole
            // task, so back cannot return to this screen.
            ConfigPrefs.putBoolean2("user_login_state", false);
            Intent login = new Intent(MainActivity.this, LoginPhoneActivity2.class);
            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        instance = this;
        statusBar = findViewById(R.id.v_status_bar);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Must stay paired with the unregister in onDestroy, or the receiver outlives the
        // activity.
        registerReceiver(reloginReceiver, new IntentFilter("com.quicknos.relogin"));
        // Tabs restored by the system are dropped so only the fresh ones are shown.
        if (getSupportFragmentManager().getFragments() != null) {
            // After the activity is recreated, the tabs map starts empty. Without this step,
            // showTab would add new fragments on top of the restored ones.
            FragmentTransaction restoredTransaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null) restoredTransaction.remove(restored);
            }
            restoredTransaction.commit();
        }
        showTab(R.id.rb_item1);
    }

    @Override
    public void onClick(View v) {
        // The event carries the tab's view id, not a position index.
        if (v.getId() == currentTab) {
            EventBus.getDefault().post(new ValueHolder(currentTab));
        } else {
            showTab(v.getId());
        }
    }

    public void showTab(int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment shown = tabs.get(currentTab);
        if (shown != null) transaction.hide(shown);
        Fragment fragment = tabs.get(id);
        // The big-data statement stands in front of the diagnosis tab until it is agreed to.
        if (fragment instanceof SpecialMsgFragment && ConfigPrefs.getBoolean("show_big_data_especially", false)) {
            // The flag is read on every switch. A statement fragment cached before agreement is
            // therefore removed here, and createTab builds the diagnosis fragment in its place.
            transaction.remove(fragment);
            fragment = null;
        }
        // createTab returns null for an id outside TAB_IDS, and then nothing is added or stored.
        if (fragment == null) {
            fragment = createTab(id);
            if (fragment != null) {
                tabs.put(id, fragment);
                transaction.add(R.id.fl_content, fragment);
            }
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        ((RadioButton) findViewById(id)).setChecked(true);
        // The next showTab reads this to know which fragment to hide, and onClick and
        // onBackPressed read it too.
        currentTab = id;
    }

    private Fragment createTab(int id) {
        switch (id) {
            case R.id.rb_item1:
                return new HomeFragment();
            case R.id.rb_item2:
                return new OutpatientFragment();
            case R.id.rb_item3:
                // An unset flag counts as not agreed, so a fresh install sees the statement first.
                if (!ConfigPrefs.getBoolean("show_big_data_especially", false)) return new SpecialMsgFragment();
                return new DiagnosisFragment();
            case R.id.rb_item4:
                return new YouzanFragment();
            case R.id.rb_item5:
                return new MineFragment();
            default:
                return null;
        }
    }

    /** Back on the shop tab steps back through the shop's pages first. */
    @Override
    public void onBackPressed() {
        Fragment shown = tabs.get(currentTab);
        // The shop browser takes back only while it has pages to return to; otherwise the default
        // back handling runs.
        if (currentTab == R.id.rb_item4 && shown instanceof YouzanFragment && ((YouzanFragment) shown).canGoBack()) {
            EventBus.getDefault().post(new ValueHolder(AppConstants.YOUZAN_GO_BACK));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(reloginReceiver);
        // Guards against clearing a handle that a newer instance has already set.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
