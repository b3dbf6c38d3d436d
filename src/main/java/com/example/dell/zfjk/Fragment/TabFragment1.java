/*
 * Lists the devices for the stored company and departments in a RecyclerView and filters them by
 * the text typed into a search box. initView reads identifiers from shared preferences and sets up
 * the list. Both lazyLoad and every edit of the box call loadDevices, which issues a GET and
 * rebuilds the adapter from the reply. Tapping a device opens the video screen with its id and
 * first channel, unless the device is marked offline. Reply codes 2009 and 401 clear the
 * preferences and return to the login screen.
 */
package com.example.dell.zfjk.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Actvitiy.VideoSurveillanceActivity;
import com.example.dell.zfjk.Adapter.HangAirAdapter2;
import com.example.dell.zfjk.Base.BaseFragment;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.HangTask1ListBean;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tech.michaelx.loadinglibrary.LoadingLayout;

public class TabFragment1 extends BaseFragment implements TextWatcher {
    private String DeptIds;
    private ScrollView slv;
    private EditText input;
    private String App_token;
    private LoadingLayout mLoadingLayout;
    private Gson gson;
    private SharedPreferencesUtil perferncesUtils;
    /**
     * The name field holds the trimmed search text; loadDevices takes its own name parameter, and
     * that parameter is what gets sent.
     */
    private String CompanyId, name, EmployeeId, Username;
    private RecyclerView rv;
    /**
     * cateList is replaced by each reply's data list; footlist is the adapter's copy, cleared and
     * refilled on every success.
     */
    private List<HangTask1ListBean.DataBean> cateList = new ArrayList<>();
    private List<HangTask1ListBean.DataBean> footlist = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    /**
     * The first load sends an empty name, the same request afterTextChanged makes when the box is
     * empty. It relies on CompanyId and DeptIds having been set by initView.
     */
    @Override
    protected void lazyLoad() {
        loadDevices("","");
    }
    @Override
    protected void initView(View mRootView) {
        // Preference values are read once here and stay fixed for the lifetime of this view.
        perferncesUtils = new SharedPreferencesUtil(mActivity);
        gson = new Gson();
        App_token = perferncesUtils.getValue("App_token", "");
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        EmployeeId = perferncesUtils.getValue("EmployeeId", "");
        DeptIds = perferncesUtils.getValue("DeptIds", "");
        Username = perferncesUtils.getValue("Username", "");
        CompanyId = perferncesUtils.getValue("CompanyId", "");
        input = (EditText) findViewById(R.id.input);
        rv = (RecyclerView) findViewById(R.id.rv);
        // A vertical linear layout manager is installed before any adapter arrives, since a
        // RecyclerView with no layout manager lays out nothing.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rv.setLayoutManager(manager);
    }
    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment1;
    }

    @Override
    protected void setListener() {
        input.addTextChangedListener(this);
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initDatas(Bundle arguments) {

    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void getLoadData() {

    }



    /**
     * Sends the company as code, the department list as deps and the given name as name; no
     * Authorization header is added here.
     */
    private void loadDevices(String time, String name) {

            OkGo.get("http://203.0.113.10:10004/api/devicesByDep")
                    .tag(this)
                    .params("code", CompanyId)
                    .params("deps", DeptIds)
                    .params("name", name)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.v("GZM_image", s);
                            try {
                                final HangTask1ListBean meet = gson.fromJson(s, HangTask1ListBean.class);

                                // The code is compared as text, so it matches whether it was
                                // parsed as a number or a string; 0 means success.
                                if (TextUtils.equals("0",meet.getCode() +"")) {
                                    // Clearing before reassigning empties the previous reply's
                                    // list, and footlist is then rebuilt from the new one, so no
                                    // stale rows remain.
                                    cateList.clear();
                                    footlist.clear();
                                    cateList = meet.getData();
                                    if (cateList.size()>0){
                                        for (int j=0;j<cateList.size();j++){
                                            footlist.add(cateList.get(j));
                                        }
                                        final HangAirAdapter2 chapterAdapter = new HangAirAdapter2(mActivity,footlist);
                                        // Stable ids must be set before setAdapter registers an
                                        // observer, because RecyclerView throws if this changes
                                        // while the adapter is attached.
                                        chapterAdapter.setHasStableIds(true);
                                        chapterAdapter.notifyDataSetChanged();
                                        mLoadingLayout.loadComplete();
                                        rv.setAdapter(chapterAdapter);
                                        // The click handler indexes this reply's data list, which
                                        // is in the same order as footlist, so adapter positions
                                        // map to the right device.
                                        chapterAdapter.setOnItemClickListener(new HangAirAdapter2.OnRecyclerViewItemClickListener() {
                                            @Override
                                            public void onClick(View view, HangAirAdapter2.ViewName viewName, int position) {
                                                Intent intent = new Intent(mActivity, VideoSurveillanceActivity.class);
                                                Bundle bundle= new Bundle();
                                                bundle.putString("DeviceId", meet.getData().get(position).getDeviceId()+"");
                                                // Only the first channel is passed on, so a device
                                                // with an empty channel list throws here when
                                                // tapped.
                                                bundle.putString("Name", meet.getData().get(position).getChannels().get(0).getName()+"");
                                                bundle.putString("MonitorID", meet.getData().get(position).getChannels().get(0).getChannelId()+"");
                                                intent.putExtras(bundle);
                                                String type=meet.getData().get(position).getOnline()+"";
                                                // online == 0 means the device is offline
                                                if(TextUtils.equals("0",type)){
                                                    Toast.makeText(mActivity, "设备已离线!", Toast.LENGTH_SHORT).show();
                                                }else {
                                                    startActivity(intent);
                                                }

                                            }
                                        });
                                    }else {
                                        // An empty reply detaches the old adapter so earlier
                                        // results disappear, then shows the empty view.
                                        rv.setAdapter(null);
                                        mLoadingLayout.showEmpty();
                                    }

                                    // Item animations are turned off after every reply with code
                                    // 0, whether the list was filled or empty.
                                    rv.setItemAnimator(null);

                                }else if(TextUtils.equals("2009",meet.getCode() +"")){
                                    perferncesUtils.clearData();
                                    startActivity(new Intent(mActivity, LogingActivity.class));
                                    mActivity.finish();
                                }else if(TextUtils.equals("401",meet.getCode() +"")){
                                    perferncesUtils.clearData();
                                    startActivity(new Intent(mActivity, LogingActivity.class));
                                    mActivity.finish();
                                    Toast.makeText(mActivity, "登陆过期，请重新登陆!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // Transport or HTTP errors switch to the failure view.
                            mLoadingLayout.loadFailure();
                        }

                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                        }
                    });


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit. Trimming makes whitespace-only input count as empty, so typing "  cam
     * " sends "cam" and clearing the box sends "". Each edit issues a request of its own.
     */
    @Override
    public void afterTextChanged(Editable s) {
        name = input.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            loadDevices("",name);
        } else {
            loadDevices("", "");
        }

    }

}
