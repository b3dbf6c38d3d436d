/*
 * The common reply envelope: every bean subclass inherits this status code and message.
 */
package com.example.dell.zfjk.Bean;

public class MsgBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
