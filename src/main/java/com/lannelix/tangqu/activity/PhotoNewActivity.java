/*
 * Shows a live camera preview, takes one still picture, lets the user retake or accept it, and
 * returns the accepted picture to the caller as a saved PNG path. A shutter tap builds a
 * PictureTransaction against the lazily created CustomHost. The camera library hands the result to
 * one of that host's two saveImage callbacks, and the byte-array one decodes it off the main
 * thread through DecodeImageTask. Both callbacks store the picture in resultBitmap, show it in
 * ivPhotoShow and reveal the retake/use bar. Accepting runs SaveImageTask, which writes
 * resultBitmap through saveImage, reads the path back from imgPathStr and finishes with RESULT_OK.
 * The CameraView is resumed and paused together with the activity.
 */
package com.lannelix.tangqu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.CameraHostProvider;
import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing CameraHostProvider lets the CameraView obtain its host from this activity through
 * getCameraHost.
 */
public class PhotoNewActivity extends BaseActivity implements CameraHostProvider {
    @ViewInject(R.id.fl_container)
    private FrameLayout cameraContainer;

    @ViewInject(R.id.img_photo)
    private ImageView ivPhotoShow;

    @ViewInject(R.id.camera_view)
    private CameraView cameraView;

    @ViewInject(R.id.iv_back)
    private ImageView ivBack;

    @ViewInject(R.id.tv_right_title_view)
    private TextView tvRightTitle;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.iv_take_photo)
    private ImageView ivTakePhoto;

    @ViewInject(R.id.photo_main_layout)
    private LinearLayout imgMainLayout;

    @ViewInject(R.id.tv_photo_again)
    private TextView tvTakeAgain;

    @ViewInject(R.id.tv_photo_use)
    private TextView tvUsePhoto;

    private static final int request_code_finish = 1;

    private Bitmap resultBitmap;

    private String imgPathStr;

    private CameraHost host = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field and binds the @OnClick handler, so it must run before
        // initTitle and initViews touch any view.
        ViewUtils.inject(this);
        initTitle();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_new;
    }

    private void initTitle() {
        // The "title" extra is optional; when it is missing or empty the default literal is shown
        // instead.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "拍照";
        }
        tvTitle.setText(title);
    }

    private void initViews() {
        tvRightTitle.setVisibility(View.GONE);
    }

    @OnClick(value = { R.id.iv_back, R.id.iv_take_photo, R.id.tv_photo_again, R.id.tv_photo_use, R.id.camera_view })
    public void onClick(View v) {
        // A tap on the preview itself only refocuses, and retake only hides the bar, so
        // resultBitmap keeps the previous shot until the next capture replaces it.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;

            case R.id.camera_view:
                cameraView.autoFocus();
                break;

            case R.id.iv_take_photo:
                takeSimplePicture();
                break;

            case R.id.tv_photo_again:
                setTakePhotoVisibility(true);
                break;

            // Saves whatever resultBitmap currently holds; a new task is created on each tap
            // because an AsyncTask instance can execute only once.
            case R.id.tv_photo_use:

                // 保存图片
                new SaveImageTask().execute();

                break;
        }
    }

    private void takeSimplePicture() {
        // Each shot gets a fresh transaction, but every transaction is bound to the same shared
        // host.
        PictureTransaction xact = new PictureTransaction(getCameraHost());

        try {
            cameraView.takePicture(xact);
        } catch (Exception e) { // 需抓住异常
            e.printStackTrace();
            // Any exception from takePicture is reported as a missing camera permission, and the
            // preview stays in place so the user can try again.
            UIUtils.toast("无拍照权限,请先打开拍照权限.");
        }
    }

    @Override
    public CameraHost getCameraHost() {
        // The host is created on first request and reused after that, so the view and every
        // transaction see the same instance.
        if (host == null) {
            host = new CustomHost(this.getActivity());
        }

        return (host);
    }

    /**
     * The library delivers a captured picture through the two saveImage overloads, either as a
     * Bitmap or as raw image bytes.
     */
    private class CustomHost extends SimpleCameraHost {

        public CustomHost(Context _ctxt) {
            super(_ctxt);
        }

        // 返回compress过的bitmap位图
        @Override
        public void saveImage(PictureTransaction xact, Bitmap bitmap) {
            // The parent runs first; the bitmap is then kept as the picture SaveImageTask will
            // write and shown with the bar revealed.
            super.saveImage(xact, bitmap);
            setTakePhotoVisibility(false);
            resultBitmap = bitmap;
            ivPhotoShow.setImageBitmap(bitmap);
        }

        // 返回byteArray
        @Override
        public void saveImage(PictureTransaction xact, byte[] image) {
            // Decoding runs in the background, and the result reaches the views in
            // DecodeImageTask.onPostExecute.
            new DecodeImageTask().execute(image);
        }
    }

    /**
     * True means camera mode and hides the bar; false is used after a capture and shows it.
     */
    private void setTakePhotoVisibility(boolean visiable) {
        if (visiable) {
            imgMainLayout.setVisibility(View.GONE);
        } else {
            imgMainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the bitmap as bitName.png in a tangqu folder on external storage, creating every
     * missing folder with mkdirs. Failures are only printed, and no path is recorded.
     */
    public void saveImageBitmap(String bitName, Bitmap mBitmap) {
        @SuppressWarnings("deprecation")
        String sdCardPath = (Environment.getExternalStorageDirectory().getPath() + File.separator);
        File destDir = new File(sdCardPath + "tangqu/");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // 图片地址
        File imgPath = new File(destDir, bitName + ".png");
        try {
            imgPath.createNewFile();
            FileOutputStream fOut = new FileOutputStream(imgPath);
            try {
                // The quality argument of 100 has no effect for PNG, which is lossless.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                // The finally block closes the stream even when compress or flush throws.
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller passes the bare name: for example, "1234" becomes tangqu/1234.png under external
     * storage, and the full path lands in imgPathStr. mkdir creates only this last folder level.
     */
    public void saveImage(String imgName, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "tangqu");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = imgName + ".png";
        // imgPathStr is only set once the write has completed; it stays null if the write fails.
        imgPathStr = null;
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean written;
            try {
                // compress reports a failed write by returning false without throwing, so the
                // result is kept to decide whether the path is published.
                written = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            if (written) {
                imgPathStr = appDir.getAbsolutePath() + "/" + fileName;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the single result item and is turned into the JSON extra.
         */
        private List<ImageItem> data = new ArrayList<ImageItem>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog appears before the write starts and is dismissed on both the
            // failure and the success branch of onPostExecute.
            mContextDelegate.showDialog(SavingImageDialogFragment.class);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The millisecond timestamp is the file name, so two saves get distinct files unless
            // they fall in the same millisecond.
            saveImage(System.currentTimeMillis() + "", resultBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null path means the write failed or threw; the activity stays open, so the user
            // can tap use again.
            if (imgPathStr == null) {
                if (mContextDelegate.isDialogShowing(SavingImageDialogFragment.class)) {
                    mContextDelegate.dismissDialog(SavingImageDialogFragment.class);
                }
                UIUtils.toast("照片保存失败,请重试.");
                return;
            }
            ImageItem itemEat = new ImageItem();
            itemEat.sourcePath = imgPathStr;
            data.add(itemEat);
            Intent intent = new Intent();
            // The caller receives a JSON list holding one ImageItem whose sourcePath is the saved
            // file, under the key "images".
            intent.putExtra("images", JsonMapper.listToJson(data));
            setResult(Activity.RESULT_OK, intent);
            finish();
            data.clear();
            if (mContextDelegate.isDialogShowing(SavingImageDialogFragment.class)) {
                mContextDelegate.dismissDialog(SavingImageDialogFragment.class);
            }
        }
    }

    /**
     * It is public and static so the framework can recreate the dialog fragment without an
     * enclosing activity instance.
     */
    public static class SavingImageDialogFragment extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return "正在保存照片...";
        }
    }

    class DecodeImageTask extends AsyncTask<byte[], Void, Bitmap> {
        @SuppressLint("NewApi")
        @SuppressWarnings("deprecation")
        @Override
        protected Bitmap doInBackground(byte[]... params) {
            BitmapFactory.Options opts = new BitmapFactory.Options();

            // These two options are deprecated, which is why the method suppresses the warning.
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inMutable = false;
            // A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000
            // capture becomes 1000x750, a sixteenth of the pixels.
            opts.inSampleSize = 4;

            // decodeByteArray returns null when the bytes cannot be decoded, and onPostExecute
            // then stores and shows that null.
            return BitmapFactory.decodeByteArray(params[0], 0, params[0].length, opts);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Only pictures arriving as bytes get CENTER_CROP; the bitmap callback keeps the
            // view's existing scale type.
            ivPhotoShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivPhotoShow.setImageBitmap(result);
            setTakePhotoVisibility(false);
            resultBitmap = result;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 1 is forwarded unchanged to this activity's own caller
        // before finishing; any other result is ignored.
        if (requestCode == request_code_finish) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    setResult(resultCode);
                } else {
                    setResult(resultCode, data);
                }
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view opens and releases the camera together with the activity, so it must
        // follow every resume and pause.
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        // Any recording is stopped before the camera is released; an IOException is swallowed so
        // that pausing always continues.
        if (isRecording()) {
            try {
                stopRecording();
            } catch (IOException e) {
            }
        }

        cameraView.onPause();

        super.onPause();
    }

    public boolean isRecording() {
        // Returns false when the view has not been injected, instead of dereferencing null.
        return (cameraView == null ? false : cameraView.isRecording());
    }

    public void record() throws Exception {
        cameraView.record();
    }

    public void stopRecording() throws IOException {
        cameraView.stopRecording();
    }
}
