/*
 * Shows an about screen with three working rows: the back row closes the activity, the phone row
 * places a call, and the privacy row opens a web page in a browser. initView looks up the views,
 * setListener registers the activity as their click listener, and widgetClick switches on the
 * clicked view's id. A phone tap first checks the CALL_PHONE permission. If the permission is
 * granted later, onRequestPermissionsResult places the same call through CallPhone, matched by the
 * shared request code.
 */
package com.example.dell.zfjk.Actvitiy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfjk.Base.BaseActivityMvp;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;

/**
 * 关于
 */
public class AboutActivity extends BaseActivityMvp {
    private RelativeLayout retuen;//返回
    private LinearLayout sj2;//电话
    private LinearLayout ll_gys;//隐私政策
    private LinearLayout sjs;
    private ImageView iv;
    private TextView tv2;
    private Gson gson;
    private SharedPreferencesUtil perferncesUtils;
    private String App_token;
    private int a = 0;
    private int b = 0;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only places the call
     * when it receives this same value back, so both places must keep using this constant.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public void widgetClick(View v) {
        // Only the back, phone and privacy ids have cases, so taps on sjs, iv and tv2 reach this
        // switch and do nothing.
        switch (v.getId()) {
            case R.id.setting://返回
                finish();
                break;
            case R.id.sj2:
                // CALL_PHONE is needed because CallPhone uses ACTION_CALL, which dials without
                // user confirmation; without the check, starting that intent would be refused by
                // the system.
                if (ContextCompat
                        .checkSelfPermission(this,
                                Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        // When the system says a rationale should be shown, the code does not ask
                        // again; it shows a toast and opens this app's system settings page, where
                        // the user can grant the permission by hand.
                        Toast.makeText(AboutActivity.this,"请授权！",Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI built from this app's package name makes the settings
                        // action open this app's own details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    } else {

                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                }else {
                    CallPhone();

                }

                break;
            case R.id.ll_gys://隐私条款
                // ACTION_VIEW on an http URI is handled by whatever app the system picks, normally
                // a browser; this activity stays underneath.
                Uri uris = Uri.parse("http://api.example:8080/upload/yszc.html");
                Intent intent1 =new Intent(Intent.ACTION_VIEW, uris);
                startActivity(intent1);
                break;



        }
    }

    @Override
    protected void HuaWeiVirtualButton() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(final View mContextView, @Nullable Bundle savedInstanceState) {
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        gson = new Gson();
        retuen = (RelativeLayout) findViewById(R.id.setting);
        sj2 = (LinearLayout) findViewById(R.id.sj2);
        ll_gys = (LinearLayout) findViewById(R.id.ll_gys);
        sjs = (LinearLayout) findViewById(R.id.sjs);
        iv = (ImageView) findViewById(R.id.iv);
        tv2 = (TextView) findViewById(R.id.tv2);
    }

    @Override
    public void setListener() {
        retuen.setOnClickListener(this);
        sj2.setOnClickListener(this);
        sjs.setOnClickListener(this);
        ll_gys.setOnClickListener(this);
        iv.setOnClickListener(this);
        tv2.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    /*
        打电话
         */
    private void CallPhone(){
        Intent intento = new Intent();
        intento.setAction(Intent.ACTION_CALL);
        // The number is fixed in code; the "tel:" scheme is what lets ACTION_CALL treat the data
        // as a phone number.
        Uri data = Uri.parse("tel:" + "0000-00000000");
        intento.setData(data);
        startActivity(intento);
    }
    /**
     * 权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An interrupted request gives an empty grantResults array, so the length check
                // turns that case into the failure toast instead of an index error.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CallPhone();
                } else {
                    Toast.makeText(AboutActivity.this,"授权失败！",Toast.LENGTH_LONG).show();

                }
                break;
            default:
                break;
        }
    }

}
