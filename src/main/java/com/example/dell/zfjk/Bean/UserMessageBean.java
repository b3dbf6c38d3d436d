/*
 * Maps a single user record: name and phone, plus position, company and department given as
 * display names rather than ids. It has no setters, so the fields can only be filled reflectively
 * from the reply.
 */
package com.example.dell.zfjk.Bean;

public class UserMessageBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String phone;
        private String positionName;
        private String companyName;
        private String deptName;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPositionName() {
            return positionName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getDeptName() {
            return deptName;
        }
    }
}
