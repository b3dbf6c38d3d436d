/*
 * Maps a reply whose data carries a single avatar string, alongside the inherited code and
 * message.
 */
package com.example.dell.zfjk.Bean;

public class ImageBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
