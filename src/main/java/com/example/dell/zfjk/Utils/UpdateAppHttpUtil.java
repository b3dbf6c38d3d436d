/*
 * Adapts the update library's HTTP interface onto OkGo. asyncGet passes the body text back,
 * download writes to the given file, and a failure in either reaches the caller as a string. Every
 * request is tagged with this instance, so all of them can be cancelled together by that tag.
 */
package com.example.dell.zfjk.Utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.vector.update_app.HttpManager;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 版本更新用的网络请求
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, final Callback callBack) {
        OkGo.get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                callBack.onResponse(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The string concatenation turns the exception into its toString, or into "null"
                // if it is null.
                callBack.onError("" + e);
            }
        });
    }

    @Override
    public void download(String url, File file, final HttpManager.FileCallback callback) {
        OkGo.get(url).tag(this).execute(new com.lzy.okgo.callback.FileCallback(file) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                callback.onResponse(file);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.onError("" + e);
            }
        });
    }
}
