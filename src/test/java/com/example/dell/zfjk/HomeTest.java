/*
 * Drives the home tab (TabFragment) after a full login. The first test waits for the notice list
 * and company name, lets the banner turn on looper time, and checks that each entry opens its
 * screen. The second uses a company with no notices. The third starts the main screen with the
 * proxy port pointing nowhere, then restores the port and taps the failure view to retry.
 */
package com.example.dell.zfjk;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.zfjk.Actvitiy.SchoolShow3Activity;
import com.example.dell.zfjk.Actvitiy.ShowData1Activity;
import com.example.dell.zfjk.Actvitiy.ShowData2Activity;
import com.example.dell.zfjk.Actvitiy.ShowDataActivity;
import com.example.dell.zfjk.Fragment.TabFragment;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends JobTestBase {

    @Test
    public void homeShowsCompanyTurningBannerAndNoticesAndOpensTheirScreens() throws Exception {
        View home = fragment(login("13800000001", "123456"), TabFragment.class).getView();
        final ListView notices = (ListView) home.findViewById(R.id.rv);
        // Checking for exactly two notices keeps getView(1, ...) below from running on a
        // half-filled adapter.
        waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2);
        assertEquals("华东智能安防有限公司", ((TextView) home.findViewById(R.id.tv)).getText().toString());
        assertEquals("设备巡检安排", ((TextView) notices.getAdapter().getView(1, null, notices).findViewById(R.id.tv)).getText().toString());

        // The cast assumes the banner widget keeps its pages in a ViewPager as its first child.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        // Advancing the main looper's clock by 15 seconds runs the delayed posts due in that span.
        // With two pages, the test expects the banner to move exactly one step, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, banner.getCurrentItem());

        // Position 1 is the second notice, and the screen it opens must carry id "2".
        notices.performItemClick(null, 1, 1);
        assertEquals("2", nextStarted(SchoolShow3Activity.class).getStringExtra("id"));
        assertOpens(home.findViewById(R.id.ll1), ShowDataActivity.class);
        assertOpens(home.findViewById(R.id.ll2), ShowData1Activity.class);
        assertOpens(home.findViewById(R.id.ll3), ShowData2Activity.class);
    }

    @Test
    public void aCompanyWithoutNoticesShowsTheEmptyView() throws Exception {
        final View home = fragment(login("13800000003", "123456"), TabFragment.class).getView();
        waitFor(() -> shown(home, "暂无数据"));
    }

    @Test
    public void aFailedLoadShowsTheFailureViewWhoseTapReloads() throws Exception {
        Intent toMain = loginIntent("13800000001", "123456");
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        // Login already ran through the working port, so pooled connections are dropped to force
        // the next request onto port 1.
        OkGo.getOkHttpClient().connectionPool().evictAll();
        final View home = fragment(Robolectric.buildActivity(MainActivity.class, toMain).setup().get(), TabFragment.class).getView();
        TextView failure = waitFor(() -> shown(home, "加载失败，点击重试"));
        // The port is restored before the tap, so the retry is expected to load the list and show
        // it in place of the failure view.
        System.setProperty("http.proxyPort", "" + server.port());
        failure.performClick();
        final ListView notices = (ListView) home.findViewById(R.id.rv);
        waitFor(() -> notices.getAdapter() != null && notices.isShown());
    }
}
