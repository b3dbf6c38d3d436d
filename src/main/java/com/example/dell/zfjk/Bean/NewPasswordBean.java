/*
 * A reply type with no fields of its own, only the inherited code and message.
 */
package com.example.dell.zfjk.Bean;

public class NewPasswordBean extends MsgBean {
}
