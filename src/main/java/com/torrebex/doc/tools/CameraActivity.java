/*
 * Camera screen that takes one photo and hands its saved file path back to the caller.
 * CameraController does the camera work and reports back through the handler: the surface
 * callbacks open the camera, set flash and sizes and start the preview, the shutter button starts
 * autofocus, and the controller then shoots and saves the JPEG. A success message ends the
 * activity with the path as its result; failure messages show a toast, restart the preview and
 * re-enable the shutter.
 */
package com.torrebex.doc.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bitepeng.quiknoscic.R;

import java.io.File;
import java.io.IOException;

/**
 * 相机界面
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    private SurfaceView previewView;
    private ImageButton shutterButton;
    private ProgressBar progressBar;
    private CameraController cameraController;
    /**
     * Requested flash mode; surfaceCreated swaps it for the camera's default when the camera does
     * not list it.
     */
    private  String flashMode = "off";
    private byte[] pictureData = null;

    private  Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // CameraController's JPEG callback sends 5 with the file path on success, 6 when the
            // output file can't be opened and 0 on other errors.
            switch (msg.what) {

                case 1:// 图片获取
                    // The bytes are returned under "data" only when the array is non-empty;
                    // otherwise the message is ignored.
                    pictureData = (byte[]) msg.obj;
                    if (pictureData != null && pictureData.length > 0) {

                        Intent intent = new Intent();
                        intent.putExtra("data", pictureData);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 0:// 拍照失败
                    Toast.makeText(getBaseContext(), "\u62cd\u7167\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    cameraController.startPreview();
                    progressBar.setVisibility(View.GONE);
                    shutterButton.setEnabled(true);

                    break;

                case 3:
                    progressBar.setVisibility(View.GONE);
                    String failMsg = msg.obj + "";
                    Toast.makeText(getBaseContext(), failMsg, Toast.LENGTH_SHORT).show();
                    cameraController.startPreview();
                    shutterButton.setEnabled(true);
                    break;
                case 4://Key
                    shutterButton.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    String key = msg.obj + "";
                    Intent intent1 = new Intent();
                    intent1.putExtra("result", key);
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;

                case 5://Path
                    String path = msg.obj + "";
                    Intent intent2 = new Intent();
                    intent2.putExtra("path", path);
                    setResult(RESULT_OK, intent2);
                    finish();
                    break;
                case 6:
                    Toast.makeText(getBaseContext(), "\u8bf7\u63d2\u5165\u5b58\u50a8\u5361\uff01", Toast.LENGTH_SHORT).show();
                    cameraController.startPreview();
                    progressBar.setVisibility(View.GONE);
                    shutterButton.setEnabled(true);
                    break;
            }

        }
    };

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.reco_recognize_bar);
        previewView = (SurfaceView) findViewById(R.id.camera_preview);
        shutterButton = (ImageButton) findViewById(R.id.camera_shutter);
        surfaceHolder = previewView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraController.autoFocus();// 自动对焦按钮响应
                // Disabled until a result or failure message arrives, so a second tap can't start
                // another capture while one is running.
                shutterButton.setEnabled(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);
        // The display rotation is passed to the controller, which uses it to set the preview's
        // display orientation.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        cameraController = new CameraController(this, handler, rotation);
        initViews();
        // Without mounted external storage the screen closes with a toast; finish() does not stop
        // this method, so the lines below still run.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getBaseContext(), "\u8bf7\u63d2\u5165\u5b58\u50a8\u5361", Toast.LENGTH_LONG).show();
            finish();
        }


        File file = new File(CameraController.savePath);
        if (!file.exists()) {
            // mkdir creates only the last directory of CameraController.savePath, so its parent
            // must already exist.
            file.mkdir();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
		/*
		 * 销毁相关资源
		 */
        if (cameraController != null) {
            // Also called from surfaceDestroyed; release() does nothing once the camera is null,
            // so the second call has no effect.
            cameraController.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 按返回键的响应
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns RESULT_OK with no data intent, so the caller gets neither "path" nor
            // "data".
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after surfaceCreated has opened the camera, so the size choices and startPreview
        // act on an open camera; both sizes aim for a width of 1920.
        cameraController.choosePreviewSize(1920, 1080);
        cameraController.choosePictureSize(1920);
        cameraController.startPreview();
    }

    /**
     * 打开相机并设置预览
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            cameraController.openCamera(surfaceHolder);
            // flashMode starts as "off" but falls back to the camera's first supported mode when
            // "off" is not listed.
            if (flashMode == null || !cameraController.isFlashModeSupported(flashMode)) {
                flashMode = cameraController.getDefaultFlashMode();
            }
            cameraController.setFlashMode(flashMode);
        } catch (RuntimeException | IOException e) {
            // Open or flash errors only show a toast; the activity stays on screen.
            Toast.makeText(this, "\u76f8\u673a\u6253\u5f00\u51fa\u9519", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera whenever the surface goes away; surfaceCreated reopens
        // it when the surface returns.
        cameraController.release();
    }


}
