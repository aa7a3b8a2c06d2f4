/*
 * Drives an order-filling screen: it asks an AddressPresenter for the goods and the delivery
 * address, shows prices, quantity and point-deduction controls, and submits an order built into a
 * GoodsInfo. Data arrives through presenter callbacks: showRegion stores the loaded Order in
 * goodsDetail and draws it, showAddress fills the address views and orderInfo, showMessage records
 * each uploaded image and continues the upload chain, and showArea handles the order response.
 * Price state lives in the text of views such as totalUsePointText and totalMoneyText, which
 * refreshPrices and confirmPointReplace write and which refreshPointState, validateAndSubmit and
 * showArea parse back, so those views must hold plain numbers. Submitting runs submitOrder, then
 * uploads image groups one at a time if there are any, then runs validateAndSubmit, and ends on a
 * payment or order-detail screen depending on whether cash is still owed.
 */
package com.torrebex.doc.kyj_mall.goods_detail.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mall.convert.OrderDetailActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewPayActivity;
import com.torrebex.doc.kyj_mall.goods_detail.adapter.FillOrderGroupAdapter;
import com.torrebex.doc.kyj_mall.goods_detail.adapter.FillOrderMsgAdapter;
import com.torrebex.doc.kyj_mall.goods_detail.model.Address;
import com.torrebex.doc.kyj_mall.goods_detail.model.GoodsInfo;
import com.torrebex.doc.kyj_mall.goods_detail.model.Order;
import com.torrebex.doc.kyj_mall.goods_detail.model.Gallery;
import com.torrebex.doc.kyj_mall.goods_detail.model.Region;
import com.torrebex.doc.kyj_mall.goods_detail.presenter.AddressPresenter;
import com.torrebex.doc.kyj_mall.goods_detail.presenter.AddressContract;
import com.torrebex.doc.kyj_mall.goods_detail.view.AddressEditView;
import com.torrebex.doc.kyj_mine.flags.AppFlags;
import com.torrebex.doc.tools.CameraActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.MaxLinesTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements AddressEditView so the presenter can call back into it, and is also the single click
 * and touch listener for every page view and dialog button, dispatching by view id in onClick.
 */
public class FillOrderActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AddressEditView {
    private ImageView backButton;
    private TextView titleText;

    private LinearLayout layoutRoot; // 整个界面

    private LinearLayout locLayout; // 有地址时出现

    private LinearLayout goodsInfoLayout; // 商品信息布局
    private ImageView nextIcon;
    private ImageView goodsIcon; // 商品图标
    private MaxLinesTextView goodsNameText; // 商品名称
    private TextView specNameText; // 商品规格
    private TextView oldPriceText; // 商品价格

    private ImageView countMinButton;
    private EditText countEdit; // 购买数量
    private ImageView countAddButton;

    private LinearLayout pointReplaceDetailLayout; // 积点抵换



    private LinearLayout shippingTypeLayout; // 配送方式
    private TextView shippingTypeText; // 具体配送方式

    private Button toExchangeButton; // 提交订单
    private LinearLayout noLocLayout; // 无地址时出现的文字

    /**
     * Slides up after a successful order to offer payment; hideDialogs and onKeyUp check its
     * visibility to decide what Back does.
     */
    private LinearLayout exchangeDialog; // 兑出框
    /**
     * Dim backdrop shown with either sliding dialog; clicking it calls hideDialogs.
     */
    private TextView dialogBg; // 弹窗背景
    private LinearLayout pointReplaceDialog; // 对话框

    private ImageView pointReplaceMinButton;
    private ImageView pointReplaceAddButton;
    private EditText pointReplaceValueEdit;
    private TextView pointReplaceFinishButton; // 完成
    /**
     * Holds the chosen deduction in points as plain digits; showPointReplaceDialog parses it back
     * with Integer.parseInt.
     */
    private TextView pointText; // 大积点文本View
    private TextView replaceMoneyText; // 积点文本对应金额View
    private TextView maxPointReplaceText; // 使用积点数量
    /**
     * Its digits are the source of truth for points used: refreshPointState, hideDialogs,
     * validateAndSubmit and showArea all parse this text.
     */
    private TextView totalUsePointText; // 消耗积点
    /**
     * Written with %.2f and parsed back as the cash amount by refreshPointState, validateAndSubmit
     * and showArea.
     */
    private TextView totalMoneyText; // 总金额
    private LinearLayout totalPriceLayout; // 兑换金额布局

    private ImageView exchangeCloseButton; // X 关闭弹窗
    private TextView onlyPayMoneyText; // 仅支付金额
    private TextView alreadyPaidPointText; // 已经支付的积分
    private TextView needPayMoneyText; // 需支付金额
    private RelativeLayout pointMoneyInfo; // 积点金额布局
    private Button exchangeButton; // 兑换
    private TextView totalPointLabel;
    private TextView totalMoneyLabel;
    private TextView totalEPointText;

    /**
     * Presenter callback with the loaded goods. It keeps the Order as goodsDetail, which every
     * price method reads, fills the goods row, splits the extra items into identity fields and
     * image groups, and ends with refreshPrices so the totals match the current count.
     */
    @Override
    public void showRegion(Order orderDetail) {
        goodsDetail = orderDetail;
        goodsDetail.setId(orderDetail.getId());
        goodsDetail.setGoodsId(orderDetail.getGoodsId());
        // Glide loads getRemark as the image source with a 1% thumbnail first, showing the loading
        // image meanwhile and the error image on failure.
        Glide.with(this).load(orderDetail.getRemark()).thumbnail( 0.01f )
                .error(R.mipmap.img_err).placeholder(R.mipmap.img_loding)
                .into(goodsIcon); // goodsIcon
        // The goods name and spec label come from getStatus and getOrderNo of this Order.
        goodsNameText.setText(orderDetail.getStatus());
        specNameText.setText(orderDetail.getOrderNo());

        // Unit price label: cash only when the point price is 0, points only when the cash price
        // is 0, otherwise both; 100 points and 12.5 give "100 积分+ 12.50 元".
        if (orderDetail.getTotalPrice() == 0) {
            oldPriceText.setText(String.format("%.2f", orderDetail.getPrice()) + " 元");
        } else if( orderDetail.getPrice() == 0){
            oldPriceText.setText((long)orderDetail.getTotalPrice() + " 积分");
        } else {
            oldPriceText.setText((long)orderDetail.getTotalPrice() + " 积分+ " + String.format("%.2f", orderDetail.getPrice()) + " 元");
        }
        DecimalFormat df = new DecimalFormat("##0.00");//格式化小数，不足的补0
        String priceStr=df.format(orderDetail.getDiscount());//返回的是String类型的
        // A nonzero discount amount is shown too: alone when both other prices are 0 (5 gives
        // "5.00 元"), otherwise appended, so 100 points plus 2.5 reads "100 积分+2.50 元".
        if (orderDetail.getTotalPrice() == 0 && orderDetail.getPrice() == 0 && orderDetail.getDiscount() != 0) {
            oldPriceText.setText( priceStr + " 元");
        } else if( orderDetail.getDiscount() != 0){
            String oldPriceString = oldPriceText.getText().toString();
            oldPriceText.setText(oldPriceString + "+" + priceStr + " 元");
        }

        List<Order.OrderItem> tempInfos = new ArrayList<>();;
        List<Gallery> imageInfos = new ArrayList<>();
        // Items with quantity 0 become text entries for the identity list and items with quantity
        // 1 become image groups; any other quantity is ignored. The two has...Items flags are only
        // ever set to true here and never cleared.
        for (int i = 0 ; i < orderDetail.getItems().size(); i++) {
            Order.OrderItem tempItem = orderDetail.getItems().get(i);
            if( tempItem.getQuantity() == 0 ) {
                hasIdentityItems = true; // 有身份认证
                tempInfos.add( tempItem );
            } else if( tempItem.getQuantity() == 1 ) {
                hasImageItems = true;
                Gallery imageItem = new Gallery();
                // position carries the item id so showMessage can find the item an uploaded image
                // belongs to; the int cast truncates the long id.
                imageItem.setPosition((int)tempItem.getId());
                imageItem.setTitle(tempItem.getName());
                List<String> data = new ArrayList<>();
                // Each group starts with a single empty slot, which submitOrder skips until an
                // image path has been filled in.
                for (int j = 0; j < 1; j++) {
                    data.add(null);
                }
                imageItem.setImages(data);
                imageInfos.add(imageItem);
            }
        }
        // Lists with no entries are hidden rather than shown empty.
        if( tempInfos.size() > 0) {
            identityListView.setVisibility(View.VISIBLE);
            identityAdapter = new FillOrderMsgAdapter(tempInfos, this, activity);
            identityListView.setAdapter(identityAdapter);
            identityAdapter.fitListViewHeight(identityListView);
        }
        else{
            identityListView.setVisibility(View.GONE);
        }
        if(imageInfos.size() > 0) {
            imageListView.setVisibility(View.VISIBLE);
            imageAdapter = new FillOrderGroupAdapter(imageInfos, this, activity);
            imageListView.setAdapter(imageAdapter);
            imageAdapter.fitListViewHeight(imageListView);
        }
        else{
            imageListView.setVisibility(View.GONE);
        }

        // The shipping row only appears when getCreateTime is the string "jd"; the shipping text
        // is set in either case.
        if (orderDetail.getCreateTime().equals("jd")) {
            shippingTypeLayout.setVisibility(View.VISIBLE);
        } else {
            shippingTypeLayout.setVisibility(View.GONE);
        }
        setShippingTypeJd();
        refreshPrices();
    }





    /**
     * Sets the only shipping label this screen offers; clicking the shipping row just sets it
     * again.
     */
    private void setShippingTypeJd() {
        shippingTypeText.setText("京东配送");
    }

    /**
     * Opens the point dialog prefilled with the current deduction from pointText, which must hold
     * digits for the parse to succeed.
     */
    private void showPointReplaceDialog() {
        int total = Integer.parseInt(pointText.getText().toString().trim());
        pointReplaceValueEdit.setText(total + "");
        showWithAnimation(pointReplaceDialog);
        dialogBg.setVisibility(View.VISIBLE);
    }

    /**
     * Closes whichever sliding dialog is open, checking the point dialog first. Closing the
     * exchange dialog after a successful order goes on to the order detail and closes this screen;
     * otherwise it only warns when points were to be spent.
     */
    private void hideDialogs() {
        if (pointReplaceDialog.getVisibility() == View.VISIBLE) {
            hideWithAnimation(pointReplaceDialog);
            dialogBg.setVisibility(View.GONE);
            hideKeyboard();
        } else if (exchangeDialog.getVisibility() == View.VISIBLE) {
            hideWithAnimation(exchangeDialog);
            dialogBg.setVisibility(View.GONE);
            if (orderSucceeded) {
                openOrderDetail();
                finish(); //关闭当前下单的界面
            } else {
                hideKeyboard();
                long usePoint = Long.parseLong(totalUsePointText.getText().toString());
                if( usePoint != 0 )
                    showToast("因积分扣除失败，故不跳转到待付款");
            }
        }
    }

    /**
     * Applies the value typed in the point dialog. Points convert to cash at pointUnit points per
     * 1 yuan using integer division, and the cap is count times getFreight.
     */
    private void confirmPointReplace() {
        if (pointReplaceValueEdit.getText().toString().trim().equals("")) {
            showToast("必须输入有效数字");
            return;
        }
        long pointValue = Integer.parseInt(pointReplaceValueEdit.getText().toString().trim());
        int count = Integer.parseInt(countEdit.getText().toString());
        double maxPointUsed = count * goodsDetail.getFreight();
        double maxTotal = maxPointUsed; // 最高积点总值
        // Over the cap the value is clamped and the dialog stays open: freight 35 and count 2 give
        // a cap of 70, so typing 100 yields 7 units, 70 points and cash of 2 × price − 7.
        if (pointValue > maxTotal) {
            showToast("最高可使用 " + maxTotal + " 积分");
            long real = (long) (maxPointUsed / pointUnit);
            long realReplacePoint = real * pointUnit;
            pointText.setText(realReplacePoint + "");
            replaceMoneyText.setText(real + "");
            pointReplaceValueEdit.setText(realReplacePoint + "");
            long pointNum = realReplacePoint;
            totalUsePointText.setText(pointNum + "");
            double totalMoney = count * goodsDetail.getPrice() - real;
            // The text is totalMoney with two decimals.
            totalMoneyText.setText(String.format("%.2f", totalMoney));
        } else {
            // Within the cap the value is rounded down to a multiple of pointUnit and the dialog
            // closes: 45 gives 4 units, 40 points and cash of count × price − 4.
            hideWithAnimation(pointReplaceDialog);
            dialogBg.setVisibility(View.GONE);
            long result = pointValue / pointUnit;
            long realReplacePoint = result * pointUnit;
            pointText.setText(realReplacePoint + "");
            replaceMoneyText.setText(result + "");
            pointReplaceValueEdit.setText(realReplacePoint + "");
            double totalMoney = count * goodsDetail.getPrice() - result ;
            totalMoneyText.setText(String.format("%.2f", totalMoney));
            totalUsePointText.setText(realReplacePoint + "");
            hideKeyboard();
        }
        // Both branches change the point and cash texts, so the total labels are re-synced here.
        refreshPointState();
    }

    /**
     * Slides the view up from one own-height below over 300 ms and shows it together with the
     * backdrop.
     */
    private void showWithAnimation(View v) {
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        v.setAnimation(mShowAction);
        v.setVisibility(View.VISIBLE);
        dialogBg.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showWithAnimation: slides the view down by its own height and hides both it and
     * the backdrop.
     */
    private void hideWithAnimation(View v) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(300);
        v.setAnimation(mHiddenAction);
        v.setVisibility(View.GONE);
        dialogBg.setVisibility(View.GONE);
    }

    private Button openCameraButton;
    private Button chooseImageButton;
    private Button cancelButton;
    public Dialog dialog;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult; permission
     * requests use their own codes in checkPermissions and come back through
     * onRequestPermissionsResult instead.
     */
    private static int pickImageRequest = 1;
    private static int cameraRequest = 2;
    private static int addressRequest = 3;
    /**
     * Set after a picker or camera result so that the next Back key-up in onKeyUp is absorbed once
     * instead of closing the screen.
     */
    private boolean resultPending = false;

    private boolean hasImageItems = false; // 是否有上传图片的附属信息
    private boolean hasIdentityItems = false; // 是否有扩展的附带数据信息
    /**
     * -1 means no chosen address; loadAddress passes it to the presenter as it is.
     */
    private long addressId = -1;

    /**
     * Builds the bottom image-source dialog once, full width and content height; its three buttons
     * report to onClick like the page views. It must run before pickImageFromGallery, openCamera
     * or onRequestPermissionsResult touch dialog.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.TeamSelectDialogStyle);
        dialog.setContentView(R.layout.camera_pic_dialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams windowLayoutPara = window.getAttributes();
        windowLayoutPara.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutPara.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayoutPara);

        openCameraButton = (Button) dialog.findViewById(R.id.btn_open_camera);
        chooseImageButton = (Button) dialog.findViewById(R.id.btn_choose_img);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

        openCameraButton.setOnClickListener(this);
        chooseImageButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Only launches the system picker when checkPermissions reports all three permissions granted;
     * otherwise checkPermissions has just requested them and the dialog stays open.
     */
    private void pickImageFromGallery() {
        if (checkPermissions()) {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickImageIntent, pickImageRequest);
            dialog.dismiss();
        }
    }

    /**
     * Same permission gate as the gallery path; the camera screen's result is read from its "path"
     * extra in onActivityResult.
     */
    private void openCamera() {
        if (checkPermissions()) {
            Intent takeImageIntent = new Intent(FillOrderActivity.this, CameraActivity.class);
            startActivityForResult(takeImageIntent, cameraRequest);
            dialog.dismiss();
        }
    }

    /**
     * Tiles the mall_xian bitmap in both directions as the background of the view with id iv.
     */
    private void initBackground() {
        ImageView v = (ImageView) findViewById(R.id.iv);
        Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.mipmap.mall_xian);
        BitmapDrawable bd = new BitmapDrawable(b);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        v.setBackground(bd);
    }

    /**
     * Routes all clicks to onClick and root touches to onTouch; findViews must have run first,
     * since every field used here is set there.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        layoutRoot.setOnTouchListener(this);
        locLayout.setOnClickListener(this);
        goodsInfoLayout.setOnClickListener(this);
        countAddButton.setOnClickListener(this);
        countMinButton.setOnClickListener(this);
        pointReplaceDetailLayout.setOnClickListener(this);
        shippingTypeLayout.setOnClickListener(this);
        toExchangeButton.setOnClickListener(this);
        dialogBg.setOnClickListener(this);
        pointReplaceMinButton.setOnClickListener(this);
        pointReplaceAddButton.setOnClickListener(this);
        pointReplaceFinishButton.setOnClickListener(this);
        pointReplaceDialog.setOnClickListener(this);
        exchangeDialog.setOnClickListener(this);
        exchangeCloseButton.setOnClickListener(this);
        noLocLayout.setOnClickListener(this); // 点击新地址
        exchangeButton.setOnClickListener(this);
        // The watcher refreshes the totals whenever the quantity text changes, including when
        // increaseCount and decreaseCount set it.
        addCountWatcher();
    }

    /**
     * Binds every view field; layout ids and field names do not always match, e.g. countEdit is
     * tv_count and shippingTypeLayout is ll_shipping_type.
     */
    private void findViews() {
        titleText = findViewById(R.id.tv_top_title);
        backButton = findViewById(R.id.iv_top_back);
        layoutRoot = findViewById(R.id.ll_layout);
        locLayout = findViewById(R.id.ll_loc);
        goodsInfoLayout = findViewById(R.id.ll_goods_info);
        locNameText = findViewById(R.id.tv_loc_name);
        locPhoneText = findViewById(R.id.tv_loc_phone);
        locAddressText = findViewById(R.id.tv_loc_address);
        nextIcon = findViewById(R.id.iv_next);
        goodsIcon = findViewById(R.id.iv_goods_icon);
        goodsNameText = findViewById(R.id.mtv_goods_name);
        specNameText = findViewById(R.id.tv_spec_name);
        oldPriceText = findViewById(R.id.tv_old_price);
        countMinButton = findViewById(R.id.iv_count_min);
        countEdit = findViewById(R.id.tv_count);
        countAddButton = findViewById(R.id.iv_count_add);
        pointReplaceDetailLayout = findViewById(R.id.ll_point_replace_detail);
        shippingTypeLayout = findViewById(R.id.ll_shipping_type);
        toExchangeButton = findViewById(R.id.btn_to_exchange);
        dialogBg = findViewById(R.id.ll_dialog_bg);
        pointReplaceDialog = findViewById(R.id.ll_point_replace_dialog);
        exchangeDialog = findViewById(R.id.dialog_ll_exchange);
        pointReplaceMinButton = findViewById(R.id.iv_point_replace_min);
        pointReplaceAddButton = findViewById(R.id.iv_point_replace_add);
        pointReplaceValueEdit = findViewById(R.id.et_point_replace_value);
        pointReplaceFinishButton = findViewById(R.id.tv_point_replace_finish);
        pointText = findViewById(R.id.tv_point);
        replaceMoneyText = findViewById(R.id.tv_replace_money);
        maxPointReplaceText = findViewById(R.id.tv_max_point_replace);
        totalUsePointText = findViewById(R.id.tv_total_use_point);
        totalMoneyText = findViewById(R.id.tv_total_money);
        totalPriceLayout = findViewById(R.id.ll_total_price);
        exchangeCloseButton = findViewById(R.id.dialog_iv_exchange_close);
        onlyPayMoneyText = findViewById(R.id.dialog_tv_only_pay_money);
        alreadyPaidPointText = findViewById(R.id.dialog_tv_already_paid_point);
        needPayMoneyText = findViewById(R.id.dialog_tv_need_pay_money);
        totalPointLabel = findViewById(R.id.tv_total_point_text);
        totalMoneyLabel = findViewById(R.id.tv_total_money_text);
        totalEPointText = findViewById(R.id.tv_total_e_point);
        pointMoneyInfo = findViewById(R.id.dialog_point_money_info);
        exchangeButton = findViewById(R.id.dialog_btn_exchange);
        noLocLayout = findViewById(R.id.ll_no_loc);
        imageListView = findViewById(R.id.lv_imgs);
        identityListView = findViewById(R.id.lv_identity);
        shippingTypeText = findViewById(R.id.tv_shipping_type);
    }

    /**
     * Reads the cached point balances, asks for the current address, then asks for the goods named
     * by the goods_id and spec_id extras, which are -1 when absent. The presenter answers through
     * showAddress and showRegion.
     */
    private void initData() {
        userPoint = ConfigPrefs.getLong("user_point", 0);
        // The user_e_point preference is expected to hold a number string, since
        // Double.parseDouble does not accept the empty default.
        userEPoint = Double.parseDouble(ConfigPrefs.getString("user_e_point", ""));
        loadAddress();
        Intent intent = getIntent();
        goodsId = intent.getLongExtra("goods_id", -1);
        specId = intent.getLongExtra("spec_id", -1);
        loadGoods(goodsId, specId);
    }

    /**
     * Only after a successful order: opens the order detail with orderResult's name as the order
     * id string and closes this screen.
     */
    private void openOrderDetail() {
        if (orderSucceeded) {
            Intent intent = new Intent(FillOrderActivity.this, OrderDetailActivity.class);
            intent.putExtra("id", orderResult.getName() + "");
            // 跳转到订单详情
            startActivity(intent);
            hideKeyboard();
            finish();
        } else {
            showToast("因积分扣除失败，故不跳转到待付款");
        }

    }

    /**
     * 打开收货地址界面
     */
    private void openShippingAddress() {
        Intent intent = new Intent(FillOrderActivity.this, ShippingAddressActivity.class);
        // The result comes back under addressRequest with the chosen address id in the "id" extra.
        startActivityForResult(intent, addressRequest);
    }

    /**
     * 打开新增地址界面
     */
    private void openAddAddress() {
        Intent intent = new Intent(FillOrderActivity.this, AddOrUpdateAddressActivity.class);
        // firAdd is set to true; the result shares addressRequest with the address list, so both
        // are handled the same way.
        intent.putExtra("firAdd",true);
        startActivityForResult(intent, addressRequest);
    }

    /**
     * 商品点击购买数量事件监听
     */
    private void addCountWatcher() {
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Edits can arrive before showRegion has stored goodsDetail, which refreshPrices
            // dereferences, hence the null check.
            @Override
            public void afterTextChanged(Editable s) {
                // After text changes.
                if (goodsDetail != null)
                    refreshPrices();
            }
        });
    }

    /**
     * 商品购买数量减一
     */
    private void decreaseCount() {
        // The new count must stay at least 1 and remain affordable in both currencies:
        // getTotalPrice points and getDiscount amount per unit, against userPoint and userEPoint.
        if (goodsDetail != null) {
            int visibleCount = Integer.parseInt(countEdit.getText().toString().trim()) - 1;
            double totalPrice = visibleCount * goodsDetail.getTotalPrice();
            double totalMoney = visibleCount * goodsDetail.getDiscount();
            if (visibleCount >= 1 && totalPrice <= userPoint && totalMoney <= userEPoint) {
                // setText already fires the count watcher's refreshPrices; the direct call repeats
                // it.
                countEdit.setText(visibleCount + "");
                refreshPrices();
            }
        }
    }

    /**
     * 商品购买数量加一
     */
    private void increaseCount() {
        // Also bounded by getCount as stock; with 200 points per unit and a balance of 500, a
        // count of 2 is allowed but 3 is rejected because 600 > 500.
        if (goodsDetail != null) {
            int visibleCount = Integer.parseInt(countEdit.getText().toString().trim()) + 1;
            double totalPrice = visibleCount * goodsDetail.getTotalPrice();
            double totalMoney = visibleCount * goodsDetail.getDiscount();
            if (visibleCount <= goodsDetail.getCount() && totalPrice <= userPoint && totalMoney <= userEPoint ) {
                countEdit.setText(visibleCount + "");
                refreshPrices();
            }
        }
    }

    /**
     * 积分兑换弹窗积分增加
     */
    private void increasePoint() {
        // Steps the dialog value up by 10 while staying within both count × getFreight and the
        // point balance; a rejected step leaves the value unchanged. It only edits the field, and
        // nothing is applied until confirmPointReplace.
        pointReplaceMinButton.setEnabled(true);
        int selectPoint = Integer.parseInt(pointReplaceValueEdit.getText().toString().trim());
        int count = Integer.parseInt(countEdit.getText().toString().trim());
        int maxPoint = (int) (goodsDetail.getFreight() * count);
        int newPoint = selectPoint + 10;
        if (newPoint <= maxPoint && newPoint <= userPoint) {
            pointReplaceValueEdit.setText(newPoint + "");
        }
    }

    /**
     * 积分兑换弹窗积分减少
     */
    private void decreasePoint() {
        // Steps down by 10 and clamps at 0, so 5 becomes 0 rather than -5.
        pointReplaceAddButton.setEnabled(true);
        int oldPoints = Integer.parseInt(pointReplaceValueEdit.getText().toString().trim());
        int count = Integer.parseInt(countEdit.getText().toString().trim());
        int maxPoint = (int) (goodsDetail.getFreight() * count); // 可使用的总积分
        int newPoint = oldPoints - 10;
        if (newPoint >= 0) {
            pointReplaceValueEdit.setText(newPoint + "");
        } else {
            pointReplaceValueEdit.setText("0");
        }
    }

    /**
     * 依照商品购买数量刷新积点与价格
     */
    private void refreshPrices() {
        // Recomputes every total from the quantity text, treating an empty field as 0, then
        // re-syncs the labels through refreshPointState.
        int count = 0;
        if (!countEdit.getText().toString().trim().equals("")) {
            count = Integer.parseInt(countEdit.getText().toString().trim());
        }
        // getPageNumber decides whether points may replace cash: 0 hides the deduction row.
        if( goodsDetail.getPageNumber() == 0 ) {
            pointReplaceDetailLayout.setVisibility( View.GONE);
        } else {
            pointReplaceDetailLayout.setVisibility( View.VISIBLE);
        }
        // Deduction mode applies only when the goods have no point price and getPageNumber is 1;
        // the cap is count × getFreight rounded down to a multiple of 10.
        if (goodsDetail.getTotalPrice() == 0 && goodsDetail.getPageNumber() == 1) {
            if (goodsDetail.getFreight() <= 0) {
                pointReplaceDetailLayout.setVisibility(View.GONE);
            }
            double maxTotalFloat = goodsDetail.getFreight() * count; // 允许使用的最大积点
            long maxTotal = (long) (maxTotalFloat / 10) * 10; // 取整到10的倍数
            // When the cap is below the balance it is used in full: freight 25 and count 3 give
            // 75, rounded to 70, so 7 units, 70 points and cash of 3 × price − 7.
            if (maxTotal < userPoint) {
                long result = maxTotal / pointUnit;
                long realReplacePoint = result * pointUnit;
                pointText.setText(realReplacePoint + "");
                replaceMoneyText.setText(result + "");
                maxPointReplaceText.setText(realReplacePoint + "");
                totalUsePointText.setText(realReplacePoint + "");
                double totalMoney = count * goodsDetail.getPrice() - result;
                totalMoneyText.setText(String.format("%.2f", totalMoney));// 总金价
            } else { // 用户持有积点不足
                // Otherwise the balance itself is rounded down: 57 points give 50, so 5 units and
                // cash of count × price − 5.
                long userMax = (long) (userPoint / 10) * 10; // 用户持有积点取整到10的倍数
                long result = userMax / pointUnit; // 计算单位个数
                long realReplacePoint = result * pointUnit; // 根据单位计算整数部分的积点
                pointText.setText(realReplacePoint + "");
                replaceMoneyText.setText(result + "");
                maxPointReplaceText.setText(realReplacePoint + "");
                totalUsePointText.setText(realReplacePoint + "");
                double totalMoney = count * goodsDetail.getPrice() - result;
                totalMoneyText.setText(String.format("%.2f", totalMoney));// 总金价
            }
        } else {
            // Without deduction, points are the point price cast to long times the count and cash
            // is the cash price times the count; 199 points with count 2 give 398.
            long result = (long)goodsDetail.getTotalPrice() * count;
            double totalMoney = count * goodsDetail.getPrice();
            totalUsePointText.setText(result + "");
            totalMoneyText.setText(String.format("%.2f", totalMoney));// 总金价
            pointReplaceDetailLayout.setVisibility( View.GONE);
        }
        // The discount amount per unit times the count is shown beside the totals: alone,
        // replacing the total row, when both other prices are 0; as an added " + x.xx 元" when
        // positive; hidden otherwise.
        double eMoney = count * goodsDetail.getDiscount();
        DecimalFormat df = new DecimalFormat("##0.00");//格式化小数，不足的补0
        String priceStr=df.format(eMoney);//返回的是String类型的
        if( goodsDetail.getPrice() == 0 && goodsDetail.getTotalPrice() == 0) {
            totalPriceLayout.setVisibility( View.GONE );
            totalEPointText.setText(priceStr + "元"); // 均使用e点兑现
            totalEPointText.setVisibility( View.VISIBLE );
        } else if ( eMoney > 0. ) {
            totalEPointText.setText(" + " + priceStr + " 元");
            totalEPointText.setVisibility( View.VISIBLE );
        } else{ // 不存在e点金额则隐藏
            totalEPointText.setVisibility( View.GONE );
        }
        refreshPointState();
    }

    /**
     * Shows or hides the points and cash parts of the total row from their own texts: points of 0
     * hide the points part and leave the cash part as it was, and points with cash of 0 drop the
     * cash part and the trailing plus from the label. Both texts must already hold numbers.
     */
    private void refreshPointState() {
        long totalPoint = Long.parseLong(totalUsePointText.getText().toString().trim());
        double totalMoney = Double.parseDouble(totalMoneyText.getText().toString().trim());

        if (totalPoint == 0) {
            totalUsePointText.setVisibility(View.GONE);
            totalPointLabel.setVisibility(View.GONE);
        } else {
            totalUsePointText.setVisibility(View.VISIBLE);
            totalPointLabel.setVisibility(View.VISIBLE);
            if (totalMoney == 0) {
                totalPointLabel.setText( " 积分" );
                totalMoneyText.setVisibility(View.GONE);
                totalMoneyLabel.setVisibility(View.GONE);
            } else {
                totalPointLabel.setText( " 积分+ " );
                totalMoneyText.setVisibility(View.VISIBLE);
                totalMoneyLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts submission. selectIndex picks the image group whose pictures are uploaded now;
     * showMessage calls back with the next index until the last group, after which
     * validateAndSubmit builds the order.
     */
    public void submitOrder(int selectIndex) {
        // A visible no-address prompt is the test for a missing address; showAddress keeps it in
        // step with the loaded address.
        if (noLocLayout.getVisibility() == View.VISIBLE) {
            showToast("请选择地址");
        } else if (countEdit.getText().toString().trim().equals("")) {
            showToast("请输入购买数量");
        } else {
            int pageNumber = Integer.parseInt(countEdit.getText().toString().trim());
            if (pageNumber == 0) {
                showToast("购买数量不能为0，请选择");
                return;
            }
            String firImage = null;
            String secImage = null;
            String thiImage = null;
            List<String> images = new ArrayList<>();
            // Blank and null slots are dropped and the remaining paths, trimmed, keep their order;
            // only the first three are passed to uploadImages.
            if( imageAdapter != null && imageAdapter.groups.size() > 0) {
                selectedImageItem = imageAdapter.groups.get(selectIndex);
                this.selectedIndex = selectIndex;
                int size = selectedImageItem.getImages().size();
                for ( int i = 0; i < size; i++ ){
                    if (selectedImageItem.getImages().get(i) == null || selectedImageItem.getImages().get(i).trim().equals("")){
                    } else {
                        images.add(selectedImageItem.getImages().get(i).trim());
                    }
                }
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i) != null && !images.get(i).equals("")) { //处理图片
                        if (i == 0) {
                            if (images.get(0) != null && !images.get(0).equals(""))
                                firImage = images.get(0);
                        }
                        if (i == 1) {
                            if (images.get(1) != null && !images.get(1).equals(""))
                                secImage = images.get(1);
                        }
                        if (i == 2) {
                            if (images.get(2) != null && !images.get(2).equals(""))
                                thiImage = images.get(2);
                        }

                    }
                }
            }

            // An image is required whenever any item asked for one, so a group with no picture
            // stops submission with a toast. Goods without image items go straight to validation.
            if ( images.size() > 0 && hasImageItems ) { //存在图片并且需要上传
                orderPresenter.uploadImages( firImage, secImage, thiImage );
            } else if( hasImageItems ) { // 图片未上传
                showToast("该商品需要上传图片");
            } else {
                validateAndSubmit();
            }
        }
    }

    // Get Goods
    public void loadGoods(long goodsId, long specId) {
        // The reply arrives through showRegion.
        orderPresenter.loadGoods(goodsId, specId);
    }

    /**
     * Set by showRegion and read by every price method; the count watcher and the count buttons
     * check it for null first.
     */
    private Order goodsDetail; // 商品详情
    private ListView identityListView;
    private ListView imageListView;
    private FillOrderGroupAdapter imageAdapter;
    private Gallery selectedImageItem;
    /**
     * Index into imageAdapter.groups of the group being uploaded; showMessage uses it to choose
     * the next step.
     */
    private int selectedIndex = 0; // 上传图片使用，如果有上传图片
    private FillOrderMsgAdapter identityAdapter;

    /**
     * Presenter callback after one image upload. The returned string is stored as the image of the
     * order item whose id matches the current group's position, then the next group is uploaded
     * or, after the last, the order is validated and sent.
     */
    @Override
    public void showMessage(String message) {
        for ( int i = 0; i < goodsDetail.getItems().size(); i++ ) {
            if( goodsDetail.getItems().get(i).getId() == selectedImageItem.getPosition() ) {
                goodsDetail.getItems().get(i).setImage(message);
            }
        }

        if ( selectedIndex < (imageAdapter.groups.size() - 1)) {
            submitOrder(selectedIndex + 1);
        } else {
            validateAndSubmit();
            showToast("上传图片成功,正在提交订单");
        }
    }


    /**
     * Created in onCreate and cleared in onDestroy; all loading, uploads and the order submission
     * go through it.
     */
    private AddressContract orderPresenter;
    public FillOrderActivity activity;
    /**
     * Accumulates the order request: showAddress fills the address fields and validateAndSubmit
     * the rest, while an address change in onActivityResult blanks the address fields until
     * showAddress refills them.
     */
    private GoodsInfo orderInfo = new GoodsInfo(); // 传输用参数准备
    /**
     * The point balance is read from a long preference into a double; the e-point balance comes
     * from a string preference.
     */
    private double userPoint = 0, userEPoint; // 用户积点
    /**
     * Points per 1 yuan of cash deducted, so 10 points take 1 off the cash total.
     */
    private int pointUnit = 10; // 积点兑换比例
    private long goodsId; // Goods id
    private long specId; // Spec id
    private TextView locNameText; // 地址名称
    private TextView locPhoneText; // 地址电话
    private TextView locAddressText; // 具体地址
    private int countSelected = 1; // 默认使用一个
    /**
     * Set only by showArea from the response code; decides what Back, hideDialogs and
     * openOrderDetail do.
     */
    private boolean orderSucceeded = false; // 订单交易是否完成
    private boolean needIdentity = false;
    /**
     * Order response kept for its name, which serves as the order id for the detail screen and the
     * payment screen.
     */
    private Region orderResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_fill_order_layout);
        // The screen's presenter is an AddressPresenter held through the AddressContract type.
        // It calls back into showAddress, showRegion, showArea and showMessage.
        orderPresenter = new AddressPresenter(this);
        activity = this;
        initBackground();
        // The presenter is created first because initData calls it, and findViews must precede
        // initData and bindListeners because the callbacks and listeners touch the views.
        // checkPermissions at the end only asks for permissions early; its result is not used
        // here.
        findViews();
        initData();
        bindListeners();
        initDialog();
        checkPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the field is null, so no presenter call may follow onDestroy.
        orderPresenter.detach();
        orderPresenter = null;
    }

    /**
     * Handles Back on key-up without calling super, so only these branches decide what Back does.
     * After a successful order Back goes to the order detail; with no dialog open it closes the
     * screen unless a picker result is pending, which it consumes; with a dialog open it closes
     * that dialog.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (orderSucceeded) { //如果订单交易完成则
                openOrderDetail();
            } else if (exchangeDialog.getVisibility() != View.VISIBLE && pointReplaceDialog.getVisibility() != View.VISIBLE) {
                if( !resultPending )
                    finish();
                else
                    resultPending = false;
            } else {
                hideDialogs();
            }
        }
        return false;
    }

    /**
     * Requests each of write storage, read storage and camera that is not yet granted, each in a
     * separate request. permissionCount stays -1 only when none was missing, so true means all
     * three are granted and any missing permission makes it return false.
     */
    public boolean checkPermissions() {
        boolean sdcardPermissionState = false;
        // 保持为 -1 表示所有权限均已授予
        int permissionCount = -1;

        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 3);
            permissionCount = 0;
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 4);
            permissionCount++;
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 4);
            permissionCount++;
        }

        // sdcardPermissionState is never changed, so the second choice is always false.
        return permissionCount < 0 ? true : sdcardPermissionState;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denial closes the image dialog; each grant re-runs checkPermissions, which requests
        // whatever is still missing.
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                dialog.dismiss();
            } else {
                checkPermissions();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Making the root focusable and focusing it takes focus away from the edit fields before
        // the keyboard is hidden. Returning true consumes the touch.
        layoutRoot.setFocusable(true);
        layoutRoot.setFocusableInTouchMode(true);
        layoutRoot.requestFocus();

        /**
         * 点击空白位置 隐藏软键盘
         */
        InputMethodManager mInputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
        }
        return true;
    }

    /**
     * All listeners set in bindListeners and initDialog land here and are routed by view id;
     * unlisted ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_open_camera:
                openCamera();
                break;
            case R.id.btn_choose_img:
                pickImageFromGallery();
                break;
            case R.id.btn_cancel:
                dismissDialog();
                break;
            case R.id.iv_top_back:
                finish();
                break;
            case R.id.ll_loc:
                openShippingAddress();
                break;
            case R.id.ll_dialog_bg:
                hideDialogs();
                break;
            case R.id.ll_point_replace_detail:
                showPointReplaceDialog();
                break;
            case R.id.iv_point_replace_min:
                decreasePoint();
                break;
            case R.id.iv_point_replace_add:
                increasePoint();
                break;
            case R.id.iv_count_min:
                decreaseCount();
                break;
            case R.id.iv_count_add:
                increaseCount();
                break;
            case R.id.btn_to_exchange:
                submitOrder(0);
                break;
            case R.id.dialog_iv_exchange_close:
                hideDialogs();
                break;
            case R.id.tv_point_replace_finish:
                confirmPointReplace();
                break;
            case R.id.ll_shipping_type:
                setShippingTypeJd();
                break;
            case R.id.ll_no_loc:
                openAddAddress();
                break;
            case R.id.dialog_btn_exchange: // 确认支付后跳转支付
                goPay();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the web payment screen for the order in orderResult. Its name is sent both in the
     * address and as the long pay_id, so it must be a decimal number; this screen stays open
     * beneath.
     */
    public void goPay() {
        if ( exchangeDialog.getVisibility() == View.VISIBLE ) {
            hideWithAnimation(exchangeDialog);
        }
        Intent intent = new Intent(FillOrderActivity.this, WebViewPayActivity.class);
        intent.putExtra("pay_url", "https://admin.shop.example/thirdparty/mall/payH5?order_id=" + orderResult.getName());
        intent.putExtra("activity_tag","mall_fill");
        intent.putExtra("pay_id", Long.parseLong(orderResult.getName()));
        intent.putExtra("title", "订单支付");
        startActivity(intent);
    }

    public void hideKeyboard() {
        // Uses the point edit field's window token, so it hides the keyboard for this window
        // whichever field had focus.
        InputMethodManager inputMethodManager = (InputMethodManager) pointReplaceValueEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(pointReplaceValueEdit.getApplicationWindowToken(), 0);
        }
    }



    /**
     * Asks the presenter for addressId, -1 when none is chosen; the answer arrives in showAddress.
     */
    public void loadAddress() {
        orderPresenter.loadAddress(addressId);
    }

    /**
     * Final checks before sending: the four address fields in orderInfo, then a nonzero quantity,
     * then points against userPoint and the discount amount against userEPoint. Only if all pass
     * is orderInfo filled and sent, with the reply arriving in showArea.
     */
    public void validateAndSubmit() {
        // An empty value and the text "null" both count as missing; the phone, address text and
        // area code are kept in the image, description and thumb fields.
        if (orderInfo.getName().equals("") || orderInfo.getName().equals("null")) {
            showToast("请填写收货地址");
        } else if (orderInfo.getImage().equals("") || orderInfo.getImage().equals("null")) {
            showToast("请填写收货地址");
        } else if (orderInfo.getDescription().equals("") || orderInfo.getDescription().equals("null")) {
            showToast("请填写收货地址");
        } else if (orderInfo.getThumb().equals("") || orderInfo.getThumb().equals("null")) {
            showToast("请选择收货地址");
        } else {
            if( countEdit.getText().toString().trim().equals("") ) {
                showToast("请输入购买数量");
                return;
            }
            int pageNumber = Integer.parseInt(countEdit.getText().toString().trim());
            if( pageNumber == 0 ) {
                showToast("购买数量不能为0，请选择");
                return;
            }
            // Points used are read back from the total text rather than recomputed, so a deduction
            // chosen in the dialog is what gets sent.
            long usePoint = Long.parseLong(totalUsePointText.getText().toString());
            if(usePoint > userPoint ) {
                showToast("积分不足，无法兑换");
                return;
            } else {
                double eMoney = pageNumber * goodsDetail.getDiscount();
                if( eMoney > userEPoint ) {
                    showToast("余额不足，无法兑换");
                    return;
                }
                // Cash is read back from the total text as well, so a point deduction applied in
                // the dialog carries into the order.
                double totalMoney = Double.parseDouble(totalMoneyText.getText().toString());
                orderInfo.setId(goodsId); //商品id
                orderInfo.setShopId(specId); //规格ID
                orderInfo.setCategoryId(usePoint); //使用了多少积点
                orderInfo.setPrice(eMoney); //使用e点多少
                orderInfo.setCount(pageNumber); //购买个数
                orderInfo.setMarketPrice(totalMoney); //使用现金多少
                String itemContent = "";
                orderInfo.setUnit("[]");
                // Item data goes out as JSON array text built by hand: identity items with
                // non-blank text and all image items become id and context pairs, so id 5 with
                // text abc and image item 7 with u give
                // [{"id":5,"context":"abc"},{"id":7,"context":"u"}].
                for (int i = 0; i < goodsDetail.getItems().size(); i++) {
                    Order.OrderItem tempItem =  goodsDetail.getItems().get(i);
                    long tempItemId =  tempItem.getId();
                    if( tempItem.getQuantity() == 0 ) { // 是身份认证
                        String context = tempItem.getImage();
                        if(context != null && !context.trim().equals(""))
                            itemContent += "{\"id\":" + tempItemId +",\"context\":\"" + context + "\"}";
                    } else if( tempItem.getQuantity() == 1 ) { //图片
                        itemContent += "{\"id\":" + tempItemId +",\"context\":\"" + tempItem.getImage() + "\"}";
                    }
                    if( i < goodsDetail.getItems().size() - 1) {
                        itemContent += ",";
                    }
                }
                orderInfo.setUnit("[" + itemContent + "]");
                orderPresenter.submitOrder( orderInfo );
            }
        }
    }

    /**
     * 获取地址
     *
     * @param address
     */
    @Override
    public void showAddress(Address address) {
        // A null address switches to the no-address prompt, which blocks submitOrder. Otherwise
        // the address id is kept unless it is -1, the labels are filled, and the same values go
        // into orderInfo for validateAndSubmit.
        if (address != null) {
            if (address.getId() != -1)
                addressId = address.getId();
            locNameText.setText(address.getName());
            locPhoneText.setText(address.getPhone());
            locAddressText.setText(address.getAreaName() + address.getAddress());
            orderInfo.setName(address.getName());
            orderInfo.setImage(address.getPhone());
            orderInfo.setDescription(address.getAddress());
            orderInfo.setThumb(address.getAreaCode() + "");
            locLayout.setVisibility(View.VISIBLE);
            noLocLayout.setVisibility(View.GONE); // 不显示无地址时的提示
        } else {
            addressId = -1;
            locLayout.setVisibility(View.GONE);
            noLocLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order-response callback. Code 200 counts as success, and the amounts are read back from the
     * total texts. Points-only orders go straight to the order detail, cash-only orders show the
     * single amount, and mixed orders show points paid and cash due; on any success the payment
     * dialog slides up with a toast.
     */
    @Override
    public void showArea(Region order) {
        orderResult = order;
        long countSelected = Integer.parseInt(countEdit.getText().toString().trim());
        long usePoint = Long.parseLong(totalUsePointText.getText().toString());
        double priceSelected = Double.parseDouble(totalMoneyText.getText().toString());
        if (order.getId() == 200) {
            orderSucceeded =  true;
            if( priceSelected == 0 ) { //仅使用积分
                // openOrderDetail finishes the screen; the dialog and toast below still run.
                openOrderDetail();
            } else if (usePoint == 0) { // 只支付现金
                onlyPayMoneyText.setText("￥" + String.format("%.2f", priceSelected));
                onlyPayMoneyText.setVisibility(View.VISIBLE);
                pointMoneyInfo.setVisibility(View.GONE);
                showWithAnimation(exchangeDialog);
            } else { // 其它使用积点支付
                alreadyPaidPointText.setText("-" +usePoint + " 积分" );
                needPayMoneyText.setText("￥" + String.format("%.2f", priceSelected));
                onlyPayMoneyText.setVisibility(View.GONE);
                pointMoneyInfo.setVisibility(View.VISIBLE);
            }
        } else {
            orderSucceeded =  false;
        }
        if (orderSucceeded){
            showWithAnimation(exchangeDialog);
            showToast("订单提交成功");
        } else {
            showToast("积分扣除失败");
        }
        // Asks the mine tab to reload after every order response, whether the order succeeded or
        // failed.
        AppFlags.mineNeedsReload = true;
    }

    /**
     * Lets the presenter close the screen.
     */
    @Override
    public void close() {
        finish();
    }

    /**
     * Handles the three request codes: image results put a file path into imageAdapter and address
     * results reload the address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String path = "";

        if (requestCode == pickImageRequest && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String filePath[] = {MediaStore.Images.Media.DATA};
            // A gallery Uri is resolved to a file path through the MediaStore DATA column of its
            // first row.
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePath[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
            String paths[] = {path};
        } else if (requestCode == cameraRequest && resultCode == Activity.RESULT_OK && data != null) {
            path = data.getStringExtra("path");
            String paths[] = {path};
        } else if ( requestCode == addressRequest && resultCode == Activity.RESULT_OK && data != null) {
            // The local addressId shadows the field, hence this.addressId below. Clearing the
            // address fields first makes validateAndSubmit refuse to submit until showAddress
            // refills them; -1 reloads the previous address.
            long addressId = data.getLongExtra("id", -1);
            orderInfo.setName("");
            orderInfo.setImage("");
            orderInfo.setDescription("");
            orderInfo.setThumb("");
            if( addressId == -1 ) {
                loadAddress();
            } else {
                this.addressId = addressId;
                loadAddress(); // 重新获取地址
            }
        }

        // For either image request, success hands the path to imageAdapter.fillImage and anything
        // else shows a failure toast; resultPending is set in both cases.
        if (requestCode == pickImageRequest || requestCode == cameraRequest) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                imageAdapter.fillImage(path);
            } else {
                showToast("获取图片失败");
            }
            resultPending = true;
        }
    }

}
