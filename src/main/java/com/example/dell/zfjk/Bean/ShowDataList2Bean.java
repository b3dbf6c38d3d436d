/*
 * Inherits the whole list shape of ShowDataList1Bean and adds no fields.
 */
package com.example.dell.zfjk.Bean;

public class ShowDataList2Bean extends ShowDataList1Bean {
    // 企业文化列表，字段同公司简介
}
