/*
 * Maps a reply that carries one company record, with name, address, phone and introduction under
 * data. With no setters or constructors, the fields can only be filled reflectively, as JSON
 * mappers do.
 */
package com.example.dell.zfjk.Bean;

public class CompanyMessageBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String address;
        private String phone;
        private String introduction;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}
