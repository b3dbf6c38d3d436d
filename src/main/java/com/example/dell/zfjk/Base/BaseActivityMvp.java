/*
 * Creates the presenter before the base onCreate runs, so initView, setListener and doBusiness can
 * already use mPresenter.
 */
package com.example.dell.zfjk.Base;

import android.os.Bundle;

/**
 * 带 Presenter 的界面基类
 */
public abstract class BaseActivityMvp extends BaseActivity {
    protected BasePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract BasePresenter createPresenter();
}
