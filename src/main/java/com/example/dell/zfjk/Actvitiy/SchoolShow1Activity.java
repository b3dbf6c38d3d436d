/*
 * Supplies the company-culture detail endpoint to the inherited detail screen.
 */
package com.example.dell.zfjk.Actvitiy;

/**
 * 企业文化详情
 */
public class SchoolShow1Activity extends SchoolShowActivity {

    @Override
    protected String detailUrl() {
        return "http://api.example:8080/monitor/comCulture/selectById";
    }
}
