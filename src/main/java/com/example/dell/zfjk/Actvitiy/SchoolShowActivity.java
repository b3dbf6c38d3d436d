/*
 * Loads one record from the server and shows its title and HTML introduction. initView reads the
 * stored token and the launching intent's "id" extra, then calls loadDetail. loadDetail posts the
 * id as profileId to detailUrl() with a Bearer header. On code 200 it sets the title and passes
 * the introduction through setHtml, which styles it with theme colours and dimensions via
 * wrapHtml, toHtmlColor, toHtmlPx and getIdRes. On code 401 it clears the session and opens the
 * login screen, and the back view finishes the activity.
 */
package com.example.dell.zfjk.Actvitiy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dell.zfjk.Base.BaseActivity;
import com.example.dell.zfjk.Bean.SchoolShow1Bean;
import com.example.dell.zfjk.R;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SchoolShowActivity extends BaseActivity {
    private WebView wv;
    /**
     * Holds the introduction from the latest successful response; it is rendered only when it is
     * neither null nor the literal string "null".
     */
    private String contents = "";
    private String time = "";
    private String title = "";
    private String type="";
    private WebView webView;
    private ImageLoader imageLoader;
    private String loginurl = "";
    private TextView tv, contitle, times;
    private Gson gson;
    private String App_token;
    private SharedPreferencesUtil perferncesUtils;
    private String id = "",sends="";
    private RelativeLayout setting;
    private ImageLoader mageLoader;
    private WebView textView;
    /**
     * Produces six upper-case hex digits padded with zeros, so 0x00FF00 becomes "00FF00";
     * toHtmlColor masks off alpha first, so the result never exceeds six digits.
     */
    private static final String FORMAT_HTML_COLOR = "%06X";
    private WebView web_view;
    private TextView tv_title;
    private String orderId;
    private String ordertype;
    private String jumpid;

    @Override
    public int bindLayout() {
        return R.layout.activity_school_show;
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
        // The token is read once here; if none is stored, the default "" makes the header just
        // "Bearer ".
        perferncesUtils = new SharedPreferencesUtil(this);
        App_token = perferncesUtils.getValue("App_token", "");
        tv = (TextView) findViewById(R.id.tv);
        contitle = (TextView) findViewById(R.id.con);
        times = (TextView) findViewById(R.id.times);
        tv_title = (TextView) findViewById(R.id.tv_title);
        setting = (RelativeLayout) findViewById(R.id.setting);
        web_view = (WebView) findViewById(R.id.web_view);

        web_view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        web_view.setVerticalScrollBarEnabled(false);// 设置垂直滚动条不显示
        web_view.setHorizontalScrollBarEnabled(false);// 设置水平滚动条不显示
        // Hides the on-screen zoom buttons; setHtml later turns built-in zoom on, so the page can
        // be pinch-zoomed without the buttons appearing.
        web_view.getSettings().setDisplayZoomControls(false);

        // The launching intent must carry extras with an "id" string; getExtras() returns null
        // when there are no extras, and this line would then throw.
        orderId = getIntent().getExtras().getString("id");
        // loadDetail reads orderId and App_token, so it must run after both are set above.
        loadDetail();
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
        switch (v.getId()) {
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

    private void loadDetail() {
        HashMap<String, String> params = new HashMap<>();
        // The only form field sent; if the extras held no "id", orderId is null.
        params.put("profileId", orderId);
        OkGo.post(detailUrl())
                .tag(this)
                .params(params)
                .isMultipart(true)
                .headers("Authorization", "Bearer " + App_token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.v("HomePageBean", s);
                        SchoolShow1Bean meet = gson.fromJson(s, SchoolShow1Bean.class);
                        // Only codes 200 and 401 are handled; any other code leaves the title and
                        // page as laid out.
                        if (meet.getCode() == 200) {
                            contents = meet.getData().getIntroduction();//接收内容
                            // Appending "" turns the title into a String; a null title shows as
                            // the text null.
                            tv_title.setText(meet.getData().getTitle() + "");
                            if (contents != null&&!contents.equals("null")) {
                                // Theme attributes supply the background, text and link colours;
                                // the two dimensions are pixel values that wrapHtml converts to
                                // CSS px.
                                setHtml(web_view, contents, android.R.attr.colorBackground, android.R.attr.textColorTertiary, android.R.attr.textColorLink,
                                        getResources().getDimension(R.dimen.text_size), getResources().getDimension(R.dimen.activity_horizontal_margin));
                                contitle.setText(title);
                            }
                        } else if (meet.getCode() == 401) {
                            Toast.makeText(SchoolShowActivity.this, "登陆过期!", Toast.LENGTH_SHORT).show();
                            // clearData wipes the stored preferences, token included, before the
                            // login screen opens; finish() keeps this page off the back stack.
                            perferncesUtils.clearData();
                            startActivity(new Intent(SchoolShowActivity.this, LogingActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only a toast is shown; the page stays unfilled and nothing retries.
                        Toast.makeText(SchoolShowActivity.this,"网络异常,请检查后，重新操作",Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }


    /**
     * 详情接口地址：公司简介；企业文化、通知公告的详情页覆盖它
     */
    protected String detailUrl() {
        // loadDetail posts profileId to whatever this returns, so an overriding URL must accept
        // that same parameter.
        return "http://api.example:8080/monitor/comProfile/selectById";
    }

    @SuppressLint("ResourceType")
    private void setHtml(WebView webView, String html, @AttrRes int backgroundColor, @AttrRes int textColor, @AttrRes int linkColor, float textSize, float margin) {
        // Null or empty HTML leaves the WebView untouched, including its background.
        if (!TextUtils.isEmpty(html)) {
            // The attribute must resolve to a colour resource reference; if getIdRes yields 0,
            // ContextCompat.getColor throws Resources.NotFoundException.
            webView.setBackgroundColor(ContextCompat.getColor(webView.getContext(), getIdRes(webView.getContext(), backgroundColor)));
            webView.getSettings().setBuiltInZoomControls(true);
            // A null base URL with "UTF-8" encoding loads the wrapped string directly as HTML.
            webView.loadDataWithBaseURL(null, wrapHtml(webView.getContext(), html, textColor, linkColor, textSize, margin), "text/html", "UTF-8", null);
        }
    }

    private String wrapHtml(Context context, String html, @AttrRes int textColor, @AttrRes int linkColor, float textSize, float margin) {
        // R.string.html is a format string filled by position with the fragment, text colour hex,
        // link colour hex, text size and margin, in that order; its placeholders must match these
        // five arguments.
        return context.getString(R.string.html, html, toHtmlColor(context, textColor)
                , toHtmlColor(context, linkColor), toHtmlPx(context, textSize), toHtmlPx(context, margin));
    }

    @SuppressLint("ResourceType")
    private String toHtmlColor(Context context, @AttrRes int colorAttr) {
        // Example: a colour of 0xFF3366CC masked with 0xffffff gives 0x3366CC, which formats as
        // "3366CC".
        return String.format(FORMAT_HTML_COLOR, 0xffffff & ContextCompat.getColor(context, getIdRes(context, colorAttr)));
    }

    private float toHtmlPx(Context context, float dimen) {
        // Converts pixels to density-independent units, which CSS px expects; for example, 48 px
        // at density 3.0 gives 16.0.
        return dimen / context.getResources().getDisplayMetrics().density;
    }

    // Resolves a theme attribute to the resource id it points to
    @IdRes
    private int getIdRes(Context context, @AttrRes int attrRes) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{attrRes});
        // Returns 0 when the theme lacks the attribute or holds a plain value instead of a
        // resource reference.
        int resId = ta.getResourceId(0, 0);
        // Recycle only after reading, because a TypedArray must not be used once it is returned.
        ta.recycle();
        return resId;
    }
}
