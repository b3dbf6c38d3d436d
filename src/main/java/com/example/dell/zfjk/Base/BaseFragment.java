/*
 * Builds the fragment's view through a fixed chain of hooks, then holds lazyLoad back until the
 * view exists and the fragment is marked visible. Both onViewCreated and setUserVisibleHint call
 * tryLoad, because either one can happen last depending on how the pager sets things up. isLoaded
 * resets when the view is destroyed, so a recreated view loads again.
 */
package com.example.dell.zfjk.Base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：视图建好且对用户可见时才调用 lazyLoad()，每个视图只加载一次
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected BasePresenter mPresenter;
    private View mRootView;
    private boolean isLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresenter = createPresenter();
        // Inflated with attachToRoot false, because the framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setLayoutResouceId(), container, false);
        initView(mRootView);
        setListener();
        initData();
        initDatas(getArguments());
        getLoadData();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root stops tryLoad from firing for a view that no longer exists.
        mRootView = null;
        isLoaded = false;
    }

    private void tryLoad() {
        if (mRootView != null && getUserVisibleHint() && !isLoaded) {
            isLoaded = true;
            lazyLoad();
        }
    }

    protected View findViewById(int id) {
        // Only valid between onCreateView and onDestroyView, because mRootView is null outside
        // that span.
        return mRootView.findViewById(id);
    }

    protected abstract BasePresenter createPresenter();

    protected abstract void lazyLoad();

    protected abstract void initView(View mRootView);

    protected abstract int setLayoutResouceId();

    protected abstract void setListener();

    protected abstract void initData();

    protected abstract void initDatas(Bundle arguments);

    protected abstract void getLoadData();
}
