/*
 * Runs the SMS password change from both entry points: the forgotten-password screen reached from
 * login, and the change screen on the me tab. It also checks that a wrong code is refused. Logging
 * in with the new password at the end proves the change reached the server.
 */
package com.example.dell.zfjk;

import android.app.Activity;
import android.view.View;

import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Actvitiy.ModifyPasswordActivity;
import com.example.dell.zfjk.Actvitiy.NewPasswordActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class PasswordTest extends JobTestBase {

    private void changePassword(Activity a, String phone, String password) throws Exception {
        type(a, R.id.phone, phone);
        click(a, R.id.login);
        // Only the phone is filled, so the first submit is refused.
        expectToast("不能为空！");
        click(a, R.id.msg_time);
        expectToast("验证码已发送");
        // The code is read from what the server recorded for this phone after the request above.
        type(a, R.id.phone_num, server.smsCodes.get(phone));
        type(a, R.id.pwd, password);
        type(a, R.id.pwds, password);
        click(a, R.id.login);
        expectToast("密码修改成功");
        assertTrue(a.isFinishing());
        login(phone, password);
    }

    @Test
    public void forgotPasswordFromTheLoginScreen() throws Exception {
        click(start(LogingActivity.class), R.id.newpassword);
        changePassword(follow(NewPasswordActivity.class), "13800000002", "654321");
    }

    @Test
    public void changePasswordFromTheMeTab() throws Exception {
        MainActivity main = login("13800000001", "123456");
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(2);
        // The cast makes waitFor poll until the tab's entry exists and then return it for the
        // click.
        waitFor(() -> (View) main.findViewById(R.id.sj9)).performClick();
        changePassword(follow(ModifyPasswordActivity.class), "13800000001", "111111");
    }

    @Test
    public void wrongCodeFailsAndBackCloses() throws Exception {
        click(start(LogingActivity.class), R.id.newpassword);
        NewPasswordActivity a = follow(NewPasswordActivity.class);
        type(a, R.id.phone, "13800000002");
        // No code was requested for this phone, and this one must be refused.
        type(a, R.id.phone_num, "0000");
        type(a, R.id.pwd, "654321");
        type(a, R.id.pwds, "654321");
        click(a, R.id.login);
        expectToast("修改密码失败!");
        click(a, R.id.setting);
        assertTrue(a.isFinishing());
    }
}
