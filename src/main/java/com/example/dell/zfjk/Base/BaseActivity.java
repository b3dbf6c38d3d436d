/*
 * Fixes the startup order for every screen. Extras are read first, then the layout is built and
 * attached, views are found, listeners are set, and business logic runs last. A click on any view
 * that uses the activity as its listener is passed to widgetClick.
 */
package com.example.dell.zfjk.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 所有界面的基类：取参数、设置布局、初始化控件、设置监听、处理业务，点击统一交给 widgetClick
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras can be null when the launching intent carries none, so initParms must accept
        // null.
        initParms(getIntent().getExtras());
        HuaWeiVirtualButton();
        View mContextView = bindView();
        // A null from bindView means the subclass wants the bindLayout resource inflated instead.
        if (mContextView == null) {
            mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        }
        setContentView(mContextView);
        initView(mContextView, savedInstanceState);
        setListener();
        doBusiness(this);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public abstract void widgetClick(View v);

    protected abstract void HuaWeiVirtualButton();

    public abstract void initParms(Bundle parms);

    public abstract View bindView();

    public abstract int bindLayout();

    protected abstract void initView(View mContextView, Bundle savedInstanceState);

    public abstract void setListener();

    public abstract void doBusiness(Context mContext);
}
