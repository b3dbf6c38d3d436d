/*
 * Hosts the main screen: three tab fragments in a custom view pager linked to a bottom bar, plus a
 * version check that runs once on creation. onCreate reads the token from preferences, builds the
 * pages in initData, attaches the tab listener in initListener, then calls UpApp. UpApp posts to
 * the version endpoint. When the server reports a forced update with a download address, and a
 * version that differs from the installed version code, diyUpdate hands that address to
 * UpdateAppManager. A 401 reply clears preferences and opens the login screen.
 */
package com.example.dell.zfjk;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Adapter.MyAdapter;
import com.example.dell.zfjk.Bean.AppUpBean;
import com.example.dell.zfjk.Fragment.TabFragment;
import com.example.dell.zfjk.Fragment.TabFragment1;
import com.example.dell.zfjk.Fragment.TabFragment2;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.example.dell.zfjk.Utils.UpdateAppHttpUtil;
import com.example.dell.zfjk.ViewPager.CustomScrollViewPager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.vector.update_app.UpdateAppManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {
    private CustomScrollViewPager vpContent;
    private BottomBarLayout mBottomBarLayout;
    /**
     * Order in this list is page order: index 0 is TabFragment, 1 TabFragment1, 2 TabFragment2.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private SharedPreferencesUtil perferncesUtils;
    private Gson gson;//json工具
    private String App_token;
    private String Username;
    private String version;
    private String url;
    private boolean installAllowed;
    private RelativeLayout rl;
    private TextView tv6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gson = new Gson();
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        Username = perferncesUtils.getValue("Username", "");
        vpContent = (CustomScrollViewPager) findViewById(R.id.vp_content);
        mBottomBarLayout = (BottomBarLayout) findViewById(R.id.bbl);
        // ADJUST_PAN makes the window slide up to keep the focused field visible instead of
        // resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);
        rl = (RelativeLayout) findViewById(R.id.rl);
        tv6 = (TextView) findViewById(R.id.tv6);
        initData();
        initListener();
        // UpApp runs after the views and pages are set up, because its reply can start the update
        // flow or the login screen on top of this activity.
        UpApp();
    }

    /**
     * 初始化Fragment
     */
    private void initData() {
        // 实例化fragment
        TabFragment homeFragment = new TabFragment();
        // The fragments are created just above and have not been attached yet, so each check
        // passes and all three are always added.
        if (!homeFragment.isAdded()) {
            mFragmentList.add(homeFragment);
        }
        TabFragment1 videoFragment = new TabFragment1();
        if (!videoFragment.isAdded()) {
            mFragmentList.add(videoFragment);
        }
        TabFragment2 meFragment = new TabFragment2();
        if (!meFragment.isAdded()) {
            mFragmentList.add(meFragment);
        }
        // MyAdapter receives the support fragment manager and the three-page list.
        vpContent.setAdapter(new MyAdapter(getSupportFragmentManager(),mFragmentList));

        // The bottom bar is attached only after the pager has its adapter and pages.
        mBottomBarLayout.setViewPager(vpContent);

    }

    /**
     * NavigationBar的监听事件
     */
    private void initListener() {

        mBottomBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                Log.i("MainActivity", "position: " + currentPosition);
                // Every branch hides rl, so selecting any tab hides it. With three pages,
                // positions run from 0 to 2.
                if(currentPosition==0){
                    rl.setVisibility(View.GONE);
                }else if(currentPosition==1){
                    rl.setVisibility(View.GONE);
                }else if(currentPosition==2){
                    rl.setVisibility(View.GONE);
                }else if(currentPosition==3){
                    rl.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * 查询版本
     */
    private void UpApp() {
        // The saved token is sent as a Bearer header. If no token is stored it is empty, and the
        // reply may then carry 401.
        OkGo.post("http://api.example:8080/monitor/version/upapp")
                .tag(this)
                .headers("Authorization", "Bearer " + App_token)
                .isMultipart(true)     //强制使用multipart/form-data表单传递文件
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.v("GZM_image", s);
                        AppUpBean meet = gson.fromJson(s, AppUpBean.class);
                        // As on the other screens, the code is compared as text after
                        // concatenation with an empty string.
                        if (TextUtils.equals("200", "" + meet.getCode())) {
                            if(meet.getData()!=null){
                                // Only replies flagged as a forced update go further; without the
                                // flag nothing happens.
                                if(meet.getData().isIs_qiangzhi()){
                                    try{
                                        // The installed integer versionCode is compared as text
                                        // with the server's version string. Installed 5 with
                                        // server "5" means no update, but server "6", "4" or "1.5"
                                        // all differ and start one, since only inequality is
                                        // tested.
                                        String code=getVersionCode()+"";//升级前版本
                                        version = meet.getData().getVersion();//升级后版本

                                        // Both the download address and the version must be
                                        // non-empty, so a reply without either one is ignored.
                                        if(meet.getData().getBbur()!=null&&!meet.getData().getBbur().equals("")&&!TextUtils.isEmpty(version)){

                                            url = meet.getData().getBbur();

                                            // The address was already checked to be non-empty, so
                                            // every branch below ends in diyUpdate whatever the
                                            // SDK level.
                                            if(!TextUtils.equals(code,""+version)){
                                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                                    //先判断有没有权限
                                                    installAllowed = getPackageManager().canRequestPackageInstalls();
                                                    installAllowed =true;
                                                    if(!installAllowed ){
                                                        if(!url.equals("")||url!=null){
                                                            diyUpdate(url);

                                                        }
                                                    }else{
                                                        if(!url.equals("")){
                                                            diyUpdate(url);
                                                        }
                                                    }

                                                }else {
                                                    diyUpdate(url);
                                                }
                                            }
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                        Toast.makeText(MainActivity.this,"",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }else if(TextUtils.equals("401", "" + meet.getCode())){
                            // On 401 the stored login data is cleared and the login screen is
                            // opened; this activity is not finished, so it stays on the back stack
                            // below.
                            perferncesUtils.clearData();
                            startActivity(new Intent(MainActivity.this,LogingActivity.class));
                            Toast.makeText(MainActivity.this,"登陆过期，请重新登陆!",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed version check is only logged; the app continues without an
                        // update prompt.
                        Log.v("GZM_e", "" + e);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        //这里回调上传进度
                    }
                });
    }
    // 获取app版本号
    private int  getVersionCode() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager =getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        // versionCode is the integer build number from the manifest, not the version name, so the
        // server must send a comparable value.
        int version = packInfo.versionCode;
        return version;

    }
    /**
     * An empty address shows an "update failed" toast. Otherwise the address goes to
     * UpdateAppManager with UpdateAppHttpUtil as its HTTP layer, and update() starts that
     * library's update flow from this activity.
     */
    private void diyUpdate(String url) {
        if(url.equals("")){
            Toast.makeText(this,"更新失败",Toast.LENGTH_SHORT).show();
        }else {
            //以下设置都是可选
            new UpdateAppManager
                    .Builder()
                    .setActivity(this)
                    .setUpdateUrl(url)
                    .setHttpManager(new UpdateAppHttpUtil())
                    .build()
                    .update();
        }
    }
}
