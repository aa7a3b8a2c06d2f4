/*
 * Lets a doctor view and edit a profile made of avatar, sex, departments, start year of practice,
 * specialties and a short introduction. On create it builds the views and three picker dialogs,
 * then asks the presenter to load the record; the presenter answers through showDetail, which
 * fills every field and notes whether departments or specialties are missing. A new avatar goes
 * from a permission check, to the camera or gallery, to a square UCrop, to an upload through the
 * presenter, whose answer arrives in showError as a file name. Submitting validates the fields,
 * copies them into the shared VoucherInfo and sends it; showMessage then caches the values in
 * ConfigPrefs and either shows a reward dialog or closes. The back key always routes through one
 * of three ConfirmDialogs, told apart by an integer code.
 */
package com.torrebex.doc.kyj_mine.docinfo;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bitepeng.quiknoscic.R;
import com.bumptech.glide.Glide;
import com.torrebex.doc.app_main.MainActivity;
import com.torrebex.doc.base.BaseActivity;
import com.torrebex.doc.kyj_mine.docinfo.activity.SpecialtyOfSubjectActivity;
import com.torrebex.doc.kyj_mine.docinfo.presenter.DocInfoPresenter;
import com.torrebex.doc.kyj_mine.docinfo.presenter.DocInfoPresenterImpl;
import com.torrebex.doc.kyj_mine.docinfo.callback.DocInfoCallback;
import com.torrebex.doc.kyj_mine.docinfo.item.DocItem;
import com.torrebex.doc.kyj_mine.docinfo.adapter.YearSelectAdapter;
import com.torrebex.doc.kyj_mine.voucher.model.VoucherInfo;
import com.torrebex.doc.kyj_mine.flags.AppFlags;
import com.torrebex.doc.tools.CameraActivity;
import com.torrebex.doc.tools.ConfigPrefs;
import com.torrebex.doc.widgetview.ConfirmDialog;
import com.torrebex.doc.widgetview.CustomRoundAngleImageView;
import com.torrebex.doc.widgetview.LableEditTextView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's callback target through DocInfoCallback, and as the listener for all
 * three ConfirmDialogs, which report back with the code given at construction.
 */
public class MineEditBaseInfoActivity extends BaseActivity implements DocInfoCallback, ConfirmDialog.ConfirmListener {

    private DocInfoPresenter presenter;

    /**
     * Request codes that keep the onActivityResult branches apart; crop results arrive under
     * UCrop.REQUEST_CROP instead of any of these.
     */
    private static int requestPickImage = 1;
    private static int requestCameraImage = 2;
    private static int requestSubject = 3;
    private static int requestGoodAt = 4;

    private LinearLayout avatarLayout;
    private CustomRoundAngleImageView avatarView;
    private LableEditTextView nameView, sexView, subjectView, graduationView, goodAtView;
    private EditText briefIntroEdit; //简介文本框
    private Button submitButton;
    private Dialog cameraDialog;
    private Button openCameraButton, chooseImageButton, cancelImageButton;

    private Dialog sexDialog;//性别选择
    private Button manButton, womanButton, sexCancelButton;

    private Dialog yearDialog;//从业年限
    private ListView yearListView;
    private YearSelectAdapter yearAdapter;
    private TextView yearDialogTitle;

    /**
     * Assigned only in showDetail; submitDocInfo, showMessage and showError all read or write it,
     * so they depend on the load having finished first.
     */
    private VoucherInfo info;

    /**
     * Items parsed from the last successful specialty-picker result, written in onActivityResult;
     * the fields show the same names joined with "/".
     */
    List<DocItem> subjectList = null;
    List<DocItem> goodAtList = null;

    private ConfirmDialog discardDialog, unsavedDialog, successDialog;
    /**
     * Each code is passed to its dialog and comes back in onConfirm or onCancel to say which
     * dialog was answered.
     */
    private int discardDialogCode = 1;
    private int unsavedDialogCode = 2;
    private int successDialogCode = 3;

    /**
     * Set in showDetail when departments or specialties are blank; decides between the reward
     * dialog and a plain toast after saving, and which dialog the back key shows.
     */
    private boolean hasIncompleteInfo = false;


    /**
     * Crops to a fixed file in the external storage root, so each crop replaces the last; a 1:1
     * ratio with free-style cropping off keeps the avatar square. The result comes back to
     * onActivityResult as UCrop.REQUEST_CROP.
     */
    private void cropImage(Uri uri) {
        cropOutputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "myCroppedImage.jpg"));
        UCrop crop = UCrop.of(uri, cropOutputUri);
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.SCALE);
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.text_blue));
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.text_blue));
        options.setFreeStyleCropEnabled(false);
        crop.withAspectRatio(1,1);
        crop.withOptions(options);
        crop.start(this);
    }


    /**
     * The request code doubles as the "activity" extra so the picker knows which list to offer,
     * and the current value goes in "content" so it can show the existing choice; codes other than
     * the two shown are ignored.
     */
    private void openSpecialtyPicker(int requestCode) {
        //选择科室

        if (requestCode == requestSubject) {

            Intent intent = new Intent(this, SpecialtyOfSubjectActivity.class);
            intent.putExtra("activity", requestSubject);
            intent.putExtra("content", subjectView.getValueText().trim());

            // The picker answers with a JSON string in the "result" extra, handled by the last
            // branch of onActivityResult.
            startActivityForResult(intent, requestCode);
        } else if (requestCode == requestGoodAt) {

            Intent intent = new Intent(this, SpecialtyOfSubjectActivity.class);
            intent.putExtra("activity", requestGoodAt);
            intent.putExtra("content", goodAtView.getValueText().trim());

            startActivityForResult(intent, requestCode);
        }
    }


    private Uri cropOutputUri;

    private void initData() {
        fetchDocInfo();
    }

    private void initTitleBar(){

        ((TextView)findViewById(R.id.tv_top_title)).setText("编辑基本信息");
        findViewById(R.id.iv_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Creates the three ConfirmDialogs here, so this must run before setListeners attaches this
     * activity as their listener.
     */
    private void bindViews() {

        avatarLayout = (LinearLayout) findViewById(R.id.ll_doc_img);
        avatarView = (CustomRoundAngleImageView) findViewById(R.id.civ_doc_img);
        nameView = (LableEditTextView) findViewById(R.id.lab_et_doc_name);
        sexView = (LableEditTextView) findViewById(R.id.lab_et_doc_sex);
        subjectView = (LableEditTextView) findViewById(R.id.lab_et_doc_subject);
        graduationView = (LableEditTextView) findViewById(R.id.lab_et_doc_graduation_period);
        goodAtView = (LableEditTextView) findViewById(R.id.lab_et_doc_good_at);
        briefIntroEdit = (EditText) findViewById(R.id.et_brief_introduction);//简介文本框
        submitButton = (Button) findViewById(R.id.btn_submit);

        discardDialog = new ConfirmDialog(this, "您确定放弃填写吗\n还有50积分待您领取", "继续修改", "放弃", discardDialogCode);

        successDialog = new ConfirmDialog(this, "资料已提交成功\n恭喜您获得50积分", "去商城", "确定", successDialogCode);

        unsavedDialog = new ConfirmDialog(this, "您的修改未保存\n是否放弃修改？", "继续修改", "放弃", unsavedDialogCode);
    }

    /**
     * The sex and year dialogs are fields read at click time, so they only need to exist before
     * the user taps, which onCreate ensures by building them right after this.
     */
    private void setListeners() {


        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chooser opens only when all three permissions are already held; otherwise
                // the check fires the requests and onRequestPermissionsResult follows up.
                if (checkStoragePermissions()) {
                    cameraDialog.show();
                }
            }
        });

        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.show();
            }
        });

        //选择医生科室
        subjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpecialtyPicker(requestSubject);
            }
        });

        //选择从业年限
        graduationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearDialog.show();
            }
        });

        //选择擅长疾病
        goodAtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpecialtyPicker(requestGoodAt);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDocInfo();

            }
        });

        discardDialog.setListener(this);
        unsavedDialog.setListener(this);
        successDialog.setListener(this);
    }


    /**
     * Bottom-anchored, full-width sheet. Value text "0" for male and "1" for female matches the
     * encoding used in showDetail and parsed in submitDocInfo.
     */
    private void initSexDialog() {
        sexDialog = new Dialog(this, R.style.TeamSelectDialogStyle);
        sexDialog.setContentView(R.layout.sex_select_dialog);
        Window window = sexDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        window.setAttributes(lp);

        manButton = (Button) sexDialog.findViewById(R.id.btn_sex_man);
        womanButton = (Button) sexDialog.findViewById(R.id.btn_sex_wuman);
        sexCancelButton = (Button) sexDialog.findViewById(R.id.btn_sex_cancel);

        manButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sex buttons need no permissions; a choice sets the field and closes the
                // dialog.
                sexView.setEditText("男");
                sexView.setValueText("0");
                sexDialog.dismiss();

            }
        });

        womanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sexView.setEditText("女");
                sexView.setValueText("1");
                sexDialog.dismiss();

            }
        });

        sexCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexDialog.dismiss();
            }
        });
    }


    /**
     * Counts down once for each missing permission among write storage, read storage and camera,
     * requesting each missing one as it goes; returns true only when none is missing. With only
     * the camera denied, result ends at -1 and the method returns false.
     */
    private boolean checkStoragePermissions() {

        int result = 0;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            result--;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
            result--;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4);
            result--;
        }


        if (result < 0) {
            return false;
        }

        return true;
    }


    /**
     * Both launch buttons repeat the permission check because permissions may have changed since
     * the chooser opened; the dialog closes only after an activity is launched.
     */
    private void initCameraDialog() {
        cameraDialog = new Dialog(this, R.style.TeamSelectDialogStyle);
        cameraDialog.setContentView(R.layout.camera_pic_dialog);
        Window window = cameraDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        window.setAttributes(lp);

        openCameraButton = (Button) cameraDialog.findViewById(R.id.btn_open_camera);
        chooseImageButton = (Button) cameraDialog.findViewById(R.id.btn_choose_img);
        cancelImageButton = (Button) cameraDialog.findViewById(R.id.btn_cancel);

        openCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkStoragePermissions()) {

                    // CameraActivity is expected to return the photo's file path in a "path"
                    // extra.
                    Intent intent = new Intent(MineEditBaseInfoActivity.this, CameraActivity.class);
                    startActivityForResult(intent, requestCameraImage);
                    cameraDialog.dismiss();

                }

            }
        });

        chooseImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkStoragePermissions()) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, requestPickImage);
                    cameraDialog.dismiss();

                }

            }
        });

        cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraDialog.dismiss();
            }
        });
    }


    /**
     * Captured once when the year dialog is built and also used by showDetail to work out years in
     * practice.
     */
    private int currentYear;

    private void initYearDialog() {
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        yearDialog = new Dialog(this, R.style.TeamSelectDialogStyle);
        yearDialog.setContentView(R.layout.date_year_select_dialog);
        Window window = yearDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;// 宽度
        lp.height = 760;// 高度
        window.setAttributes(lp);

        List<Integer> years = new ArrayList<>();
        // Lists the current year and the 99 before it, newest first, so the oldest choice is the
        // current year minus 99.
        for (int i = 0; i < 100; i++) {
            years.add(currentYear - i);
        }
        yearAdapter = new YearSelectAdapter(years, this);
        yearListView = (ListView) yearDialog.findViewById(R.id.lv);
        yearDialogTitle = (TextView) yearDialog.findViewById(R.id.tv_dialog_title);
        yearListView.setAdapter(yearAdapter);
        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the year from the row's text rather than from the adapter, so tv_year must
                // hold a plain integer or parseInt throws.
                int currentItem = Integer.parseInt(((TextView) view.findViewById(R.id.tv_year)).getText().toString().trim());
                // Counts inclusively: starting in the current year gives 1, and starting four
                // years back gives 5.
                int years = currentYear - currentItem + 1;
                graduationView.setEditText(currentItem + "年起，已从业" + years + "年");
                // The value text keeps the bare year, which submitDocInfo parses into the record's
                // state.
                graduationView.setValueText(currentItem + "");
                yearDialog.dismiss();
            }
        });

        yearDialogTitle.setText("请选择从业起始年份:");
    }


    /**
     * Only the success code acts here, opening MainActivity and closing this screen; for the
     * discard and unsaved codes nothing happens, so the activity stays open.
     */
    @Override
    public void onConfirm(int code) {

        if (code == discardDialogCode) {

        } else if (code == unsavedDialogCode) {

        } else if (code == successDialogCode) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Maps the record's fields onto the profile: remark is the avatar URL, code the name, type the
     * sex, imageUrl the departments, state the start year, linkUrl the specialties and shareUrl
     * the introduction.
     */
    @Override
    public void showDetail(VoucherInfo info) {
        this.info = info;
        loadedHeadUrl = info.getRemark();

        Glide.with(this).load(info.getRemark()).placeholder(R.mipmap.loading2).error(R.mipmap.loading2).into(avatarView);

        nameView.setEditText(info.getCode());

        if (info.getType() == 0) {
            sexView.setEditText("男");
            sexView.setValueText("0");
        } else if (info.getType() == 1) {
            sexView.setEditText("女");
            sexView.setValueText("1");
        } else {
            sexView.setEditText("");
            sexView.setValueText("-1");
        }


        subjectView.setEditText(info.getImageUrl().trim());
        subjectView.setValueText(info.getImageUrl().trim());

        int currentItem = info.getState();
        int years = currentYear - currentItem + 1;
        // A start year below 1900, such as 0, leaves the field empty, so submitting then stops at
        // the year check.
        if (info.getState() >= 1900) {
            graduationView.setEditText(currentItem + "年起，已从业" + years + "年");
            graduationView.setValueText(info.getState() + "");
        }
        goodAtView.setEditText(info.getLinkUrl().trim());
        goodAtView.setValueText(info.getLinkUrl().trim());
        briefIntroEdit.setText(info.getShareUrl().trim());

        // The literal text "null" counts as empty here, just as it does in the year check of
        // submitDocInfo.
        if (info.getImageUrl().trim().equals("") || info.getImageUrl().trim().equals("null")) {
            hasIncompleteInfo = true;
        }

        if (info.getLinkUrl().trim().equals("") || info.getLinkUrl().trim().equals("null")) {
            hasIncompleteInfo = true;
        }
    }


    /**
     * On success it sets the shared reload flag and caches the submitted values in ConfigPrefs;
     * the avatar cached is headImageUrl, the full URL captured before submitDocInfo removed its
     * host prefix.
     */
    @Override
    public void showMessage(boolean success, String message) {
        if (success) {
            AppFlags.mineNeedsReload = true;

            ConfigPrefs.putString2("user_head", headImageUrl);
            ConfigPrefs.putInt2("user_sex", info.getType());
            ConfigPrefs.putString2("user_work_subjects", info.getImageUrl());
            ConfigPrefs.putInt2("user_work_year_start", info.getState());
            ConfigPrefs.putString2("user_work_diseases", info.getLinkUrl());
            ConfigPrefs.putString2("user_work_info", info.getShareUrl());
            ConfigPrefs.putBoolean2("user_login_state", true);

            // The reward dialog appears once; clearing the flag makes any later save in this
            // screen just toast and close.
            if (hasIncompleteInfo) {
                successDialog.show();
                hasIncompleteInfo = false;
            } else {
                showToast(message);
                finish();
            }

        } else {
            AppFlags.mineNeedsReload = false;
            showToast(message);
        }
    }

    /**
     * Full avatar URL taken from the record just before submitDocInfo shortens the remark; stored
     * in prefs after a successful save.
     */
    private String headImageUrl;

    private String loadedHeadUrl;

    /**
     * Hands the cropped file paths to the presenter; the result comes back through the callback
     * interface.
     */
    public void uploadImages(String[] path) {
        presenter.uploadImages(path);
    }


    /**
     * Every code finishes the activity; for the discard and unsaved dialogs this leaves without
     * saving anything.
     */
    @Override
    public void onCancel(int code) {

        if (code == discardDialogCode) {
            //放弃
            finish();

        } else if (code == unsavedDialogCode) {
            finish();

        } else if (code == successDialogCode) {
            //成功
            finish();

        }
    }

    /**
     * Treats the message as the uploaded file's name: storing it in remark makes the next submit
     * send it, and the avatar is reloaded from the file service with that name appended.
     */
    @Override
    public void showError(String message) {
        info.setRemark(message);
        Glide.with(this).load("http://file.app.example/getfile?f=" + message).into(avatarView);
    }


    public void fetchDocInfo() {

        presenter.loadDoctorInfo();
    }

    /**
     * Checks departments, then start year, rejecting empty, "0" and "null", then specialties; the
     * first failure shows a toast and nothing is sent.
     */
    public void submitDocInfo() {

        if (subjectView.getValueText().trim().equals("")) {
            showToast("请选择诊疗科目");
        } else if (graduationView.getValueText().trim().equals("") || graduationView.getValueText().trim().equals("0") || graduationView.getValueText().trim().equals("null")) {
            showToast("请选择从业年限");
        } else if (goodAtView.getValueText().trim().equals("")) {
            showToast("请选择擅长病种");
        } else {

            // Only after validation are the fields copied into the shared record, so a rejected
            // submit leaves it unchanged.
            info.setCode(nameView.getEditTextView().getText().toString().trim());
            info.setType(Integer.parseInt(sexView.getValueText().trim()));
            info.setImageUrl(subjectView.getValueText().trim());
            info.setLinkUrl(goodAtView.getValueText().trim());
            // The year value comes only from the year dialog or from showDetail, both of which
            // store digits.
            info.setState(Integer.parseInt(graduationView.getValueText().trim()));
            info.setShareUrl(briefIntroEdit.getText().toString());
            headImageUrl = info.getRemark();
            // A full URL from the load becomes a path relative to the removed prefix; a bare file
            // name set by showError has no prefix and passes through unchanged.
            info.setRemark(info.getRemark().replace("http://admin.app.example/files", ""));
            presenter.updateHead(info);
        }
    }

    /**
     * Routes results by request code: a gallery pick or camera shot goes to cropping, a finished
     * crop is previewed and uploaded, and any other result carrying a "result" extra is read as
     * picker JSON.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestPickImage && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            String filePath = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Looks up the file-system path of the picked image, but the crop below is given the
            // content URI itself.
            Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }

            if (resultCode == RESULT_OK && data != null) {
                cropImage(data.getData());
            } else {
                showToast("获取图片失败");
            }

        } else if (requestCode == requestCameraImage && resultCode == RESULT_OK && data != null) {
            String filePath = data.getStringExtra("path");

            if (resultCode == RESULT_OK && data != null) {
                // The camera's file path is wrapped in a file URI because UCrop takes a Uri as its
                // source.
                cropImage(Uri.fromFile(new File(filePath)));
            } else {
                showToast("获取图片失败");
            }

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {

            final String selectPath = UCrop.getOutput(data).getPath();
            // Decodes the cropped file for an immediate preview, before the upload reports back.
            Bitmap headBmp0 = BitmapFactory.decodeFile(selectPath);
            avatarView.setImageBitmap(headBmp0);

            uploadImages(new String[]{selectPath});


        } else if (data != null && data.getStringExtra("result") != null) {

            try {

                DocItem item;
                List<DocItem> tempList = new ArrayList<>();
                String tempString = "";

                JSONObject jsonObject = new JSONObject(data.getStringExtra("result"));
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // An empty selection only shows a toast and leaves both fields and lists
                // unchanged.
                if (jsonArray.length() == 0) {
                    showToast("没有选中数据");
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        item = new DocItem();
                        item.setIndex(jsonArray.getJSONObject(i).getInt("id"));
                        item.setText(jsonArray.getJSONObject(i).getString("name"));

                        tempList.add(item);

                        tempString = tempString + item.getText();
                        if (i < jsonArray.length() - 1) {
                            tempString = tempString + "/";
                        }
                    }

                    // Any request code other than requestSubject is treated as the specialties
                    // picker.
                    if (requestCode == requestSubject) {
                        subjectView.setEditText(tempString);
                        subjectView.setValueText(tempString);
                        subjectList = tempList;
                    } else {
                        goodAtView.setEditText(tempString);
                        goodAtView.setValueText(tempString);
                        goodAtList = tempList;
                    }

                    showToast("恭喜您，选择成功");
                }

            } catch (JSONException e) {
                // On malformed JSON the trace is logged and the fields keep their old values.
                e.printStackTrace();
            }
        }

    }


    /**
     * The presenter is created before initData, which calls it; initYearDialog sets currentYear
     * before initData, since showDetail uses that year.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_edit_base_info_layout);

        presenter = new DocInfoPresenterImpl(this);

        initTitleBar();
        bindViews();
        setListeners();

        initCameraDialog();
        initSexDialog();
        initYearDialog();

        initData();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and clears it, so any later call through presenter would hit a
        // null reference.
        presenter.detach();
        presenter = null;
    }

    /**
     * The back key never leaves directly unless the success dialog is up: with no dialog showing
     * it opens discardDialog when info was incomplete and unsavedDialog otherwise, returning false
     * in those branches.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean flag = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (discardDialog.isShowing() || unsavedDialog.isShowing()) {
                // With a confirm dialog already showing, the key goes to the default onKeyDown
                // handling.
                flag = super.onKeyDown(keyCode, event);
            } else if (successDialog.isShowing()) {
                finish();
            } else {
                if (hasIncompleteInfo) {
                    discardDialog.show();
                } else {
                    unsavedDialog.show();
                }
            }

        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For each result, a denial (-1) closes the chooser; a grant re-runs the check, which
        // requests any permission still missing.
        for (int i : grantResults) {
            if (i == -1) {
                cameraDialog.dismiss();
            } else {
                checkStoragePermissions();
            }
        }
    }

}
