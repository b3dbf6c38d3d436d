/*
 * Maps the reply to an update check. It inherits code and msg and nests the version details under
 * data.
 */
package com.example.dell.zfjk.Bean;

public class AppUpBean extends MsgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean is_qiangzhi;//是否强制更新
        private String version;
        private String bbur;//更新检查地址

        public boolean isIs_qiangzhi() {
            return is_qiangzhi;
        }

        public String getVersion() {
            return version;
        }

        public String getBbur() {
            return bbur;
        }
    }
}
