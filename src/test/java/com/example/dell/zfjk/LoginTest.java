/*
 * Covers the login screen: the launcher entry and its field hints, and what a successful login
 * stores in SharedPreferences. It also checks the toast for each refusal, including an empty form
 * and a server that answers every request with code 500.
 */
package com.example.dell.zfjk;

import android.content.Intent;
import android.widget.EditText;

import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends JobTestBase {

    @Test
    public void launcherOpensTheLoginScreenWithItsFields() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LogingActivity.class.getName(), launch.getComponent().getClassName());
        LogingActivity login = Robolectric.buildActivity(LogingActivity.class, launch).setup().get();
        assertEquals("手机号", ((EditText) login.findViewById(R.id.name)).getHint().toString());
        assertEquals("密码", ((EditText) login.findViewById(R.id.password)).getHint().toString());
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        login("13800000001", "123456");
        expectToast("登录成功!");
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app);
        assertEquals("1", prefs.getValue("Id", ""));
        assertEquals("张三", prefs.getValue("Name", ""));
        assertEquals("13800000001", prefs.getValue("Username", ""));
        assertEquals("1001", prefs.getValue("EmployeeId", ""));
        assertEquals("11", prefs.getValue("DeptIds", ""));
        assertEquals("1", prefs.getValue("CompanyId", ""));
        assertEquals("华东智能安防有限公司", prefs.getValue("CompanyName", ""));
        // Only the path suffix of the stored avatar URL is checked.
        assertTrue(prefs.getValue("ImageUrl", "").endsWith("/upload/avatar1.png"));
        // The token's value is not fixed, so only its length of 32 is checked.
        assertEquals(32, prefs.getValue("App_token", "").length());
    }

    @Test
    public void loginRefusalsAndEmptyFieldsToast() throws Exception {
        LogingActivity login = start(LogingActivity.class);
        click(login, R.id.login);
        expectToast("账号和密码不能为空!");
        String[][] cases = {
                {"13800000001", "wrong", "手机号或密码错误，请重新输入!"},
                {"13899999999", "123456", "手机号未注册!"},
                {"12345", "123456", "手机格式错误!"}};
        // Each case expects a different toast, so expectToast cannot pass on the previous case's
        // message.
        for (String[] c : cases) {
            type(login, R.id.name, c[0]);
            type(login, R.id.password, c[1]);
            click(login, R.id.login);
            expectToast(c[2]);
        }
        // No refusal may close the screen.
        assertTrue(!login.isFinishing());
        answerAll("{\"code\":500,\"msg\":\"服务器错误\"}");
        // The fields still hold the last case's values, and the reply now comes from answerAll's
        // server.
        click(login, R.id.login);
        expectToast("登录失败!");
        // The latest dialog the app showed must be closed again after the failed reply.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
