/*
 * Wraps the legacy android.hardware.Camera for CameraActivity: opening with a display orientation
 * derived from the screen rotation, choosing preview and picture sizes near a target width, flash
 * handling, and capture. A capture runs as a chain: autoFocus registers this object, onAutoFocus
 * calls takePicture, and the JPEG callback rotates the image, writes it under savePath with a
 * random name and posts the result to the handler given in the constructor. The camera field is
 * the shared state: openCamera sets it, release clears it, and several methods skip their work
 * while it is null.
 */
package com.torrebex.doc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torrebex.doc.base.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class CameraController implements Camera.AutoFocusCallback {

    public static final String savePath = BaseApplication.imageDir;// 拍摄的图片保存目录
    private Handler handler;
    private Camera camera;


    private int rotation = 0;

    public CameraController(Context ctx,  Handler h, int rotation) {
        this.handler = h;
        this.rotation = rotation;

    }

    /**
     * Called from onAutoFocus; sets JPEG quality 80 for the camera's own encoding before capture,
     * and the JPEG callback then decodes that output.
     */
    private void takePicture(boolean success) throws RuntimeException {
        if (camera != null) {
            Camera.Parameters params;
            try {
                params = camera.getParameters();
                params.setJpegQuality(80);
                camera.setParameters(params);
                camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            } catch (RuntimeException e) {
            }

        }
    }

    private  Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    private  Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] _data, Camera _camera) {


        }
    };

    /**
     * Decodes the camera's JPEG bytes, turns the image 90 degrees, re-encodes at quality 100 and
     * saves it. It posts 5 with the file path on success, 6 if the file can't be created and 0 for
     * any other exception; the finally block recycles the bitmap and closes the stream on every
     * path.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] _data, Camera _camera) {
            Bitmap bitmap = null;
            BufferedOutputStream bos = null;
            try {
                // A random UUID with its dashes removed gives 32 hex characters plus ".jpg", so
                // captures do not overwrite each other.
                String fileName = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                bitmap = BitmapFactory.decodeByteArray(_data, 0, _data.length);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);

                File f = new File(savePath, fileName);
                bos = new BufferedOutputStream(new FileOutputStream(f));

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                bos.flush();

                Message msg = new Message();
                msg.what = 5;
                msg.obj = f.getPath();

                handler.sendMessage(msg);
            } catch (FileNotFoundException e) {
                handler.sendEmptyMessage(6);
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
            } finally {

                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    };
    /**
     * Maps a Surface.ROTATION_* constant to degrees, e.g. ROTATION_270 gives 270; any other value
     * gives 0.
     */
    private int getRotationDegrees(int rotation) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * Back camera with sensor orientation 90 and display at 0 degrees: (90 - 0 + 360) % 360 = 90.
     * Front camera with orientation 270 and display at 90: (270 + 90) % 360 = 0, then (360 - 0) %
     * 360 = 0, the second step undoing the preview mirroring.
     */
    private int getDisplayOrientation(int degrees, int cameraId) {
        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }

    }

    /**
     * Orders sizes by area, largest first: 1920x1080 (2,073,600) sorts before 1280x720 (921,600);
     * equal areas compare as 0.
     */
    public class SizeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Camera.Size p1 = (Camera.Size) o1;
            Camera.Size p2 = (Camera.Size) o2;
            return compareArea(p1, p2);
        }

        public int compareArea(Camera.Size p1, Camera.Size p2) {
            return p2.width * p2.height - p1.width * p1.height;
        }

    }

    /**
     * Walks the sizes, largest area first, until a width equals minSize or drops below it. At the
     * first smaller width it takes the closer of that size and the one before, but takes the
     * smaller only if its width exceeds 1280. E.g. widths 4000, 2592, 1600 with minSize 1920: at
     * 1600 the distances are 672 and 320, and 1600 > 1280, so 1600 wins. If no width is at or
     * below minSize, index stays 0, the largest size.
     */
    public void choosePictureSize(int minSize) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameter = camera.getParameters();
        parameter.setPictureFormat(ImageFormat.JPEG);
        List<Camera.Size> list = parameter.getSupportedPictureSizes();
        Collections.sort(list, new SizeComparator());
        if (list != null) {
            int index = 0;
            for (int i = 0, size = list.size(); i < size; i++) {
                if (list.get(i).width == minSize) {
                    index = i;
                    break;
                } else if (list.get(i).width < minSize) {
                    index = i - 1 >= 0 ? i - 1 : 0;
                    int diffPrio = Math.abs(list.get(index).width - minSize);
                    int diffNext = Math.abs(minSize - list.get(i).width);
                    if (diffPrio > diffNext && list.get(i).width > 1280) {
                        index = i;
                    }
                    break;
                }

            }
            parameter.setPictureSize(list.get(index).width, list.get(index).height);
        }
        camera.setParameters(parameter);

    }

    /**
     * Same walk as choosePictureSize without the 1280 floor, and a tie keeps the larger size:
     * widths 2560, 1280 with minSize 1920 give distances 640 and 640, so 2560 is kept.
     */
    public void choosePreviewSize(int minSize, int height) {
        if (camera != null) {
            Camera.Parameters parameter = camera.getParameters();
            List<Camera.Size> list = parameter.getSupportedPreviewSizes();
            Collections.sort(list, new SizeComparator());
            if (list != null) {
                int index = 0;
                for (int i = 0, size = list.size(); i < size; i++) {
                    if (list.get(i).width == minSize) {
                        index = i;
                        break;
                    } else if (list.get(i).width < minSize) {
                        index = i - 1 >= 0 ? i - 1 : 0;
                        int diffPrio = Math.abs(list.get(index).width - minSize);
                        int diffNext = Math.abs(minSize - list.get(i).width);
                        if (diffPrio > diffNext) {
                            index = i;
                        }
                        break;
                    }

                }
                parameter.setPreviewSize(list.get(index).width, list.get(index).height);
            }
            camera.setParameters(parameter);
        }

    }

    public void openCamera(SurfaceHolder surfaceHolder) throws RuntimeException, IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera, and the orientation is computed
            // for camera id 0; calling again while a camera is held does nothing.
            camera = Camera.open();
            int rotationDegrees = getRotationDegrees(rotation);
            int displayOrientation = getDisplayOrientation(rotationDegrees, 0);
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(surfaceHolder);
        }
    }

    public void setFlashMode(String flashMode) {
        // Requires openCamera to have succeeded, since camera is read here without a null check.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
    }

    public void release() {
        // stopPreview comes before release, and nulling the field lets openCamera open a fresh
        // camera and makes later guarded calls do nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public boolean isFlashModeSupported(String flashMode) {
        // getSupportedFlashModes returns null when the camera has no flash, which yields false.
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        if (camera != null && flashModes != null) {
            if (flashModes.contains(flashMode)) {
                return true;
            }
        }
        return false;
    }

    public void autoFocus() {
        if (camera != null)
            camera.autoFocus(this);
    }

    /**
     * Takes the first mode the camera lists, or FLASH_MODE_OFF when it lists none.
     */
    public String getDefaultFlashMode() {
        return camera.getParameters().getSupportedFlashModes() != null ? camera.getParameters().
                getSupportedFlashModes().get(0) : Camera.Parameters.FLASH_MODE_OFF;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Every autofocus completion, focused or not, leads to takePicture.
        takePicture(success);
    }
}
