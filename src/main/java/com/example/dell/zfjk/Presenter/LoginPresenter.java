/*
 * A presenter type with no behaviour beyond BasePresenter, which is also empty.
 */
package com.example.dell.zfjk.Presenter;

import com.example.dell.zfjk.Base.BasePresenter;

public class LoginPresenter extends BasePresenter {
}
