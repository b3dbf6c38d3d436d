/*
 * A plain ImageView subclass that offers only the constructor layout inflation uses.
 */
package com.example.dell.zfjk.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表项的图片
 */
public class MLImageView extends ImageView {

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
