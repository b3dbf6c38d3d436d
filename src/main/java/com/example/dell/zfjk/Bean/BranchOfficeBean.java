/*
 * Maps a reply whose data is a list of id and name pairs. PositionBean and RegisterBean reuse this
 * shape.
 */
package com.example.dell.zfjk.Bean;

import java.util.List;

public class BranchOfficeBean extends MsgBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
