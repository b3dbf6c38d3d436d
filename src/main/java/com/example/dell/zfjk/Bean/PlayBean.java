/*
 * Adds nothing to the envelope, so callers read the inherited msg field.
 */
package com.example.dell.zfjk.Bean;

public class PlayBean extends MsgBean {
    // msg 为视频流编码
}
