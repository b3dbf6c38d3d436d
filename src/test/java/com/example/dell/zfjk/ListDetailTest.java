/*
 * Checks the three list screens and their detail screens. Each list must load two rows, and
 * tapping the second row opens a detail screen whose title and WebView HTML match that row. The
 * last test covers an empty list, then a detail screen opened with a token the server refuses,
 * which sends the user back to login.
 */
package com.example.dell.zfjk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Actvitiy.SchoolShow1Activity;
import com.example.dell.zfjk.Actvitiy.SchoolShow3Activity;
import com.example.dell.zfjk.Actvitiy.SchoolShowActivity;
import com.example.dell.zfjk.Actvitiy.ShowData1Activity;
import com.example.dell.zfjk.Actvitiy.ShowData2Activity;
import com.example.dell.zfjk.Actvitiy.ShowDataActivity;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListDetailTest extends JobTestBase {

    /** Opens the list, taps its second row and checks the detail screen it opens. */
    private void listThenDetail(Class<? extends Activity> list, Class<? extends Activity> detail,
                                String title, String body) throws Exception {
        // Logging in stores the token the list request needs. The list screen is then started on
        // its own, not from the main screen.
        login("13800000001", "123456");
        final ListView rows = (ListView) start(list).findViewById(R.id.rv);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals(title, ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv)).getText().toString());
        rows.performItemClick(null, 1, 1);
        final Activity shown = follow(detail);
        // The detail title fills in only after its reply, so it is polled before the WebView's
        // last loaded HTML is read.
        waitFor(() -> title.contentEquals(((TextView) shown.findViewById(R.id.tv_title)).getText()));
        String html = shadowOf((WebView) shown.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        // The whole HTML is passed as the failure message, so a mismatch shows the page.
        assertTrue(html, html.contains("<body>" + body + "</body>"));
        // The page must set its font size with exactly this formatted value.
        assertTrue(html, html.contains("font-size:16.000000px"));
    }

    @Test
    public void companyProfileListToDetail() throws Exception {
        listThenDetail(ShowDataActivity.class, SchoolShowActivity.class, "发展历程", "2010年成立，2018年进入华南市场。");
    }

    @Test
    public void companyCultureListToDetail() throws Exception {
        listThenDetail(ShowData1Activity.class, SchoolShow1Activity.class, "核心价值观", "诚信、专业、协作。");
    }

    @Test
    public void noticeListToDetail() throws Exception {
        listThenDetail(ShowData2Activity.class, SchoolShow3Activity.class, "设备巡检安排", "本周五对全部摄像头进行巡检。");
    }

    @Test
    public void anEmptyListShowsTheEmptyViewAndAnExpiredDetailGoesToLogin() throws Exception {
        login("13800000003", "123456");
        final Activity empty = start(ShowDataActivity.class);
        waitFor(() -> shown(empty.getWindow().getDecorView(), "暂无数据"));
        // Replacing the stored token after the list has loaded makes the next request use a token
        // the test expects to be refused.
        new SharedPreferencesUtil(app).setValue("App_token", "expired");
        Intent intent = new Intent(app, SchoolShowActivity.class).putExtra("id", "1");
        Activity detail = Robolectric.buildActivity(SchoolShowActivity.class, intent).setup().get();
        expectToast("登陆过期!");
        nextStarted(LogingActivity.class);
        // The refused detail screen must close itself after starting login.
        assertTrue(detail.isFinishing());
    }
}
