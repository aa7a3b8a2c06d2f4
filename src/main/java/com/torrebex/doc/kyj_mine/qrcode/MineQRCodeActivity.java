/*
 * Shows a QR code card with a doctor name, clinic name and head image, and lets the user save the
 * card image to the gallery. onCreate wires up the title bar, views, confirm dialog, first load
 * and listeners. Loads go through the presenter, which calls back onResult to fill the texts and
 * load the images with Glide. The save button and long presses first check the write-storage
 * permission and then show the confirm dialog, whose confirm button draws the card image into a
 * bitmap that saveBitmap writes as a PNG. The refresh button and loadQRCode share pendingAction,
 * and each load consumes it.
 */
package com.torrebex.doc.kyj_mine.qrcode;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mall.convert.WebViewActivity;
import com.torrebex.doc.kyj_mine.qrcode.bean.QRCodeInfo;
import com.torrebex.doc.kyj_mine.qrcode.presenter.QRCodePresenter;
import com.torrebex.doc.kyj_mine.qrcode.presenter.QRCodePresenterImpl;
import com.torrebex.doc.kyj_mine.qrcode.listener.QrCodeResultListener;
import com.torrebex.doc.widgetview.CircleImageView;
import com.torrebex.doc.widgetview.CustomRoundAngleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 我的二维码
 */

public class MineQRCodeActivity extends BaseActivity implements QrCodeResultListener {


    /* 控件定义 */
    private TextView doctorNameText, clinicNameText;
    private ImageView qrCodeImage;
    private CircleImageView headImage;
    private LinearLayout actionDetailLayout,doctorCardLayout;
    private Button saveButton;
    private CustomRoundAngleImageView qrCodeCardImage;
    private Dialog dialog;
    private TextView confirmContentText;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it, so
     * a grant does not reopen the dialog and the user must tap or long-press again.
     */
    private int permissionRequestCode = 1;
    /**
     * The external path is used as is when storage is mounted, while the internal one is appended
     * to the app files directory; both end with a slash because saveBitmap appends the file name
     * directly.
     */
    private String externalScreenshotDir = "/sdcard/DCIM/Screenshots/",internalScreenshotDir = "/DCIM/Screenshots/";


    /* 逻辑处理 */
    private String pendingAction = "";
    private QRCodePresenter presenter;
    private TextView confirmText, cancelText;

    private void initTitleBar() {
        TextView t = (TextView) findViewById(R.id.tv_top_title);
        t.setText("我的二维码");

        ImageView imgViewBack = (ImageView) findViewById(R.id.iv_top_back);
        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button b = (Button) findViewById(R.id.btn_set);
        b.setVisibility(View.VISIBLE);
        b.setText("刷新");
        // Glide's memory cache is cleared once at setup and again before each refresh, ahead of the
        // reload.
        Glide.get(this).clearMemory();
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.get(MineQRCodeActivity.this).clearMemory();

                // Must be set before loadQRCode, which hands it to the presenter and then clears
                // it.
                pendingAction = "refresh";
                loadQRCode();
            }
        });
    }

    /**
     * Creates the presenter with this activity as its listener before any load; initQrCodeCard and
     * the refresh button both depend on it being set.
     */
    private void initViews() {

        //初始化presenter
        presenter = new QRCodePresenterImpl(this);
        actionDetailLayout = (LinearLayout)findViewById(R.id.ll_action_detail);
        qrCodeImage = (ImageView)findViewById(R.id.iv_qrcode_img);
        clinicNameText = (TextView)findViewById(R.id.tv_clinic_name);
        doctorNameText = (TextView)findViewById(R.id.tv_doc_name);
        headImage = (CircleImageView)findViewById(R.id.civ_head_img);
        qrCodeCardImage = (CustomRoundAngleImageView) findViewById(R.id.iv_qr_code_img);
        saveButton = (Button)findViewById(R.id.btn_save_qrcode_card);
        doctorCardLayout = (LinearLayout) findViewById(R.id.ll_doc_card);
    }

    /**
     * 初始化 生成二维码卡片
     */
    private void initQrCodeCard(){
        qrCodeCardImage.setCircular(20);
        // 1.加载二维码
        loadQRCode();
    }

    private void initListeners(){
        actionDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity page in WebViewActivity, passing the page address under the
                // pay_url key along with a title extra.
                Intent intent = new Intent(MineQRCodeActivity.this, WebViewActivity.class);
                intent.putExtra("pay_url", "http://admin.doctorapp.example/clientb/doctor/activity.html");
                intent.putExtra("title", "活动介绍");
                startActivity(intent);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears only when permission is already granted; otherwise the check
                // has just requested it and this tap does nothing more.
                if (checkStoragePermission()){
                    dialog.show();
                }
            }
        });

        //长按监听
        doctorCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (checkStoragePermission()){
                    dialog.show();
                }
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling may still follow on release.
                return false;
            }
        });
        // Same check on the card image itself, so long-pressing either the card layout or the
        // image offers to save.
        qrCodeCardImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (checkStoragePermission()){
                    dialog.show();
                }
                return false;
            }
        });
    }

    /**
     * 检查存储权限，未授权时发起申请
     */
    private boolean checkStoragePermission(){
        // Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it shows a
        // hint toast when the system says a rationale should be shown, requests the permission,
        // and returns false without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(MineQRCodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(MineQRCodeActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                showToast("请开通相关权限，否则无法正常使用本应用！");
            }
            ActivityCompat.requestPermissions(MineQRCodeActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode);

            return false;
        }else{

            return true;
        }
    }

    /**
     * 初始化 dialog
     */
    private void initDialog(){
        // Built once and reused; the listeners only call show, so this must run before any save
        // gesture is possible.
        dialog = new Dialog(this, R.style.LoadingDialogStyle);
        dialog.setContentView(R.layout.confirm_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        confirmContentText = (TextView)dialog.findViewById(R.id.tv_conten);
        confirmText = (TextView)dialog.findViewById(R.id.tv_confirm);
        cancelText = (TextView)dialog.findViewById(R.id.tv_cancel);

        confirmContentText.setText("是否保存二维码到本地相册？");

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves from qrCodeCardImage rather than the whole card layout, so only that image
                // view's drawn content ends up in the file.
                saveQRCodeCard(qrCodeCardImage);
                dialog.dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 生成随机文件名
     */
    private static String createFileName()
    {
        // A random UUID gives a 36-character name, so repeated saves do not collide in practice.
        return UUID.randomUUID().toString();
    }


    /**
     * Writes bmp as a lossless PNG (PNG ignores the quality of 100) to a mounted external path or
     * else to the app files directory. It returns the absolute path, or null when creating or
     * writing the file throws IOException, with a toast for either outcome.
     */
    public String saveBitmap(Context ctx, Bitmap bmp){
        File file=null;
        String dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // 若果存在sd卡，则保存在sd卡中
            dir = externalScreenshotDir;
        }else{
            // 如果不存在sd卡，则保存在内部
            dir = ctx.getApplicationContext().getFilesDir().getAbsolutePath()+internalScreenshotDir;
        }

        try {
            file = new File(dir + createFileName() + ".png");
            // mkdirs creates the Screenshots directory on the first save; createNewFile runs only
            // when no file of that name exists yet.
            if (file.exists() == false) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = null;
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            showToast("保存成功");
        }catch (IOException e) {
            showToast("保存失败");
            e.printStackTrace();
            return null;
        }
        try {
            // Also registers a copy in the MediaStore images table so it shows in gallery apps; a
            // FileNotFoundException here is only logged and the path is still returned.
            MediaStore.Images.Media.insertImage(ctx.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to scan the external storage root as a file URI, whichever
        // directory the PNG was written to.
        String path = Environment.getExternalStorageDirectory().getPath();
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

       return file.getAbsolutePath();
    }

    /**
     * Called by the presenter after a successful response; every field comes from
     * JSONObject.getString, so none is null here.
     */
    @Override
    public void onResult(QRCodeInfo codeInfo) {
        doctorNameText.setText(codeInfo.getDoctorName());
        clinicNameText.setText(codeInfo.getClinicName());

        if (codeInfo.getQrCode().startsWith("http://")){
            Glide.with(MineQRCodeActivity.this).load(codeInfo.getQrCode()).into(qrCodeImage);
            Glide.with(MineQRCodeActivity.this).load(codeInfo.getQrCode()).into(qrCodeCardImage);
        }else{
            Glide.with(MineQRCodeActivity.this).load("http://admin.doctorapp.example/"+codeInfo.getQrCode()).into(qrCodeImage);
            Glide.with(MineQRCodeActivity.this).load("http://admin.doctorapp.example/"+codeInfo.getQrCode()).into(qrCodeCardImage);
        }
        // Head image paths get the base address plus "files" prepended, so a relative value is
        // expected to begin with a slash, such as "/h/1.jpg".
        if (codeInfo.getHeadImage().startsWith("http://")){
            Glide.with(MineQRCodeActivity.this).load(codeInfo.getHeadImage()).into(headImage);
        }else{
            Glide.with(MineQRCodeActivity.this).load("http://admin.doctorapp.example/files"+codeInfo.getHeadImage()).into(headImage);
        }
    }


    /**
     * 加载二维码
     */
    public void loadQRCode(){
        // If the presenter ignores the request because it is offline or already loading,
        // pendingAction is still cleared, so a pending refresh action is dropped rather than
        // retried.
        presenter.loadQRCode(pendingAction);
        pendingAction="";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews creates the presenter and finds the views that
        // initQrCodeCard and initListeners use, and initDialog must create the dialog before the
        // listeners can show it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mine_qr_code_layout);

        initTitleBar();

        initViews();

        initDialog();

        initQrCodeCard();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release cancels the call in flight and detaches the activity so late callbacks skip UI
        // work; nulling presenter makes a repeated destroy a no-op.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 保存二维码卡片
     * @param view
     */
    public void saveQRCodeCard(View view) {
        // The measured size is zero before layout, and then a hint toast replaces the save. A 600
        // by 800 card needs an ARGB_8888 bitmap of 600*800*4 = 1,920,000 bytes.
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            Bitmap screenshot = Bitmap.createBitmap(view.getMeasuredWidth(),view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenshot);
            // draw paints the view's current content, including the image Glide loaded, onto the
            // bitmap at its own origin.
            view.draw(c);
            saveBitmap(this,screenshot);
        }else{
            showToast("无法保存卡片，请选择其他方式");
        }
    }


}
