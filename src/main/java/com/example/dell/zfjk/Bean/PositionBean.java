/*
 * Reuses the id and name list shape of BranchOfficeBean under its own type.
 */
package com.example.dell.zfjk.Bean;

public class PositionBean extends BranchOfficeBean {
    // 职位列表 {id, name}
}
