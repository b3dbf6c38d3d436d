/*
 * Lets the user set a new password after proving ownership of a phone number with an SMS code.
 * initView binds the four inputs and the buttons, setListener registers this activity for their
 * clicks, and widgetClick branches on the view id. Requesting a code starts a 60 s
 * MyCountDownTimer and calls sendMsg. Submitting calls send only when the phone, the code and both
 * password fields are non-empty. Replies are parsed with the shared Gson; a 200 reply to send
 * shows the server message and finishes the activity, and any other outcome shows a toast.
 */
package com.example.dell.zfjk.Actvitiy;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.dell.zfjk.Base.BaseActivityMvp;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.MsgBean;
import com.example.dell.zfjk.Bean.NewPasswordBean;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class NewPasswordActivity extends BaseActivityMvp {
    private Gson gson;
    private String App_token;
    private SharedPreferencesUtil perferncesUtils;
    private LinearLayout login;
    private RelativeLayout setting, msg;
    private Button msg_time;
    private EditText phone, phone_num, pwd, pwds;
    private String phonenumber;
    private String phonenum;
    private String password;
    private String passwords;
    /**
     * 60000 ms in total with a 1000 ms interval; one instance serves every request and is
     * cancelled when the activity is destroyed.
     */
    final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);

    @Override
    public int bindLayout() {
        return R.layout.activity_newpassword;
    }

    @Override
    protected void initView(View mContextView, Bundle savedInstanceState) {


        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        // Looked up once during initView, with an empty default.
        App_token = perferncesUtils.getValue("App_token", "");

        login = (LinearLayout) findViewById(R.id.login);
        setting = (RelativeLayout) findViewById(R.id.setting);
        msg = (RelativeLayout) findViewById(R.id.msg);
        msg_time = (Button) findViewById(R.id.msg_time);

        phone = (EditText) findViewById(R.id.phone);
        phone_num = (EditText) findViewById(R.id.phone_num);
        pwd = (EditText) findViewById(R.id.pwd);
        pwds = (EditText) findViewById(R.id.pwds);
    }

    @Override
    public void setListener() {
        login.setOnClickListener(this);
        setting.setOnClickListener(this);
        msg.setOnClickListener(this);
        msg_time.setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.login://提交
                // Each input is trimmed before the emptiness test, so entries holding only
                // whitespace are rejected.
                phonenumber = phone.getText().toString().trim();
                phonenum = phone_num.getText().toString().trim();
                password = pwd.getText().toString().trim();
                passwords = pwds.getText().toString().trim();
                if (!phonenumber.equals("") && !phonenum.equals("") && !password.equals("") && !passwords.equals("")) {
                    // phonenum carries the SMS code and is sent as vcode; phonenumber is sent as
                    // username.
                    send(phonenumber, phonenum,  password,  passwords);
                } else {
                    Toast.makeText(NewPasswordActivity.this, "不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.setting://退出
                finish();
                break;
            case R.id.msg_time://信息验证码
                // This is a new local with the field's name, so this branch does not update the
                // field.
                String phonenumber = phone.getText().toString().trim();
                if (!phonenumber.equals("")){
                    // The timer starts before the request is sent, so the 60 s lock applies
                    // whatever the reply.
                    myCountDownTimer.start();
                    sendMsg(phonenumber);
                }else {
                    Toast.makeText(NewPasswordActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending ticks so the timer no longer updates msg_time once the activity is
        // destroyed.
        myCountDownTimer.cancel();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void HuaWeiVirtualButton() {

    }


    /**
     * Converts the remaining time into the label on msg_time and toggles whether the button
     * accepts clicks.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {

            msg_time.setClickable(false);
            // Shows whole seconds by integer division, so 31800 ms left reads 31s; clickability is
            // switched off again on every tick.
            msg_time.setText(millisUntilFinished / 1000 + "s后获取");
        }

        @Override
        public void onFinish() {
            // The only place the button is made clickable again, after the full countdown
            // finishes.
            msg_time.setText("重新获取验证码");
            msg_time.setClickable(true);
        }
    }

    private void sendMsg(String phonenumber) {
        // Form post of the phone number with caching off, tagged with this activity.
        OkGo.post("http://api.example:8080/monitor/sms/send")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("phone", phonenumber)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            MsgBean meet = gson.fromJson(s, MsgBean.class);
                            // getCode is compared as a number here: 200 shows the server's
                            // message, and anything else shows a fixed send-failure text.
                            if (meet.getCode() == 200) {

                                Toast.makeText(NewPasswordActivity.this, "" + meet.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(NewPasswordActivity.this, "短信验证码发送失败，请检查网络是否正常!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            // A JSON parse error is only printed; no toast is shown.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

    private void send(String phonenumber, String phonenum, String password, String passwords) {
        // Sends both password entries, with the phone number as the username and the SMS code as
        // vcode.
        OkGo.post("http://api.example:8080/monitor/user/changePassword")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("username", phonenumber)
                .params("newPassword", password)
                .params("newPwdRepeat", passwords)
                .params("vcode", phonenum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            NewPasswordBean meet = gson.fromJson(s, NewPasswordBean.class);
                            // The code is concatenated with "" and compared as text, so 200 passes
                            // as "200" regardless of its type.
                            if (TextUtils.equals("200", meet.getCode() + "")) {
                                Toast.makeText(NewPasswordActivity.this, "" + meet.getMsg().toString(), Toast.LENGTH_SHORT).show();
                                // Finishing here is the only success exit; failures keep the
                                // entered values on screen.
                                finish();
                            } else {

                                Toast.makeText(NewPasswordActivity.this, "修改密码失败!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // A parse failure is reported to the user with the same text as a
                            // non-200 reply.
                            Toast.makeText(NewPasswordActivity.this, "修改密码失败!", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network failures get their own toast after the library's default onError
                        // handling.
                        Toast.makeText(NewPasswordActivity.this,"网络异常,请检查后，重新操作",Toast.LENGTH_SHORT).show();

                    }
                });
    }
}
