/*
 * Logs the user in with a phone number and password, and links to the register and forgot-password
 * screens. A login tap checks that both fields are filled, shows a loading dialog and posts the
 * credentials. On code 200 it saves the token and profile fields from the reply into
 * SharedPreferences, then opens MainActivity. Other screens read those saved values back by the
 * same keys. Error codes 1005, 1006 and 1007 each show their own message, and every path through
 * the callback dismisses the dialog.
 */
package com.example.dell.zfjk.Actvitiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfjk.Base.BaseActivityMvp;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.LogingBean;
import com.example.dell.zfjk.MainActivity;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.LoadingDialog;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录
 *
 */

public class LogingActivity extends BaseActivityMvp {
    private TextView zc;//注册
    private TextView newpassword;//忘记密码
    private EditText phonenumber;
    private EditText password;
    private LinearLayout login;//登录
    private Gson gson;
    private LoadingDialog loadingDialog; // 加载框
    private SharedPreferencesUtil perferncesUtils;// 缓存
    /**
     * These fields only hold values from the login reply between parsing and writing them to
     * preferences; no other method reads them.
     */
    private String APP_token;
    private String puid;
    private int EmployeeId;
    private int CompanyId;
    private String Name;
    private String Username;
    private int Id;
    private String DeptIds;
    private String CompanyName;
    private String ImageUrl;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.zc://注册
                startActivity(new Intent(this, RegisterActivity.class));

                break;
            case R.id.newpassword:
                Intent intent = new Intent(this,NewPasswordActivity.class);
                startActivity(intent);

                break;
            case R.id.login://登录
                // Both inputs are trimmed first, so a field holding only spaces counts as empty
                // and fails the check below.
                String phone = phonenumber.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                    // The dialog is shown before the request starts; every branch of onSuccess and
                    // onError dismisses it, so a new branch must dismiss it too or the dialog
                    // stays on screen.
                    loadingDialog.show();
                    postByOkGo(phone, pwd);
                }else {
                    Toast.makeText(LogingActivity.this,"账号和密码不能为空!",Toast.LENGTH_SHORT).show();
                }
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
        return R.layout.loging_activity;
    }

    @Override
    protected void initView(final View mContextView, @Nullable Bundle savedInstanceState) {
        perferncesUtils = new SharedPreferencesUtil(this);
        zc = (TextView) findViewById(R.id.zc);
        newpassword = (TextView) findViewById(R.id.newpassword);
        phonenumber = (EditText) findViewById(R.id.name);
        password = (EditText) findViewById(R.id.password);
        login = (LinearLayout) findViewById(R.id.login);
        gson = new Gson();
        // The dialog is built once here and reused for every login attempt.
        loadingDialog = new LoadingDialog(this,"登陆中...",R.mipmap.ic_dialog_loading);

    }

    @Override
    public void setListener() {
        zc.setOnClickListener(this);
        login.setOnClickListener(this);
        newpassword.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /*
    登录
     */
    private void postByOkGo(final String phone, final String pwd) {
        // NO_CACHE makes each attempt reach the server, so a stored earlier reply is never taken
        // as the login result.
        OkGo.post("http://api.example:8080/monitor/user/login")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("username", phone)
                .params("password", pwd)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Only malformed JSON is caught below; a well-formed reply with any
                            // code other than those listed goes to the generic failure toast.
                            LogingBean meet = gson.fromJson(s, LogingBean.class);
                            // The code is compared as text: a numeric 200 becomes "200" through
                            // the empty-string concatenation.
                            if (TextUtils.equals("200", "" + meet.getCode())) {
                                APP_token = meet.getData().getToken();
                                EmployeeId = meet.getData().getEmployeeId();
                                Name = meet.getData().getName();
                                Username = meet.getData().getUsername();
                                Id = meet.getData().getId();
                                DeptIds = meet.getData().getDeptIds();
                                CompanyId = meet.getData().getCompanyId();
                                CompanyName = meet.getData().getCompanyName();
                                ImageUrl = meet.getData().getAvatar();
                                // Every value is saved as a string: an EmployeeId of 12 is stored
                                // as "12", and a null Name is stored as "null". The keys must
                                // match the ones the other screens read, such as "App_token", "Id"
                                // and "Username".
                                perferncesUtils.setValue("App_token",APP_token+"");
                                perferncesUtils.setValue("EmployeeId",EmployeeId+"");
                                perferncesUtils.setValue("Name",Name+"");
                                perferncesUtils.setValue("CompanyName",CompanyName+"");
                                perferncesUtils.setValue("DeptIds",DeptIds+"");
                                perferncesUtils.setValue("Username",Username+"");
                                perferncesUtils.setValue("Id",Id+"");
                                perferncesUtils.setValue("ImageUrl",ImageUrl+"");
                                perferncesUtils.setValue("CompanyId",CompanyId+"");

                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                                // finish after starting MainActivity takes the login screen off
                                // the back stack, so back from the main screen does not return
                                // here.
                                startActivity(new Intent(LogingActivity.this, MainActivity.class));
                                finish();

                            } else if (TextUtils.equals("1006", "" + meet.getCode())) {
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "手机号或密码错误，请重新输入!", Toast.LENGTH_SHORT).show();
                            }  else if (TextUtils.equals("1005", "" + meet.getCode())) {
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "手机号未注册!", Toast.LENGTH_SHORT).show();
                            }  else if (TextUtils.equals("1007", "" + meet.getCode())) {
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "手机格式错误!", Toast.LENGTH_SHORT).show();
                            } else {
                                loadingDialog.dismiss();
                                Toast.makeText(LogingActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
                            }
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network or HTTP failure the dialog is closed with no message, so
                        // the user can simply tap login again.
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                    }
                });

    }

}
