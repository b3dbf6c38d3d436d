/*
 * Shows the signed-in user's profile: name, phone, position, company and department. initView
 * reads the token, user id and username from SharedPreferencesUtil, binds five text views and at
 * once calls loadUserMessage. That method posts the user id with a bearer token and fills the
 * views from the JSON reply. A 401 reply clears the stored data and returns to LogingActivity,
 * other failures only show a toast, and the setting view closes the screen.
 */
package com.example.dell.zfjk.Actvitiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfjk.Base.BaseActivityMvp;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.UserMessageBean;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class PersonalInformationActivity extends BaseActivityMvp {
    private Gson gson;
    private String App_token,UserId,Username;
    private SharedPreferencesUtil perferncesUtils;
    private RelativeLayout setting;
    private TextView add,tv1,tv2,tv3,tv4,tv5;

    @Override
    public int bindLayout() {
        return R.layout.personalinfiormation_activity;
    }
    @Override
    protected void initView(View mContextView, Bundle savedInstanceState) {


        gson=new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token=perferncesUtils.getValue("App_token","");
        // Missing keys fall back to empty strings, which are still sent as the userId and in the
        // token header.
        UserId=perferncesUtils.getValue("Id","");
        Username=perferncesUtils.getValue("Username","");


        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        add = (TextView) findViewById(R.id.adds);

        setting = (RelativeLayout) findViewById(R.id.setting);

        // Called at the end of initView so every TextView it writes to is already bound.
        loadUserMessage();
    }

    @Override
    public void setListener() {
        // Both views get this activity as their listener; widgetClick decides what each click
        // does.
        setting.setOnClickListener(this);
        add.setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.setting:
                finish();
                break;


        }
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

    private void loadUserMessage() {


        OkGo.post("http://api.example:8080/monitor/personal/message")
                .tag(this)
                 .headers("Authorization","Bearer "+App_token)
                .params("userId", UserId)
                .isMultipart(true)       // 强制使用 multipart/form-data 表单上传
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Logs the raw reply body at verbose level before parsing.
                        Log.v("GZM_image", s);
                        try {
                            UserMessageBean meet=gson.fromJson(s,UserMessageBean.class);
                            // Appending "" makes the code text, so it compares as "200" or "401"
                            // whatever type getCode returns.
                            if (TextUtils.equals("200",meet.getCode()+"")){
                                // Each value has "" appended so that non-string fields are
                                // converted to text before setText.
                                tv1.setText(meet.getData().getName()+"");
                                tv2.setText(meet.getData().getPhone()+"");
                                tv3.setText(meet.getData().getPositionName()+"");
                                tv4.setText(meet.getData().getCompanyName()+"");
                                tv5.setText(meet.getData().getDeptName()+"");

                            }else if (TextUtils.equals("401",meet.getCode()+"")) {
                                // On 401 the login screen is launched, stored preferences are
                                // cleared and this screen finishes, all within this callback and
                                // before the launched screen is created.
                                startActivity(new Intent(PersonalInformationActivity.this,LogingActivity.class));
                                perferncesUtils.clearData();
                                finish();

                            }else {
                                // Any other code falls back to a fixed toast.
                                Toast.makeText(PersonalInformationActivity.this,"你所在部门没有管理员!",Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            // 返回的不是个人信息（格式错误或没有 data）
                            e.printStackTrace();
                            Toast.makeText(PersonalInformationActivity.this,"服务器崩溃，错误代码 10059!",Toast.LENGTH_SHORT).show();
                        }



                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport errors show the same fixed message as the parse failure above,
                        // so the user sees one text for both.
                        Toast.makeText(PersonalInformationActivity.this,"服务器崩溃，错误代码 10059!",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

}
