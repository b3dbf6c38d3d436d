/*
 * Sets up the global image loader with default settings once, at process start, before any
 * activity can ask it for an image.
 */
package com.example.dell.zfjk;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 列表和轮播图用 ImageLoader 加载网络图片
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
