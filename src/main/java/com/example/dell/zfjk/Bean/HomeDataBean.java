/*
 * Maps the home screen reply. Its data holds two lists: notices with id, title, creation time,
 * content and image, and banner figures that carry only an image URL. The notice type is also the
 * element type of the notice-list reply, so changing its fields changes both replies. Nothing
 * initialises either list, so each stays null unless the reply fills it.
 */
package com.example.dell.zfjk.Bean;

import java.util.List;

public class HomeDataBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NoticeBean> notice;
        private List<HomeFigureBean> homeFigure;

        public List<NoticeBean> getNotice() {
            return notice;
        }

        public List<HomeFigureBean> getHomeFigure() {
            return homeFigure;
        }

        public static class NoticeBean {
            private int id;
            private String title;
            private String createTime;
            private String content;
            private String img;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }

            public String getImg() {
                return img;
            }
        }

        public static class HomeFigureBean {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
