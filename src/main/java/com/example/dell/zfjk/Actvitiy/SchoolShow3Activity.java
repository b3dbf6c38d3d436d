/*
 * Supplies the notice detail endpoint to the inherited detail screen, which otherwise behaves the
 * same.
 */
package com.example.dell.zfjk.Actvitiy;

/**
 * 通知公告详情
 */
public class SchoolShow3Activity extends SchoolShowActivity {

    @Override
    protected String detailUrl() {
        return "http://api.example:8080/monitor/notice/selectById";
    }
}
