/*
 * Maps a list reply in which each entry has an id, title, creation time, introduction and image
 * URL. ShowDataList2Bean extends it unchanged, so edits here change both replies. data stays null
 * unless the reply fills it.
 */
package com.example.dell.zfjk.Bean;

import java.util.List;

public class ShowDataList1Bean extends MsgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String createTime;
        private String introduction;
        private String imgUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
