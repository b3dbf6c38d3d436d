/*
 * Maps a detail reply whose data holds a single record with a title and an introduction, plus the
 * inherited code and message.
 */
package com.example.dell.zfjk.Bean;

public class SchoolShow1Bean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String introduction;

        public String getTitle() {
            return title;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}
