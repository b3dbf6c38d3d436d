/*
 * Shows a tab with a full-width image carousel above a list, plus three shortcut panels that each
 * open a data screen. lazyLoad and onReLoad both read the token and company values from shared
 * preferences, put the company name in the title and call GetBanner. GetBanner posts to the server
 * and, on success, fills the carousel from the figure image URLs and the list from the notice
 * entries. The loading layout moves to its complete, empty or failure state from the response, and
 * its retry button comes back through onReLoad. A 401 reply wipes the stored preferences and sends
 * the user to the login screen.
 */
package com.example.dell.zfjk.Fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Actvitiy.SchoolShow3Activity;
import com.example.dell.zfjk.Actvitiy.ShowData1Activity;
import com.example.dell.zfjk.Actvitiy.ShowData2Activity;
import com.example.dell.zfjk.Actvitiy.ShowDataActivity;
import com.example.dell.zfjk.Adapter.MeetAdapter;
import com.example.dell.zfjk.Base.BaseFragment;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.HomeDataBean;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.MyListView;
import com.example.dell.zfjk.Utils.NetworkImageHolderView;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tech.michaelx.loadinglibrary.LoadingLayout;

public class TabFragment extends BaseFragment implements  OnItemClickListener, View.OnClickListener, LoadingLayout.OnRetryLoadListener {
    private ConvenientBanner convenientBanner;
    private SharedPreferencesUtil perferncesUtils;
    private String App_token;
    private String CompanyId,CompanyName;
    private Gson gson;
    private MyListView rv;
    private TextView  tv;
    private LinearLayout ll1, ll2, ll3;
    private MeetAdapter adapter;
    private ScrollView slv;
    /**
     * Image URLs for the carousel, cleared and refilled on each successful load so that repeated
     * loads don't stack duplicates.
     */
    private ArrayList<String> hdList = new ArrayList<>();

    /**
     * cateList is whatever list the server last returned; footlist is this fragment's own copy,
     * which both the adapter and the item click handler read, so their positions line up.
     */
    private List<HomeDataBean.DataBean.NoticeBean> cateList = new ArrayList<>();
    private List<HomeDataBean.DataBean.NoticeBean> footlist = new ArrayList<>();
    private LoadingLayout mLoadingLayout;

    @Override
    protected BasePresenter createPresenter() {
        return new LoginPresenter();
    }

    /**
     * Preferences are reread on every load, so a changed login or company is picked up. The title
     * view used here must already have been bound by initView.
     */
    @Override
    protected void lazyLoad() {
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(mActivity);
        App_token = perferncesUtils.getValue("App_token", "");
        CompanyId=perferncesUtils.getValue("CompanyId", "");
        CompanyName=perferncesUtils.getValue("CompanyName", "");
        tv.setText(""+CompanyName);
        GetBanner();

    }

    @Override
    protected void initView(View mRootView) {
        rv = (MyListView) findViewById(R.id.rv);
        tv=(TextView) findViewById(R.id.tv);
        ll1= (LinearLayout) findViewById(R.id.ll1);
        ll2= (LinearLayout) findViewById(R.id.ll2);
        ll3= (LinearLayout) findViewById(R.id.ll3);
        slv=(ScrollView) findViewById(R.id.slv);
        convenientBanner=(ConvenientBanner) findViewById(R.id.convenientBanner);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The banner height is 9/20 of the screen width in pixels, multiplied before dividing to
        // keep integer precision; a 1080-pixel-wide screen gives 1080*9/20 = 486.
        ViewGroup.LayoutParams lp = convenientBanner.getLayoutParams();
        lp.height = ((getScreenWidth() *9) / 20);  //让图片宽度全屏   按比例设置图片(banner)高度
        convenientBanner.setLayoutParams(lp);
        // Starting at the top and making the list unfocusable keeps the scroll view from jumping
        // down to the list when it would otherwise take focus.
        slv.scrollTo(0,0);
        rv.setFocusable(false);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.tabfragment;
    }

    @Override
    protected void setListener() {
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        // The loading layout's retry action calls onReLoad on this fragment.
        mLoadingLayout.setOnRetryLoadListener(this);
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

    /**
     * Posts the stored token as a bearer Authorization header and the company id as a form field,
     * with caching off so every call reaches the server; the reply drives every load state of this
     * tab.
     */
    private void GetBanner() {
        OkGo.post("http://api.example:8080/monitor/home/homeList")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .headers("Authorization", "Bearer "+App_token)
                .params("companyId", CompanyId+"")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only malformed JSON is caught here, and it turns into the failure view.
                        try {
                            HomeDataBean meet = gson.fromJson(s,HomeDataBean.class);
                            // Code 200 fills both the carousel and the list, 401 logs the user
                            // out, and any other code shows the empty view.
                            if (meet.getCode() == 200) {
                                convenientBanner.setVisibility(View.VISIBLE);
                                hdList.clear();
                                cateList=meet.getData().getNotice();
                                // Each figure entry adds its image URL as one carousel page, in
                                // server order.
                                for (int i=0;i<meet.getData().getHomeFigure().size();i++){
                                    hdList.add(meet.getData().getHomeFigure().get(i).getImgUrl());
                                }
                                if (hdList.size()>0 && hdList != null) {
                                    SetHeadImageview(hdList);
                                }
                                //表单内容
                                footlist.clear();
                                for (int j=0;j<cateList.size();j++){
                                    footlist.add(cateList.get(j));
                                }
                                // A fresh adapter is built over footlist on every success, and
                                // only then is the loading overlay dismissed.
                                adapter = new MeetAdapter(mActivity,footlist);
                                rv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                mLoadingLayout.loadComplete();
                                rv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Entries with id 0 are not opened. Otherwise the id goes
                                        // out as a string with type "3"; for example id 57 sends
                                        // id "57" and type "3" to the detail screen.
                                        if(footlist.size()>0 && footlist != null &&footlist.get(i).getId() !=0){
                                            Intent intent = new Intent(mActivity, SchoolShow3Activity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", footlist.get(i).getId()+"");
                                            bundle.putString("type", "3");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }

                                    }
                                });
                            }else if (meet.getCode() == 401) {
                                // Clearing every stored preference drops the token. Finishing the
                                // host activity keeps Back from returning to this tab.
                                perferncesUtils.clearData();
                                startActivity(new Intent(mActivity, LogingActivity.class));
                                mActivity.finish();
                            } else {
                                mLoadingLayout.showEmpty();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            mLoadingLayout.loadFailure();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network and HTTP errors switch to the failure view, whose retry calls
                        // onReLoad.
                        mLoadingLayout.loadFailure();

                    }
                });


    }

    /**
     * Builds one NetworkImageHolderView page per URL and auto-advances every 15000 ms, with page
     * dots on the right and swiping enabled. Taps go to onItemClick, whose body is empty, so
     * tapping a slide does nothing.
     */
    private void SetHeadImageview(final ArrayList<String> hdList) {
        if (hdList.size() > 0) {
            Log.v("hdList", hdList.get(0));
            convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, hdList)
                    .setPointViewVisible(true)
                    .startTurning(15000)
                    .setPageIndicator(new int[]{R.mipmap.ic_banner_white, R.mipmap.ic_banner_gray})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                    .setOnItemClickListener(this).setManualPageable(true);
        }
    }


    /**
     * Reads the current display size through the window manager and returns its width in pixels;
     * mActivity must be attached.
     */
    public int getScreenWidth() {
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    public int getScreenHeight() {
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }



    @Override
    public void onItemClick(int position) {


    }

    @Override
    public void onClick(View v) {
        // Each shortcut panel opens its own data screen and passes no extras.
        switch (v.getId()){
            case R.id.ll1:
                startActivity(new Intent(mActivity, ShowDataActivity.class));
                break;
            case R.id.ll2:
                 startActivity(new Intent(mActivity, ShowData1Activity.class));
                break;
            case R.id.ll3:
                 startActivity(new Intent(mActivity, ShowData2Activity.class));
                break;
            default:
                break;
        }
    }
    /**
     * Repeats lazyLoad's steps, so a retry also rereads the preferences before requesting again.
     */
    @Override
    public void onReLoad() {
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(mActivity);
        App_token = perferncesUtils.getValue("App_token", "");
        CompanyId=perferncesUtils.getValue("CompanyId", "");
        CompanyName=perferncesUtils.getValue("CompanyName", "");
        tv.setText(""+CompanyName);
        GetBanner();
    }
}
