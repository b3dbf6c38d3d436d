/*
 * An ImageView that turns about its centre once per second, forever, at constant speed. The
 * animation is attached in the constructor through setAnimation, so it starts on the first frame
 * the view draws. stop clears the animation, and nothing here starts it again.
 */
package com.example.dell.zfjk.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 转圈的加载图片，stop() 停止转动
 */
public class LoadingImageView extends ImageView {

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        setAnimation(rotate);
    }

    public void stop() {
        clearAnimation();
    }
}
