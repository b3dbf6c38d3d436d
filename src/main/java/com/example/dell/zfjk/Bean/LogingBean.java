/*
 * Maps the login reply: a token plus the user's ids, names, department ids, company and avatar.
 * deptIds is kept as one string rather than a list, so any splitting happens wherever it is read.
 * The int fields stay 0 unless the reply fills them.
 */
package com.example.dell.zfjk.Bean;

public class LogingBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private int id;
        private int employeeId;
        private String name;
        private String username;
        private String deptIds;
        private int companyId;
        private String companyName;
        private String avatar;

        public String getToken() {
            return token;
        }

        public int getId() {
            return id;
        }

        public int getEmployeeId() {
            return employeeId;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getDeptIds() {
            return deptIds;
        }

        public int getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
