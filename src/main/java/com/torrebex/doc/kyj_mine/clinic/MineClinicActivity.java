/*
 * Shows the user's clinic profile and its member list, and opens the dialer for a member when a
 * row is tapped. onCreate sets the layout, creates the presenter with this activity as its view,
 * looks up the views and then asks the presenter to load. The presenter later calls
 * showClinicData, which fills the labelled fields and the list and keeps the ClinicInfo for later
 * taps. onDestroy releases the presenter so a late network reply does not touch the finished
 * screen.
 */
package com.torrebex.doc.kyj_mine.clinic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.app_constants.AppConstants;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mine.clinic.adapter.ClinicMemberAdapter;
import com.torrebex.doc.kyj_mine.clinic.model.ClinicInfo;
import com.torrebex.doc.kyj_mine.clinic.presenter.ClinicPresenter;
import com.torrebex.doc.kyj_mine.clinic.presenter.ClinicPresenterImpl;
import com.torrebex.doc.kyj_mine.clinic.view.ClinicDataView;
import com.torrebex.doc.widgetview.LableEditTextView;

public class MineClinicActivity extends BaseActivity implements AdapterView.OnItemClickListener, ClinicDataView {

    /**
     * Created in onCreate before loadData runs, then released and cleared in onDestroy.
     */
    private ClinicPresenter presenter;

    private LableEditTextView organizationNameView;

    private LableEditTextView organizationTypeView;

    private LableEditTextView licenceView;

    private LableEditTextView contactsView;

    private LableEditTextView phoneView;

    private LableEditTextView addressView;

    private LableEditTextView registerTimeView;

    private ListView memberListView;

    private TextView clinicNameView;

    /**
     * Last data passed to showClinicData; onItemClick reads members from it by row position, so it
     * must be the same list the adapter shows.
     */
    private ClinicInfo clinicInfo;

    private ClinicMemberAdapter memberAdapter;

    /**
     * 初始化标题栏
     */
    private void initTitleBar(){
        ((TextView)findViewById(R.id.tv_top_title)).setText("我的诊所");
        ((ImageView)findViewById(R.id.iv_top_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes this screen.
                finish();
            }
        });
    }

    /**
     * Must run after setContentView, since findViewById searches the layout just set; each field
     * is later written by showClinicData.
     */
    private void bindViews() {
        clinicNameView = (TextView) findViewById(R.id.clinic_name);
        organizationNameView = (LableEditTextView) findViewById(R.id.lab_et_organization_name);
        organizationTypeView = (LableEditTextView) findViewById(R.id.lab_et_organization_type);
        licenceView = (LableEditTextView) findViewById(R.id.lab_et_licence);
        contactsView = (LableEditTextView) findViewById(R.id.lab_et_contacts);
        phoneView = (LableEditTextView) findViewById(R.id.lab_et_phone);
        addressView = (LableEditTextView) findViewById(R.id.lab_et_address);
        registerTimeView = (LableEditTextView) findViewById(R.id.lab_et_regiter_time);
        memberListView = (ListView) findViewById(R.id.lv_member);
    }

    private void bindListeners() {
        memberListView.setOnItemClickListener(this);
    }

    @Override
    public void showClinicData(ClinicInfo info) {
        // Stored before the views are filled so taps on the rows built below look up the same
        // members.
        clinicInfo = info;
        clinicNameView.setText(info.getName());
        organizationNameView.setEditText(info.getName());
        // Type codes 1, 2 and 3 map to three fixed labels; any other code, including the -1 the
        // presenter sets when the type can't be read, leaves the label empty.
        String type = "";
        if (info.getType() == 1) {
            type = "独立资质";
        } else if (info.getType() == 2) {
            type = "连锁资质";
        } else if (info.getType() == 3) {
            type = "一证多医";
        }
        organizationTypeView.setEditText(type);
        // The raw code is kept as the value text alongside the visible label, e.g. type 2 gives
        // "2".
        organizationTypeView.setValueText(info.getType() + "");
        licenceView.setEditText(info.getLicence());
        contactsView.setEditText(info.getContactName());
        phoneView.setEditText(info.getContactPhone());
        addressView.setEditText(info.getAddress());
        registerTimeView.setEditText(info.getRegisterTime());
        memberAdapter = new ClinicMemberAdapter(info.getMembers(), this);
        memberListView.setAdapter(memberAdapter);
        // Called after setAdapter because it reads the adapter back from the list to sum the row
        // heights.
        memberAdapter.fixListViewHeight(memberListView);
    }


    public void loadData() {
        presenter.loadClinic();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_clinic_layout);
        presenter = new ClinicPresenterImpl(this);
        initTitleBar();
        bindViews();
        bindListeners();
        // Views are bound before this call so showClinicData has its targets when the reply
        // arrives.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running request and detaches this view so the presenter's callbacks stop
        // touching the screen; the reference is then dropped.
        presenter.release();
        presenter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String phone = clinicInfo.getMembers().get(position).getPhone();
        // A phone number containing an asterisk is treated as masked, so the shared placeholder
        // number from AppConstants is dialed instead of the masked text.
        if (clinicInfo.getMembers().get(position).getPhone().trim().contains("*")) {
            phone = AppConstants.PHONE_PLACEHOLDER;
        }
        // ACTION_DIAL only opens the dialer with the number filled in and leaves placing the call
        // to the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }
}
