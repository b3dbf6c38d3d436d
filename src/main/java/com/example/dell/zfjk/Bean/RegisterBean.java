/*
 * Has the same list-of-id-and-name shape as BranchOfficeBean, kept as a separate type.
 */
package com.example.dell.zfjk.Bean;

public class RegisterBean extends BranchOfficeBean {
    // 部门列表 {id, name}
}
