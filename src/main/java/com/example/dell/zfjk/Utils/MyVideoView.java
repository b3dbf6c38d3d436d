/*
 * Sizes itself purely from the parent's measure specs and ignores the video's own dimensions, so
 * changing the layout params is enough to stretch it. Under an UNSPECIFIED spec it measures 0.
 */
package com.example.dell.zfjk.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 按布局参数给的大小显示的 VideoView（横竖屏切换时由 setVideoViewScale 设置宽高）
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
