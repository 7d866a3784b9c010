/*
 * Shows a two-item picker ("take photo", "pick photo") and returns the chosen image to an
 * OnImageCallBack. With needCrop set, both routes produce a single image that is cut to a square:
 * the system camera, or the crop library's picker, followed by the crop screen. Without it, the
 * camera type decides between the system camera and the custom one, and picking goes to a
 * multi-image picker. Each launch stores photoUri and picPath before starting another screen, and
 * onActivityResult reads them back by request code. For that reason a result must arrive on the
 * same instance that launched the request. The avatar listener skips all screens and copies a
 * bundled raw image to a file.
 */
package com.pelsalio.tangqu.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.photo.PhotoBucketActivity;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropFragments;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PhotoChooseDialog extends ChooseDialog {
    /**
     * Values for setCameraType. When needCrop is true the camera type is ignored and the system
     * camera is always used.
     */
    public static final int CAMERA_SYS = 11; // 系统自带相机
    public static final int CAMERA_CUSTOM = 22; // 调用自定义的相机

    /**
     * All request codes share one switch in onActivityResult with Crop.REQUEST_PICK and
     * Crop.REQUEST_CROP, so their values must differ from each other and from those two.
     */
    private static final int request_code_camera_sys = 1;
    private static final int request_code_camera_custom = 2;
    private static final int request_code_pick_mult = 3;
    /**
     * Only copyImage2Data reads this field; when the no-arg constructor left it null,
     * getActivity() is used instead.
     */
    private Context mContext;
    /**
     * photoUri and picPath carry state from a launch to its result: takeCameraSys, onAvatar and
     * the crop result set them, and onActivityResult reads them.
     */
    private Uri photoUri;
    private String picPath;

    private String title;
    private String cameraTitle;
    private int cameraType = CAMERA_SYS;  // 调取相机的方式
    private boolean needCrop = false;    // 是否需要剪切
    private OnImageCallBack onImageCallBack;
    /**
     * Sent to PhotoBucketActivity as "can_add_image_size"; the crop path ignores it and always
     * yields one image.
     */
    private int maxChooseImg = 1;  // 最大可选择数
    private boolean isShow = false;  //头像是否需要显示


    public PhotoChooseDialog() {
    }

    public PhotoChooseDialog(Context context) {
        mContext = context;
    }


    /**
     * 设置标题
     */
    public PhotoChooseDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置相机选项的标题
     */
    public PhotoChooseDialog setCameraTitle(String cameraTitle) {
        this.cameraTitle = cameraTitle;
        return this;
    }

    /**
     * 设置相机类型(默认为系统相机 CAMERA_SYS)
     *
     * @param cameraType CAMERA_SYS / CAMERA_CUSTOM
     */
    public PhotoChooseDialog setCameraType(int cameraType) {
        this.cameraType = cameraType;
        return this;
    }

    /**
     * 设置是否需要后续剪切功能(默认不需剪切)
     */
    public PhotoChooseDialog setNeedCrop(boolean needCrop) {
        this.needCrop = needCrop;
        return this;
    }


    /**
     * 设置图片最大可选张数 (默认为一张)
     */
    public PhotoChooseDialog setMaxImgSize(int maxChooseImg) {
        this.maxChooseImg = maxChooseImg;
        return this;
    }


    /**
     * 设置是否需要头像显示 (默认为不显示)
     */
    public PhotoChooseDialog setAvatarShow(boolean isShow) {
        this.isShow = isShow;
        return this;
    }


    @Override
    protected java.util.List<String> getData() {
        // The order of these items fixes the positions 0 and 1 that onItemClick switches on.
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.take_photo));
        data.add(getString(R.string.pick_photo));
        // The listeners are registered each time the list is built, so they are in place before
        // any item can be clicked.
        setOnItemClickListener(onItemClick);
        setAvatarListener(mAvatarListener);
        return data;
    }

    @Override
    protected String getTitle() {
        // A null or empty title falls back to the built-in default text.
        return TextUtils.isEmpty(title) ? "选择图片" : title;
    }

    @Override
    protected boolean getAvatar() {
        return isShow;
    }

    private OnItemClickListener onItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            switch (position) {
                case 0: // take photo
                    // Cropping needs a file at a known Uri, so the system camera is forced
                    // whenever needCrop is set.
                    if (needCrop) {
                        takeCameraSys();
                    } else {
                        if (cameraType == CAMERA_SYS) {
                            takeCameraSys();
                        } else {
                            takeCameraCustom();
                        }
                    }
                    break;

                case 1: // pick photo
                    // Picking with crop returns under Crop.REQUEST_PICK and then goes on to
                    // beginCrop; without crop it returns under request_code_pick_mult.
                    if (needCrop) {
                        pickPhotoSys();
                    } else {
                        pickPhotoCustom();
                    }
                    break;
            }
        }
    };


    private AvatarListener mAvatarListener = new AvatarListener() {
        @Override
        public void onAvatar(int imageId) {
            // Avatars always go to the same avatar.jpg, so each choice overwrites the previous
            // one. copyImage2Data removes the file on failure, so the callback only gets an existing file.
            File picDir = new File(Environment.getExternalStorageDirectory(), "PelsaLio/Photos/");
            if (!picDir.exists()) {
                picDir.mkdirs();
            }

            String picName = "avatar.jpg";
            File photo = new File(picDir, picName);

            photoUri = Uri.fromFile(photo);
            picPath = photo.getAbsolutePath();
            copyImage2Data(imageId, picPath);

            if (onImageCallBack != null && photo.exists()) {
                onImageCallBack.onPhotoChoose(picPath);
            }

            dismiss();
        }
    };


    /**
     * 写数据到SD中的,这里PicID为R.java中存放图片的值
     */
    public void copyImage2Data(int PicID, String filePath) {

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Context context = mContext != null ? mContext : getActivity();
            is = context.getResources().openRawResource(PicID);
            fos = new FileOutputStream(filePath);
            byte[] buffer = new byte[8192];
            int count = 0;
            // 开始复制文件
            System.out.println("3");
            // read returns -1 at end of stream, which ends the loop through the > 0 test.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
                System.out.println("4");
            }

            fos.close();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            new File(filePath).delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch ends by calling dismiss(), except REQUEST_PICK. That branch keeps the dialog
        // alive so it can receive the crop result that follows.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case request_code_camera_sys:
                    // 用户是否需要对图片进行自定义剪裁
                    if (needCrop) {
                        // photoUri here is the fixed "croped" file that the camera wrote through
                        // EXTRA_OUTPUT; it becomes the crop source.
                        beginCrop(photoUri);
                    } else {
                        if (onImageCallBack != null) {
                            onImageCallBack.onPhotoChoose(picPath);
                        }

                        dismiss();
                    }
                    break;

                case request_code_camera_custom:
                    // The custom camera reports its file through the "__photo_path__" extra rather
                    // than a pre-set Uri.
                    picPath = data.getStringExtra("__photo_path__");
                    if (onImageCallBack != null) {
                        onImageCallBack.onPhotoChoose(picPath);
                    }
                    dismiss();

                    break;

                case request_code_pick_mult:  // 不做自定义剪裁处理
                    if (onImageCallBack != null) {
                        // Multi-pick hands over the whole result Intent through the Intent
                        // overload, not a single path.
                        onImageCallBack.onPhotoChoose(data);
                    }
                    dismiss();
                    break;

                case Crop.REQUEST_PICK:  // 选取图片后进行裁切
                    beginCrop(data.getData());
                    break;

                case Crop.REQUEST_CROP: // 裁切图片之后的回调
                    // The crop output is the temp.jpg Uri set in beginCrop, so picPath ends up
                    // pointing at that file.
                    photoUri = Crop.getOutput(data);
                    picPath = photoUri.getPath();
                    if (onImageCallBack != null) {
                        onImageCallBack.onPhotoChoose(picPath);
                    }
                    dismiss();
                    break;
            }


        }

        // A cancel from any request reports onCancel and closes the dialog, including a cancel in
        // the middle of the pick-then-crop chain.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (onImageCallBack != null) {
                onImageCallBack.onCancel();
            }

            dismiss();
        }

        // A crop failure only shows a toast; the dialog stays open and no callback fires.
        if (resultCode == Crop.RESULT_ERROR) {
            AppContext.showToast(Crop.getError(data).getMessage());
        }
    }


    /**
     * Needs mounted external storage, because the camera is told to write straight into
     * PelsaLio/Photos under the storage root.
     */
    private void takeCameraSys() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File picDir = new File(Environment.getExternalStorageDirectory(), "PelsaLio/Photos/");
            if (!picDir.exists()) {
                picDir.mkdirs();
            }

            // 如果需要剪裁先获取剪裁后的uri
            if (needCrop) {
                // With crop, the shot always goes to the same "croped" file, overwriting the last
                // one; picPath is not updated because the crop result sets it later.
                photoUri = Uri.fromFile(new File(picDir, "croped"));
            } else {
                picPath = null;
                // The name comes from the current time, e.g. a shot at 14:05:09 ends in
                // _140509.jpg. Two shots in the same second therefore share a name.
                String dataStr = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString();
                String picName = "tq_IMG_" + dataStr + ".jpg";

                File photo = new File(picDir, picName);

                photoUri = Uri.fromFile(photo);
                picPath = photo.getAbsolutePath();
            }

            // With EXTRA_OUTPUT set, the camera writes the full image to photoUri, which is why
            // the result Intent is not read for this request.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, request_code_camera_sys);
        } else {
            AppContext.showToast("无法拍照,请检查SD卡是否挂载.");
        }
    }

    private void takeCameraCustom() {

    }

    private void pickPhotoSys() {
        CropFragments.pickImage(this);
    }

    private void pickPhotoCustom() {
        Intent intent = new Intent(getActivity(), PhotoBucketActivity.class);
        intent.putExtra("can_add_image_size", maxChooseImg);
        startActivityForResult(intent, request_code_pick_mult);
    }

    /**
     * Crops to a square of at most 256 by 256 pixels, written to a fixed temp.jpg that each crop
     * overwrites. The result returns under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        File picDir = new File(Environment.getExternalStorageDirectory(), "PelsaLio/Photos/");
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        Uri tempUri = Uri.fromFile(new File(picDir, "temp.jpg"));
        CropFragments.start(new Crop(source).output(tempUri).asSquare().withMaxSize(256, 256), getActivity(), this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The String overload receives a single file path from camera, crop or avatar; the Intent
     * overload receives the multi-pick result; onCancel fires on RESULT_CANCELED.
     */
    public interface OnImageCallBack {
        void onPhotoChoose(String path);

        void onPhotoChoose(Intent data);

        void onCancel();
    }

    public void setOnImageCallBack(OnImageCallBack onImageCallBack) {
        this.onImageCallBack = onImageCallBack;

    }


}
