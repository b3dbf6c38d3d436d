/*
 * Builds a dialog with no title entirely in code. It holds a horizontal row with a spinning image
 * and a message, padded 16dp on every side. Touching outside does not dismiss it, so the caller
 * must dismiss it explicitly.
 */
package com.example.dell.zfjk.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载框：转圈的图片和提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg, int imageId) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        LoadingImageView image = new LoadingImageView(context);
        image.setImageResource(imageId);
        layout.addView(image);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
