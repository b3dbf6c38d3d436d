/*
 * Maps a list reply whose entries take all their fields from the home screen notice type by
 * inheritance.
 */
package com.example.dell.zfjk.Bean;

import java.util.List;

public class ShowDataListBean extends MsgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 通知公告，字段同首页的通知 */
    public static class DataBean extends HomeDataBean.DataBean.NoticeBean {
    }
}
