/*
 * Fetches a list for the stored company and opens a detail screen for a tapped row. initView reads
 * the token and company id from shared preferences, finds the views, then calls loadList. loadList
 * posts companyId with a Bearer header. On code 200 it appends the entries to footlist, binds them
 * through a MeetAdapter3 and marks the loading layout complete. The item listener then launches
 * SchoolShow1Activity with the row's id. Any other code shows the empty state, a request failure
 * shows the failure state, and the back view finishes the activity.
 */
package com.example.dell.zfjk.Actvitiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.dell.zfjk.Adapter.MeetAdapter3;
import com.example.dell.zfjk.Base.BaseActivityMvp;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.ShowDataList2Bean;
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

public class ShowData1Activity extends BaseActivityMvp {
    private String App_token;
    private SharedPreferencesUtil perferncesUtils;
    private Gson gson;
    private LoadingLayout mLoadingLayout;
    private ListView rv;
    private MeetAdapter3 adapter;
    private ArrayList<String> hdList = new ArrayList<>();
    private List<ShowDataList2Bean.DataBean> cateList = new ArrayList<>();
    /**
     * Backs both the adapter and the click listener, so a row position indexes straight into it;
     * loadList appends to it and never clears it.
     */
    private List<ShowDataList2Bean.DataBean> footlist = new ArrayList<>();
    private RelativeLayout setting;
    private String CompanyId;

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }
    @Override
    public int bindLayout() {
        return R.layout.activity_showdata1;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void initView(View mContextView, Bundle savedInstanceState) {
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        // If no company id is stored, the default "" is sent as companyId.
        CompanyId = perferncesUtils.getValue("CompanyId", "");
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        rv = (ListView) findViewById(R.id.rv);
        setting = (RelativeLayout) findViewById(R.id.setting);
        // Must follow the lookups above, because the callback uses rv and mLoadingLayout.
        loadList();
    }

    @Override
    public void setListener() {
        setting.setOnClickListener(this);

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
            default:
                break;
        }

    }

    @Override
    protected void HuaWeiVirtualButton() {

    }
    private void loadList() {
        OkGo.post("http://api.example:8080/monitor/comCulture/appList")
                .tag(this)
                .headers("Authorization", "Bearer " + App_token)
                .params("companyId", CompanyId)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.v("GZM_image", s);
                        ShowDataList2Bean meet = gson.fromJson(s, ShowDataList2Bean.class);
                        if (meet.getCode() == 200) {
                            // cateList is replaced by the response list, and footlist gets a copy
                            // of its entries; for example, 3 returned items make footlist 3
                            // longer.
                            cateList=meet.getData();
                            for (int j = 0; j <cateList.size() ; j++) {
                                footlist.add(cateList.get(j));
                            }
                            // A new adapter is built over footlist on every successful response.
                            adapter = new MeetAdapter3(ShowData1Activity.this, footlist);
                            rv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            mLoadingLayout.loadComplete();
                            // The listener is attached only after a successful load, so rows
                            // cannot be tapped before then.
                            rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Rows whose id is 0 open nothing.
                                    if (footlist.size() > 0 && footlist != null && footlist.get(i).getId() != 0) {
                                        Intent intent = new Intent(ShowData1Activity.this, SchoolShow1Activity.class);
                                        Bundle bundle = new Bundle();
                                        // The numeric id goes out as a String extra, so 42 becomes
                                        // "42", and the type is always "3".
                                        bundle.putString("id", footlist.get(i).getId() + "");
                                        bundle.putString("type", "3");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {

                            // Every non-200 code, 401 included, shows the empty state here; the
                            // stored session is left unchanged.
                            mLoadingLayout.showEmpty();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a request failure reported by OkGo, the loading layout switches to
                        // its failure view.
                        mLoadingLayout.loadFailure();

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }
}
