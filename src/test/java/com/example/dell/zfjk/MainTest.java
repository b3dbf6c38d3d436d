/*
 * Tests the main screen: the three-tab bottom bar switching pages, and the update dialog that ends
 * in an APK install intent. It also checks that a stored refused token sends the user back to
 * login, and that a tab fetches its list only when first shown. Update offers follow the version
 * object in server.data, which the second test changes between logins.
 */
package com.example.dell.zfjk;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Fragment.TabFragment1;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends JobTestBase {

    @Test
    public void tabsSwitchAndAForcedUpdateEndsInTheInstallIntent() throws Exception {
        MainActivity main = login("13800000001", "123456");
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bbl);
        assertEquals(3, bar.getChildCount());
        // Clicking the third child, tab index 2, must move the pager and mark that child selected.
        bar.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(bar.getChildAt(2).isSelected());

        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("发现新版本 2", shadowOf(dialog).getTitle().toString());
        // The positive button must start a view intent for an APK whose URI uses the app's
        // FileProvider authority.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.dell.zfjk.FileProvider", install.getData().getAuthority());
    }

    @Test
    public void noUpdateOfferedWhenNotForcedOrSameVersion() throws Exception {
        // Forced false, then forced true with version "1", are the two cases in which no update
        // dialog may appear.
        server.data.getAsJsonObject("version").addProperty("forced", false);
        login("13800000001", "123456");
        settle();
        server.data.getAsJsonObject("version").addProperty("forced", true);
        server.data.getAsJsonObject("version").addProperty("version", "1");
        login("13800000001", "123456");
        settle();
        // One check covers both logins, since a dialog from either would be the latest.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void expiredTokenGoesBackToLogin() throws Exception {
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app);
        prefs.setValue("App_token", "expired");
        prefs.setValue("CompanyId", "1");
        // This skips the login flow, so the only credentials are the two preferences set above.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        expectToast("登陆过期，请重新登陆!");
        nextStarted(LogingActivity.class);
        waitFor(main::isFinishing); // the home tab's own 401
        // The stored company id must be cleared on the way out.
        assertEquals("", prefs.getValue("CompanyId", ""));
    }

    @Test
    public void aTabLoadsOnlyWhenFirstShown() throws Exception {
        MainActivity main = login("13800000001", "123456");
        settle();
        final RecyclerView devices = (RecyclerView) fragment(main, TabFragment1.class).getView().findViewById(R.id.rv);
        // After a second of idling, the devices tab still has no adapter, so it has not loaded
        // while unseen.
        assertNull(devices.getAdapter());
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        assertEquals(2, waitFor(devices::getAdapter).getItemCount());
    }
}
