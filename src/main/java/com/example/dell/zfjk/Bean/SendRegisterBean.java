/*
 * A reply type that adds no fields, only the inherited status code and message.
 */
package com.example.dell.zfjk.Bean;

public class SendRegisterBean extends MsgBean {
}
