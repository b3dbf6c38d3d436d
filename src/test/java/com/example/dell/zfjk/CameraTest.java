/*
 * Exercises the cameras tab and the live video screen against the data the test server serves. It
 * covers the device list, its search box, opening a device, the company check that sends the user
 * back to login, playback start and teardown, bar toggling, orientation changes and the duration
 * formatter. waitFor is used both with boolean conditions and with a supplier whose first non-null
 * result it returns, which gives the asynchronous replies time to arrive.
 */
package com.example.dell.zfjk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Actvitiy.VideoSurveillanceActivity;
import com.example.dell.zfjk.Fragment.TabFragment1;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends JobTestBase {

    /**
     * Forces a 480 by 800 measure and layout first, because a RecyclerView creates view holders
     * only during layout, and findViewHolderForAdapterPosition would otherwise return null.
     */
    private static String rowText(RecyclerView rv, int position, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void tapRow(RecyclerView rv, int position) {
        // Called only for its layout side effect, so the holder for the position exists before it
        // is clicked.
        rowText(rv, position, R.id.name);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Page index 1 of the main pager holds TabFragment1, and selecting it makes that fragment the
     * visible one before its view is returned.
     */
    private View camerasTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        return fragment(main, TabFragment1.class).getView();
    }

    @Test
    public void camerasTabListsSearchesAndOpensOnlineDevices() throws Exception {
        final View tab = camerasTab(login("13800000001", "123456"));
        final RecyclerView rv = (RecyclerView) tab.findViewById(R.id.rv);
        // The served device list has two entries, so waiting for that count also confirms the
        // reply was parsed and bound.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("大门", rowText(rv, 0, R.id.name));
        assertEquals("在线", rowText(rv, 0, R.id.tv));
        // The first row is online, so tapping it starts the live view with the device ID,
        // MonitorID and channel name as extras.
        tapRow(rv, 0);
        Intent live = nextStarted(VideoSurveillanceActivity.class);
        assertEquals("34020000001320000001", live.getStringExtra("DeviceId"));
        assertEquals("34020000001310000001", live.getStringExtra("MonitorID"));
        assertEquals("大门", live.getStringExtra("Name"));
        // The second row is offline, so the tap produces the offline toast.
        tapRow(rv, 1);
        expectToast("设备已离线!");

        ((TextView) tab.findViewById(R.id.input)).setText("仓库");
        // Typing filters the list, and the wait checks both the narrowed count and which row is
        // left.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "仓库".equals(rowText(rv, 0, R.id.name)));
        ((TextView) tab.findViewById(R.id.input)).setText("没有这台");
        // A term that matches nothing leaves the empty-state text on screen.
        waitFor(() -> shown(tab, "暂无数据"));
        ((TextView) tab.findViewById(R.id.input)).setText("");
        // Clearing the box restores both entries, and isShown confirms the list became visible
        // again after the empty state.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 && rv.isShown());
    }

    @Test
    public void anUnknownCompanyGoesBackToLogin() throws Exception {
        Intent toMain = loginIntent("13800000001", "123456");
        // The saved company ID is overwritten after login, so the next request carries a company
        // the server does not recognise.
        new SharedPreferencesUtil(app).setValue("CompanyId", "99");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        camerasTab(main);
        // Opening the cameras tab with that company must start the login screen, finish main and
        // clear the stored token.
        nextStarted(LogingActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", new SharedPreferencesUtil(app).getValue("App_token", ""));
    }

    @Test
    public void liveViewPlaysTheStreamTogglesBarsAndStopsOnLeaving() throws Exception {
        // The extras match what a tap on a list row sends, so the screen can be started directly.
        Intent intent = new Intent(app, VideoSurveillanceActivity.class).putExtra("DeviceId", "34020000001320000001")
                .putExtra("Name", "大门").putExtra("MonitorID", "34020000001310000001");
        ActivityController<VideoSurveillanceActivity> controller = Robolectric.buildActivity(VideoSurveillanceActivity.class, intent).setup();
        VideoSurveillanceActivity a = controller.get();
        final VideoView video = (VideoView) a.findViewById(R.id.vv_videoView);
        // The stream code is produced server side, so it is read back from the streams the server
        // has opened rather than hardcoded.
        final String code = waitFor(() -> server.streams.isEmpty() ? null : server.streams.iterator().next());
        // The player URI embeds that code, which shows the play reply was turned into an HLS
        // playlist URI.
        waitFor(() -> ("http://203.0.113.10:10005/rtp/" + code + "/hls.m3u8").equals(shadowOf(video).getVideoURIString()));
        assertEquals("大门", ((TextView) a.findViewById(R.id.tv)).getText().toString());

        // The first tap on the video hides both bars, and the second tap shows them again.
        video.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl2).getVisibility());
        video.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl2).getVisibility());

        // rl2 requests landscape. The qualifier change plus configurationChange then replays what
        // the system does on rotation.
        click(a, R.id.rl2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // In landscape the video height is MATCH_PARENT, whose value is -1.
        assertEquals(-1, video.getLayoutParams().height);
        // In landscape, rl1 only returns to portrait and keeps the screen open; in portrait the
        // same tap finishes it.
        click(a, R.id.rl1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        click(a, R.id.rl1);
        assertTrue(a.isFinishing());

        // Calling the player's error listener by hand simulates a playback failure, which must
        // produce the offline toast.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        expectToast("设备已经离线!");
        // Tearing the activity down must make the app stop its stream on the server, which empties
        // the set.
        controller.pause().stop().destroy();
        waitFor(server.streams::isEmpty);
    }

    @Test
    public void aDeviceGoneOfflineBeforeItsPlayRequestToasts() throws Exception {
        // Marks the first device offline in the served data before the screen starts, so the
        // screen finds it offline when it asks to play.
        server.data.getAsJsonArray("devices").get(0).getAsJsonObject().addProperty("online", 0);
        Intent intent = new Intent(app, VideoSurveillanceActivity.class).putExtra("DeviceId", "34020000001320000001")
                .putExtra("Name", "大门").putExtra("MonitorID", "34020000001310000001");
        VideoSurveillanceActivity a = Robolectric.buildActivity(VideoSurveillanceActivity.class, intent).setup().get();
        expectToast("设备已经离线!");
        // In that case no URI is ever set on the player.
        assertEquals(null, shadowOf((VideoView) a.findViewById(R.id.vv_videoView)).getVideoURIString());
    }

    @Test
    public void updateTimeShowsMinutesOrHours() {
        // The activity is only built, not set up, because updateTime needs none of its views.
        VideoSurveillanceActivity a = Robolectric.buildActivity(VideoSurveillanceActivity.class).get();
        TextView tv = new TextView(app);
        // 733000 ms is 733 s, which is 12 min 13 s, so only minutes and seconds are shown.
        a.updateTime(tv, 733000);
        assertEquals("12:13", tv.getText().toString());
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s. Once an hour is reached, a zero-padded
        // hour field is added in front.
        a.updateTime(tv, 3725000);
        assertEquals("01:02:05", tv.getText().toString());
    }
}
