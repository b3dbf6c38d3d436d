/*
 * Provides the profile tab: it shows the stored user name and avatar, opens the profile, company,
 * password and about screens, and logs out by clearing preferences and returning to the login
 * screen. A tap on the avatar checks storage permission and then shows a bottom sheet for picking
 * a gallery image or taking a photo. The chosen image comes back through onActivityResult under
 * request code 1, 2 or 3, and is shown at once with Glide. It is then kept in the files field and
 * sent by UpImages as a multipart upload. A successful upload stores the new avatar URL in
 * preferences under "ImageUrl", where lazyLoad reads it the next time the tab loads.
 */
package com.example.dell.zfjk.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dell.zfjk.Actvitiy.AboutActivity;
import com.example.dell.zfjk.Actvitiy.EnterpriseInformationActivity;
import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Actvitiy.ModifyPasswordActivity;
import com.example.dell.zfjk.Actvitiy.PersonalInformationActivity;
import com.example.dell.zfjk.Base.BaseFragment;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.ImageBean;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.LoadingDialog;
import com.example.dell.zfjk.Utils.RoundImageView2;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.example.dell.zfjk.Utils.getFileByUri;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class TabFragment2 extends BaseFragment implements View.OnClickListener {
    private TextView name;
    private LinearLayout sj, sj1, sj4, sj5, sj2, sj10, sj9, sj19;
    private LoadingDialog loadingDialog;
    /**
     * Filled from SharedPreferences in lazyLoad; App_token and UserId are later sent as the
     * Authorization header and the userId form field of the avatar upload.
     */
    private String App_token, UserId, Username, ImageUrl;
    private SharedPreferencesUtil perferncesUtils;
    private Gson gson;
    private View inflate;
    private Dialog dialog;
    private TextView choosePhoto, btn_cancel, takePhoto;
    /**
     * Passed to requestPermissions for the camera; the permission results are delivered to the
     * activity, not to this fragment's onActivityResult.
     */
    private final int CAMERA_REQUEST_CODE = 1;
    //拍照路径
    private Uri photoUri;
    /**
     * outputImage is the camera target written by openCamera and read back under request code 3;
     * files is the File that UpImages sends.
     */
    private File outputImage, files;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together whenever the write-storage check fails, both for the avatar tap and for
     * the gallery choice.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private RoundImageView2 heard_image;
    private String imageUrl;
    // 随机数，拼在头像地址后面避免读取缓存
    int cacheBuster = (int) (Math.random() * 100);

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void lazyLoad() {
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(mActivity);

        // Each key falls back to an empty string, so a missing login shows an empty name and skips
        // the avatar load.
        App_token = perferncesUtils.getValue("App_token","");
        UserId = perferncesUtils.getValue("Id", "");
        Username = perferncesUtils.getValue("Username", "");
        ImageUrl = perferncesUtils.getValue("ImageUrl", "");

        name = (TextView) findViewById(R.id.name);
        sj = (LinearLayout) findViewById(R.id.sj);
        sj10 = (LinearLayout) findViewById(R.id.sj10);
        sj9 = (LinearLayout) findViewById(R.id.sj9);
        sj5 = (LinearLayout)findViewById(R.id.sj5);
        sj4 = (LinearLayout)findViewById(R.id.sj4);
        sj2 = (LinearLayout)findViewById(R.id.sj2);
        sj19 = (LinearLayout)findViewById(R.id.sj19);

        sj.setOnClickListener(this);
        sj9.setOnClickListener(this);
        sj10.setOnClickListener(this);
        sj19.setOnClickListener(this);
        // Concatenating with "" turns a null into the text "null" instead of throwing.
        name.setText(""+Username);
        loadingDialog = new LoadingDialog(mActivity, "申请发送中...", R.mipmap.ic_dialog_loading);

        if (!TextUtils.isEmpty(ImageUrl)) {
            // The random number chosen when the fragment was created is added to the URL, so Glide
            // treats it as a new address instead of reusing its cached image.
            Glide.with(mActivity).load(ImageUrl+"?=4"+cacheBuster).into(heard_image);
        }

         }

    @Override
    public void onResume() {
        super.onResume();
   }

    @Override
    protected void initView(View mRootView) {
        heard_image = (RoundImageView2) findViewById(R.id.heard_image);
        sj1 = (LinearLayout)findViewById(R.id.sj1);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment2;
    }

    @Override
    protected void setListener() {
        sj1.setOnClickListener(this);
        heard_image.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initDatas(Bundle arguments) {

    }

    @Override
    protected void getLoadData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name:
                startActivity(new Intent(mActivity, LogingActivity.class));
                perferncesUtils.clearData();
                mActivity.finish();
                break;
            case R.id.sj:
                startActivity(new Intent(mActivity, PersonalInformationActivity.class));
                break;
            case R.id.sj1:
                // Preferences are cleared before the login screen starts, so the stored token, id
                // and avatar URL are gone and finishing the activity leaves no session behind.
                perferncesUtils.clearData();
                startActivity(new Intent(mActivity, LogingActivity.class));
                mActivity.finish();
                break;
            case R.id.sj10:
                startActivity(new Intent(mActivity, EnterpriseInformationActivity.class));
                break;
            case R.id.sj9:
                startActivity(new Intent(mActivity, ModifyPasswordActivity.class));
                break;
            case R.id.sj19:
                startActivity(new Intent(mActivity, AboutActivity.class));
                break;
            case R.id.heard_image:
                // If storage permission is missing, only the request is made and the sheet does
                // not open; once permission is granted, the next tap reaches showTypeDialog.
                try {
                    int permission = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {

                        showTypeDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.choosePhoto:
                // Below Android 7.0 the gallery opens without a check; from 7.0 up, write-storage
                // permission is checked first and the sheet stays open if it is missing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1 is handled in onActivityResult as a gallery pick, and the
                    // returned content Uri is turned into a File for the upload.
                    startActivityForResult(intent, 1);
                    dialog.dismiss();
                } else {
                    int permissions = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissions != PackageManager.PERMISSION_GRANTED) {
                        //没有权限
                        ActivityCompat.requestPermissions(mActivity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.takePhoto:
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // When the user has already refused once, a dialog is shown first and
                    // permission is requested only after its confirm button is pressed.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                        new AlertDialog.Builder(mActivity)
                                .setMessage("申请相机权限")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                                    }
                                })
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Below Android 7.0 the camera writes to the fixed file head.jpg in
                        // external storage, which request code 2 reads back from the same path.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                        startActivityForResult(intent, 2);
                    } else {
                        openCamera();
                    }
                }
                break;
        }
    }

    public void openCamera() {
        // The random suffix from 0 to 99 gives a new file name for each capture, for example
        // goout42.jpg in the app's external cache directory.
        int a = (int) (Math.random() * 100);
        outputImage = new File(mActivity.getExternalCacheDir(), "goout" + a + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上
            photoUri = FileProvider.getUriForFile(mActivity, "com.example.dell.zfjk.FileProvider", outputImage);
        } else {
            photoUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定拍照后图片路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 3 leads onActivityResult to read the photo from outputImage, which is why
        // that file is kept in a field instead of a local variable.
        startActivityForResult(intent, 3);
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three branches do the same work: turn the result into a File in the files field,
        // show it in heard_image and start the upload; a cancelled result changes nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == mActivity.RESULT_OK) {
                    Uri uri = data.getData();
                    files = getFileByUri.getFileByUris(uri, mActivity);
                    Glide.with(mActivity).load(uri).into(heard_image);
                    UpImages();
                }
                break;
            case 2:
                if (resultCode == mActivity.RESULT_OK) {
                    // 7.0以下拍照保存在 head.jpg
                    Uri files = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"));
                    TabFragment2.this.files = getFileByUri.getFileByUris(files, mActivity);
                    Glide.with(mActivity).load(files).into(heard_image);
                    UpImages();
                }
                break;
            case 3:
                if (resultCode == mActivity.RESULT_OK) {
                    // The image is read from the File itself rather than from photoUri, so Glide
                    // and the conversion get a plain file Uri even when the camera was given a
                    // content Uri.
                    Uri fil = Uri.fromFile(outputImage);
                    files = getFileByUri.getFileByUris(fil, mActivity);
                    Glide.with(mActivity).load(fil).into(heard_image);
                    UpImages();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //打开相机和相册的弹框
    private void showTypeDialog() {
        try {
            // The dialog and its three buttons are rebuilt on every avatar tap, and the buttons
            // send their clicks back to this fragment's onClick.
            dialog = new Dialog(mActivity, R.style.ActionSheetDialogStyle);
            inflate = LayoutInflater.from(mActivity).inflate(R.layout.dialog_phone, null);
            choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
            takePhoto = (TextView) inflate.findViewById(R.id.takePhoto);
            btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
            choosePhoto.setOnClickListener(this);
            takePhoto.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            dialog.setContentView(inflate);
            Window dialogWindow = dialog.getWindow();
            WindowManager m = mActivity.getWindowManager();
            int width = m.getDefaultDisplay().getWidth(); // 获取屏幕宽、高用
            m.getDefaultDisplay().getHeight();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            // Width is in pixels: on a screen 1080 pixels wide the sheet is 880 pixels wide,
            // leaving about 100 pixels on each side.
            p.width = width - 200;   // 宽度设置为屏幕宽度减200
            dialog.getWindow().setAttributes(p);
            // With bottom gravity, y = 20 lifts the sheet 20 pixels above the bottom edge of the
            // screen.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.y = 20;
            if (dialogWindow != null) {
                dialogWindow.setAttributes(lp);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void UpImages() {
        // The request is tagged with this fragment, so OkGo can find it by that tag; multipart is
        // forced so the File is sent as a form-data part together with userId.
        PostRequest request = OkGo.post("http://api.example:8080/monitor/personal/uploadAvata")
                .tag(this)
                .isMultipart(true)    // 强制使用 multipart/form-data 表单上传
                .headers("Authorization", "Bearer " + App_token)
                .params("userId", UserId)
                .params("file", files);
        request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String si, Call call, Response response) {
                        Log.v("XYZ_image", si);
                        try {
                            ImageBean meet = gson.fromJson(si, ImageBean.class);
                            // The code is compared as text, so it matches whether the bean holds
                            // it as a number or as a string.
                            if (TextUtils.equals("200", "" + meet.getCode())) {
                                imageUrl = meet.getData().getAvatar().toString().trim();
                                // Only the stored URL is updated; the image on screen is the local
                                // file already loaded in onActivityResult.
                                perferncesUtils.setValue("ImageUrl", imageUrl);
                            } else if (TextUtils.equals("401",""+meet.getCode())){
                                // A 401 goes back to the login screen without clearing
                                // preferences, unlike the logout row.
                                startActivity(new Intent(mActivity, LogingActivity.class));
                                mActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.v("XYZ_e", "" + e);
                        // Network and HTTP failures only log the error and show a toast; the local
                        // image stays in heard_image even though no new URL was stored.
                        Toast.makeText(mActivity,"网络异常,请检查后，重新操作",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
