/*
 * Plays a live monitor stream for one device. initView reads the device id, display name and
 * monitor id from the launching intent and requests a play session over HTTP. requestPlay turns
 * the returned stream code into an HLS address, which MyVideoView opens and starts. The code is
 * kept in a field so onDestroy can ask the server to stop that stream. Clicks on the two overlay
 * bars and on the video go through widgetClick, which requests an orientation change, finishes, or
 * toggles the bars; onConfigurationChanged then resizes the video area and switches the window's
 * fullscreen flags.
 */
package com.example.dell.zfjk.Actvitiy;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfjk.Base.BaseActivityMvp;
import com.example.dell.zfjk.Base.BasePresenter;
import com.example.dell.zfjk.Bean.PlayBean;
import com.example.dell.zfjk.Presenter.LoginPresenter;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.DensityUtils;
import com.example.dell.zfjk.Utils.LoadingDialog;
import com.example.dell.zfjk.Utils.LoadingImageView;
import com.example.dell.zfjk.Utils.MyVideoView;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hengyi.fastvideoplayer.library.FastVideoPlayer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 视频监控实时播放
 */

public class VideoSurveillanceActivity extends BaseActivityMvp {

    // 视频区域的大小
    // 屏幕的宽、高
   private int screen_height;
   /**
    * Pixel width and height of the display, read once by initScreenWidthAndHeight during initView;
    * a rotation does not refresh them.
    */
   private int screen_width;
    private MyVideoView mVvVideoView;
    private AudioManager mAudioManager;
    private static final int UPDATE_UI = 1;
    private RelativeLayout mRlVideolayout;
    private String MonitorURL;
    private RelativeLayout rl2;
    private FastVideoPlayer videoPlayer;

    /**
     * Formats a millisecond count as mm:ss, or as hh:mm:ss once there is at least one full hour.
     * For example, 3725000 ms gives 3725 s, so h=1, m=3725%3600/60=2 and s=5, which prints
     * "01:02:05"; 125000 ms prints "02:05". Hours are not wrapped, so 100 hours prints
     * "100:00:00".
     */
    public void updateTime(TextView tv_time, int totalTime) {
        String text = "00:00";
        // 12:13
        // 13:56:10
        int totalSeconds = totalTime / 1000;// 总秒数
        int h = totalSeconds / 3600;
        int m = totalSeconds % 3600 / 60;
        int s = totalSeconds % 60;

        if (h != 0) {
            text = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            text = String.format("%02d:%02d", m, s);
        }
        tv_time.setText(text);
    }

    private RelativeLayout rl1;
    //屏幕是否为全屏的标志,默认为竖屏非全屏
    private boolean isFullScreen = false;
    // 标题栏和控制栏是否显示
    private boolean IS_VISIBLE = true;

    @Override
    public void widgetClick(View v) {
        // isFullScreen is set only in onConfigurationChanged, so these branches act on the state
        // of the last rotation that arrived. rl1 first leaves landscape and closes the screen only
        // from portrait; rl2 asks for the opposite orientation.
        switch (v.getId()) {
            case R.id.rl1:
                if(isFullScreen){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    finish();
                }
                break;
            case R.id.rl2:
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.rl:
                finish();
                break;
            // A tap on the video hides or shows both overlay bars together, and IS_VISIBLE records
            // which of the two states they are in.
            case R.id.vv_videoView:
              if(IS_VISIBLE){
                  IS_VISIBLE=false;
                  rl1.setVisibility(View.GONE);
                  rl2.setVisibility(View.GONE);
              }else {
                  IS_VISIBLE=true;
                  rl1.setVisibility(View.VISIBLE);
                  rl2.setVisibility(View.VISIBLE);
              }
                break;
        }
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
        return R.layout.activity_videosurveillance;
    }

    @Override
    protected void HuaWeiVirtualButton() {

    }

    private Handler mHandler = new Handler() {
        //处理消息的方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    int currentPosition = mVvVideoView.getCurrentPosition();// 当前播放位置
                    int totalDuration = mVvVideoView.getDuration();
                    break;

                default:
                    break;
            }
        }
    };
    private LoadingImageView iv;
    private LinearLayout ll;
    private TextView tv;
    private String Name;
    private Gson gson;
    private String id;
    private String App_token;
    private SharedPreferencesUtil perferncesUtils;

    @Override
    protected void initView(View mContextView, Bundle savedInstanceState) {
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        gson = new Gson();
        // The intent must carry DeviceId, Name and MonitorID extras, because the two ids form the
        // play request path built at the end of this method.
        Bundle bundle = getIntent().getExtras();
         DeviceId = bundle.getString("DeviceId");
         Name = bundle.getString("Name");
        MonitorID = bundle.getString("MonitorID");
        loadingDialog = new LoadingDialog(this, "登陆中...", R.mipmap.ic_dialog_loading);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        ll = (LinearLayout) findViewById(R.id.ll);
        iv = (LoadingImageView) findViewById(R.id.iv);
        tv = (TextView) findViewById(R.id.tv);
        // Concatenating with an empty string shows the text "null" when no Name extra was passed.
        tv.setText("" + Name);
        mVvVideoView = (MyVideoView) findViewById(R.id.vv_videoView);
        mRlVideolayout = (RelativeLayout) findViewById(R.id.rl_videolayout);
        // 大图和小图切换，重要的是宽和高发生切换
        // 1、视频控制面板区域大小发生动态变化
        // 2、屏幕的宽和高的获取
        initScreenWidthAndHeight();
        // 获取系统音频管理器
        initAudioManager();
        // The play endpoint is keyed by device id, then monitor id. Its reply, not this method,
        // sets the video source.
        url = "http://203.0.113.10:10004/api/play/" + DeviceId + "/" + MonitorID;
        requestPlay(url);

        // 视频播放完成后发生的事件
        mVvVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        // 视频播放发生错误时触发的事件
        mVvVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener. Playback is stopped and the same toast as for a non-zero play
            // code is shown.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mVvVideoView.stopPlayback();
                Toast.makeText(VideoSurveillanceActivity.this, "设备已经离线!", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    private void initScreenWidthAndHeight() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        screen_width = outMetrics.widthPixels;
        screen_height = outMetrics.heightPixels;
    }

    private String playURl;
     @Override
        protected void onDestroy() {
            super.onDestroy();
            url1 = "http://203.0.113.10:10004/api/stop/"+code;
            requestStop(url1);
}

    @Override
    public void setListener() {
        // Both overlay bars and the video view send their clicks to widgetClick.
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        mVvVideoView.setOnClickListener(this);
        // 视频准备完成，隐藏加载动画
        mVvVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Once the stream is prepared, the loading overlay ll is hidden and the iv animation
            // stops. If preparation never happens, because of an error or a non-zero code, the
            // overlay stays up.
            @Override
            public void onPrepared(MediaPlayer mp) {
                ll.setVisibility(View.GONE);
                iv.stop();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    // 动态申请读写权限

    private void requestSDpermission() {
        // Plays the fixed local file only when write permission is already granted; otherwise this
        // method only asks for the permission, with request code 1.
        if (ContextCompat.checkSelfPermission(VideoSurveillanceActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(VideoSurveillanceActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            initLocalVideoPath();
        }
    }


    // 捕获手机屏幕的旋转
    // 横屏更改视频的VideoView大小
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than from newConfig. Landscape
        // stretches the video to its parent and swaps FORCE_NOT_FULLSCREEN for FULLSCREEN.
        // Portrait restores a strip 240dp high and swaps the flags back. Clearing the opposite
        // flag first keeps both from being set at once.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏
            setVideoViewScale(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            isFullScreen = true;
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
//非全屏
            setVideoViewScale(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 240));
            isFullScreen = false;
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }

    }

    /**
     * Gives the video view and mRlVideolayout the same width and height, so the control area
     * always covers the video. Callers pass layout constants such as MATCH_PARENT or pixel values.
     */
    private void setVideoViewScale(int width, int height) {
        // VideoView的大小
        ViewGroup.LayoutParams layoutParams = mVvVideoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mVvVideoView.setLayoutParams(layoutParams);

        // RelativeLayout的大小：視頻控制區域
        ViewGroup.LayoutParams layoutParams_rl = mRlVideolayout.getLayoutParams();
        layoutParams_rl.width = width;
        layoutParams_rl.height = height;
        mRlVideolayout.setLayoutParams(layoutParams_rl);
    }


    /**
     * 使用在线视频路径初始化设置数据
     */

    private void initNetVideoPath(String playURl) {
        // This only sets the source; initVideoPlay must follow to start playback, as requestPlay
        // does.
        mVvVideoView.setVideoURI(Uri.parse(playURl));
    }

    /**
     * 初始化本地播放地址
     */
    private void initLocalVideoPath() {
        // A fixed file name in the external storage root, reached only through requestSDpermission
        // once permission is confirmed.
        File file = new File(Environment.getExternalStorageDirectory(),  "vivo.mp4");
        mVvVideoView.setVideoPath(file.getPath());
    }

    /**
     * 设置调节声音 初始化音频管理器
     */
    private void initAudioManager() {
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // 当前音量值
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 视频播放
     */
    private void initVideoPlay() {
        mVvVideoView.start();// 开始播放
    }

    private String DeviceId;
    private String MonitorID;
    private String url,url1;
    private String code;
    private LoadingDialog loadingDialog;

    /**
     * Sends an uncached GET tagged with this activity. A malformed body only logs the
     * JsonSyntaxException and leaves the loading overlay showing. A transport failure goes to
     * onError and shows a network toast.
     */
    private void requestPlay(String Url) {
        OkGo.<String>get(Url)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            PlayBean meet = gson.fromJson(s, PlayBean.class);
                            // Code 0 marks success. Only then is msg taken as the stream code and
                            // the HLS address built from it and played; any other code is a device
                            // that can't play now.
                            if (meet.getCode() == 0) {
                                code = meet.getMsg();
                                playURl = "http://203.0.113.10:10005/rtp/" + code + "/hls.m3u8";
                                initNetVideoPath(playURl);
                                initVideoPlay();
                            } else {
                                Toast.makeText(VideoSurveillanceActivity.this, "设备已经离线!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(VideoSurveillanceActivity.this,"网络异常,请检查后，重新操作",Toast.LENGTH_SHORT).show();
                    }

                });


    }

    /**
     * Sends an uncached GET and does not wait for it; both callbacks ignore the result, so a
     * failed stop is not reported.
     */
    private void requestStop(String Url) {
        OkGo.<String>get(Url)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                });


    }


}
