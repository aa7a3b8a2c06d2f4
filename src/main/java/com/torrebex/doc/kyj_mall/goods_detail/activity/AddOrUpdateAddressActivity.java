/*
 * Collects a shipping address in a form and hands it to SavePresenter. When editing, onCreate
 * fills the form from the extras. The area field opens AreaPicker, whose two callbacks set the
 * shown text and the street code. save checks the fields in order before passing the Address on.
 * The presenter answers in onAddressSaved, which returns RESULT_OK and closes on success, and
 * onDestroy detaches it.
 */
package com.torrebex.doc.kyj_mall.goods_detail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;
import com.torrebex.doc.kyj_mall.goods_detail.presenter.SaveContract;
import com.torrebex.doc.kyj_mall.goods_detail.presenter.SavePresenter;
import com.torrebex.doc.kyj_mall.goods_detail.view.GoodsDetailPageView;
import com.torrebex.doc.widgetview.AreaPicker;

/**
 * Adds a shipping address (isAdd, the default) or edits the one given in the extras (id, name,
 * phone, area_name, area_code, address, isDefault). The area comes from AreaPicker down to the
 * street, whose code is sent. firAdd marks the doctor's first address, which is the default.
 * SavePresenter reports a saved address through onAddressSaved(true).
 */
public class AddOrUpdateAddressActivity extends BaseActivity implements GoodsDetailPageView,
        View.OnClickListener, AreaPicker.AreaListener {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private TextView areaText;
    private CheckBox defaultBox;
    private boolean isAdd;
    /**
     * One object is reused across save attempts. The area code, and when editing the id, are
     * stored here before the form fields are copied in.
     */
    private Address address = new Address();
    private SaveContract presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_add_address_layout);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressEdit = (EditText) findViewById(R.id.et_address);
        areaText = (TextView) findViewById(R.id.tv_area);
        defaultBox = (CheckBox) findViewById(R.id.cb_default);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        areaText.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing isAdd means add, so the edit extras are read only when the caller sends false.
        isAdd = intent.getBooleanExtra("isAdd", true);
        ((TextView) findViewById(R.id.tv_top_title)).setText(isAdd ? "新增收货地址" : "编辑收货地址");
        if (!isAdd) {
            // -1 when the id extra is absent.
            address.setId(intent.getLongExtra("id", -1));
            // Keeping the given area code lets an edit be saved without reopening the picker.
            address.setAreaCode(intent.getStringExtra("area_code"));
            nameEdit.setText(intent.getStringExtra("name"));
            phoneEdit.setText(intent.getStringExtra("phone"));
            areaText.setText(intent.getStringExtra("area_name"));
            addressEdit.setText(intent.getStringExtra("address"));
            defaultBox.setChecked(intent.getBooleanExtra("isDefault", false));
        }
        // Applied after the edit extras, so it overrides isDefault: the box is ticked and cannot
        // be changed.
        if (intent.getBooleanExtra("firAdd", false)) {
            defaultBox.setChecked(true);
            defaultBox.setEnabled(false);
        }
        presenter = new SavePresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.tv_area:
                showDialog(new AreaPicker().createAreaDialog(this, this));
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String detail = addressEdit.getText().toString().trim();
        // The checks run in this order and only the first failure is shown: an empty name with a
        // 10-digit phone reports just the name.
        if (name.equals("")) {
            showToast("请输入收货人姓名");
        } else if (phone.length() != 11) {
            showToast("请输入正确的手机号码");
        } else if (address.getAreaCode() == null || address.getAreaCode().equals("")) {
            showToast("请选择所在地区");
        } else if (detail.equals("")) {
            showToast("请输入详细地址");
        } else {
            address.setName(name);
            address.setPhone(phone);
            address.setAddress(detail);
            address.setDefault(defaultBox.isChecked());
            // isAdd tells the presenter whether this is a new address; when editing, address also
            // carries the id from the extras.
            presenter.save(isAdd, address);
        }
    }

    @Override
    public void onAreaPicked(String province, String city, String district, String street) {
        // Sets only the display text; the code that is sent comes from onAreaIdPicked.
        areaText.setText(province + city + district + street);
    }

    @Override
    public void onAreaIdPicked(long streetId) {
        // Stored as the street id's decimal text, so the id 1234 becomes "1234".
        address.setAreaCode(streetId + "");
    }

    /**
     * True once the server answered 保存成功: back to the caller, which reloads its addresses.
     */
    @Override
    public void onAddressSaved(boolean saved) {
        if (saved) {
            showToast("保存成功");
            // The result intent is empty, so the caller learns only that a save happened, not what
            // was saved.
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            showToast("保存失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, once the screen is being torn down.
        presenter.detach();
    }
}
