/*
 * Exercises registration: picking company, department and position from dialog lists, requesting
 * an SMS code, and logging in after success. It also checks the toasts for out-of-order picks,
 * empty fields, mismatched passwords and server refusals.
 */
package com.example.dell.zfjk;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Actvitiy.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends JobTestBase {

    /** Taps the picker field and picks the item with that text in the dialog it opens. */
    private void pick(RegisterActivity a, int field, String item) throws Exception {
        // Dialogs are compared by identity with the one shown before the tap, so the wait ends
        // only when a new dialog opens.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(a, field);
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null);
        // The list is taken to be the first child of the dialog's content frame.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared as strings, and every match is clicked.
            if (item.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        assertEquals(item, ((TextView) a.findViewById(field)).getText().toString());
    }

    private RegisterActivity openWithPicks() throws Exception {
        click(start(LogingActivity.class), R.id.zc);
        RegisterActivity a = follow(RegisterActivity.class);
        // The pickers run in this order because each one refuses until the one before it is set.
        pick(a, R.id.pwd7, "华东智能安防有限公司");
        pick(a, R.id.pwd3, "技术部");
        pick(a, R.id.pwd4, "工程师");
        return a;
    }

    private void fill(RegisterActivity a, String phone, String name, String code, String pwd, String pwd2) {
        type(a, R.id.name, phone);
        type(a, R.id.pwd5, name);
        type(a, R.id.phone_num, code);
        type(a, R.id.pwd, pwd);
        type(a, R.id.pwd2, pwd2);
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        RegisterActivity a = openWithPicks();
        type(a, R.id.name, "13900000004");
        click(a, R.id.msgs_times);
        expectToast("验证码已发送");
        // After sending, the button shows a countdown ending in this suffix.
        assertTrue(((Button) a.findViewById(R.id.msgs_times)).getText().toString().endsWith("s后获取"));
        // fill types the phone again along with the code the server recorded for it.
        fill(a, "13900000004", "王五", server.smsCodes.get("13900000004"), "abc123", "abc123");
        click(a, R.id.login);
        expectToast("注册成功");
        assertTrue(a.isFinishing());
        login("13900000004", "abc123");
    }

    @Test
    public void pickersGoInOrderAndEmptyFieldsAreRefused() throws Exception {
        click(start(LogingActivity.class), R.id.zc);
        RegisterActivity a = follow(RegisterActivity.class);
        click(a, R.id.pwd3);
        expectToast("请先选择分公司!");
        click(a, R.id.pwd4);
        expectToast("请先选择您的部门!");
        click(a, R.id.login);
        expectToast("注册项不能为空!");
        pick(a, R.id.pwd7, "华东智能安防有限公司");
        // Once the company is picked, every request gets code 500, so the department list comes
        // back empty.
        answerAll("{\"code\":500,\"msg\":\"服务器错误\"}");
        click(a, R.id.pwd3);
        expectToast("部门列表为空！");
    }

    @Test
    public void registerReplyCodesToast() throws Exception {
        RegisterActivity a = openWithPicks();
        // Codes are put straight into the server's map instead of being requested. The first phone
        // is one that already logs in elsewhere, as the second toast expects.
        server.smsCodes.put("13800000001", "1111");
        server.smsCodes.put("13900000005", "2222");
        fill(a, "13900000005", "王五", "2222", "abc123", "abc999");
        click(a, R.id.login);
        expectToast("两次密码不一致");
        fill(a, "13800000001", "张三", "1111", "abc123", "abc123");
        click(a, R.id.login);
        expectToast("注册失败,请检查填写是否正确或手机号已经存在!");
        // Only the name differs from the previous attempt, and the server must refuse it as not an
        // employee.
        fill(a, "13900000005", "路人甲", "2222", "abc123", "abc123");
        click(a, R.id.login);
        expectToast("非法用户,不是本公司员工禁止注册!");
        // No refusal may close the screen.
        assertTrue(!a.isFinishing());
    }
}
