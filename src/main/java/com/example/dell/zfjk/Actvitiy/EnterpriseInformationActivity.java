/*
 * Shows the company details for the logged-in user on a screen whose only action is a back button.
 * initView reads the saved token and user id from preferences, finds the four text views and then
 * posts to the company endpoint. The JSON reply fills those views with name, address, phone and
 * introduction. A 401 code clears stored preferences and sends the user back to the login screen.
 */
package com.example.dell.zfjk.Actvitiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dell.zfjk.Base.BaseActivityMvp;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.CompanyMessageBean;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class EnterpriseInformationActivity extends BaseActivityMvp {
    private RelativeLayout setting;
    private TextView tv;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private String App_token;
    private Gson gson;
    private SharedPreferencesUtil perferncesUtils;
    private String UserId;
    private String Username;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.setting:
                finish();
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
        return R.layout.enterprise_information_activity;
    }

    @Override
    protected void initView(final View mContextView, @Nullable Bundle savedInstanceState) {
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        // LogingActivity stores these values under the keys "App_token", "Id" and "Username"; when
        // nothing is stored the default is empty, so the request goes out with the header "Bearer
        // " and an empty userId.
        App_token = perferncesUtils.getValue("App_token","");
        UserId = perferncesUtils.getValue("Id","");
        Username = perferncesUtils.getValue("Username","");
        tv = (TextView) findViewById(R.id.tv);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        setting = (RelativeLayout) findViewById(R.id.setting);
        // The request starts only after every text view is found, because the callback writes
        // straight into them.
        loadCompanyMessage();

    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private void loadCompanyMessage() {
        // The token goes in a Bearer Authorization header and the user id as a multipart form
        // field; tag(this) marks the request with this activity so OkGo can look it up or cancel
        // it by that tag.
        OkGo.post("http://api.example:8080/monitor/company/message")
                .tag(this)
                .headers("Authorization","Bearer "+App_token)
                .params("userId", UserId)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.v("GZM_image", s);
                        // The code is turned into text with +"" so that a numeric 200 and a string
                        // "200" both match the comparison below.
                        CompanyMessageBean meet=gson.fromJson(s,CompanyMessageBean.class);
                        if (TextUtils.equals("200",meet.getCode()+"")){
                            // Each value gets +"" before display, so a null field shows as the
                            // text "null" rather than failing setText.
                            tv.setText(meet.getData().getName()+"");
                            tv1.setText(meet.getData().getAddress()+"");
                            tv2.setText(meet.getData().getPhone()+"");
                            tv3.setText(meet.getData().getIntroduction()+"");
                        }else if (TextUtils.equals("401",meet.getCode()+"")) {
                            startActivity(new Intent(EnterpriseInformationActivity.this,LogingActivity.class));
                            perferncesUtils.clearData();
                            // finish removes this screen, so pressing back on the login screen
                            // does not return to details that now have no valid token.
                            finish();
                        }
                    }
                });
    }
}
