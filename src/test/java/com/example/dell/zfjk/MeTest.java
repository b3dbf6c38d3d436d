/*
 * Covers the me tab and the screens it leads to: the user's phone, its entries and logout, and
 * changing the avatar through permission, camera and gallery. It also covers the personal and
 * enterprise information screens with their refusals, and the about screen's call and privacy
 * page. The avatar test uses native graphics so a real PNG can be encoded, uploaded, downloaded
 * and drawn.
 */
package com.example.dell.zfjk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.dell.zfjk.Actvitiy.AboutActivity;
import com.example.dell.zfjk.Actvitiy.EnterpriseInformationActivity;
import com.example.dell.zfjk.Actvitiy.LogingActivity;
import com.example.dell.zfjk.Actvitiy.ModifyPasswordActivity;
import com.example.dell.zfjk.Actvitiy.PersonalInformationActivity;
import com.example.dell.zfjk.Fragment.TabFragment2;
import com.example.dell.zfjk.Utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends JobTestBase {

    /**
     * Selecting page 2 creates the tab's view, so the view is polled until it exists.
     */
    private View meTab(final MainActivity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(2);
        return waitFor(() -> fragment(main, TabFragment2.class).getView());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUserOpensItsScreensAndLogsOut() throws Exception {
        MainActivity main = login("13800000001", "123456");
        View me = meTab(main);
        assertEquals("13800000001", ((TextView) me.findViewById(R.id.name)).getText().toString());
        assertOpens(me.findViewById(R.id.sj), PersonalInformationActivity.class);
        assertOpens(me.findViewById(R.id.sj9), ModifyPasswordActivity.class);
        assertOpens(me.findViewById(R.id.sj10), EnterpriseInformationActivity.class);
        assertOpens(me.findViewById(R.id.sj19), AboutActivity.class);
        // The last entry logs out: it opens login, finishes the main screen and clears the stored
        // token.
        assertOpens(me.findViewById(R.id.sj1), LogingActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", new SharedPreferencesUtil(app).getValue("App_token", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarAsksForStorageThenAPickedPhotoIsUploadedAndServed() throws Exception {
        MainActivity main = login("13800000001", "123456");
        View me = meTab(main);
        me.findViewById(R.id.heard_image).performClick();
        // The first tap only requests permissions, with write storage expected second in the
        // request. Granting them below lets the next tap open the photo sheet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        me.findViewById(R.id.heard_image).performClick();
        // The latest dialog is the sheet opened by the second tap.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.takePhoto).performClick();
        // The camera intent must name an output URI under the app's FileProvider authority.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("com.example.dell.zfjk.FileProvider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        me.findViewById(R.id.heard_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An 8 by 8 image filled with red, so the centre pixel of whatever shows it can later be
        // checked for red.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] photo = png.toByteArray();
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        }
        // Returns the file as the gallery result for the pick request.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        final SharedPreferencesUtil prefs = new SharedPreferencesUtil(app);
        // The probe returns null until the stored avatar URL changes to an uploaded name, which
        // keeps waitFor polling.
        String url = waitFor(() -> prefs.getValue("ImageUrl", "").contains("/upload/avatar1_") ? prefs.getValue("ImageUrl", "") : null);
        // java.net.URL also follows the proxy properties, so the file is fetched from the same
        // server, and its bytes must equal the PNG exactly.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        final View avatar = me.findViewById(R.id.heard_image);
        // Draws the avatar view into a bitmap of its own size and polls until its centre pixel is
        // red, meaning the served image is displayed.
        waitFor(() -> {
            Bitmap drawn = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
            avatar.draw(new Canvas(drawn));
            return drawn.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2) == Color.RED;
        });
    }

    @Test
    public void personalInformationIsFilled() throws Exception {
        login("13800000001", "123456");
        final PersonalInformationActivity a = start(PersonalInformationActivity.class);
        // The first field fills only after the reply, so the others are read once it matches.
        waitFor(() -> "张三".equals(text(a, R.id.tv1)));
        assertEquals("13800000001", text(a, R.id.tv2));
        assertEquals("工程师", text(a, R.id.tv3));
        assertEquals("华东智能安防有限公司", text(a, R.id.tv4));
        assertEquals("技术部", text(a, R.id.tv5));
    }

    @Test
    public void personalInformationRefusals() throws Exception {
        login("13800000001", "123456");
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app);
        // An Id other than the logged-in user's must produce the no-admin toast.
        prefs.setValue("Id", "42");
        start(PersonalInformationActivity.class);
        expectToast("你所在部门没有管理员!");
        prefs.setValue("App_token", "expired");
        // The refused token must send this screen to login and close it.
        PersonalInformationActivity expired = start(PersonalInformationActivity.class);
        nextStarted(LogingActivity.class);
        assertTrue(expired.isFinishing());
        answerAll("<html>502 Bad Gateway</html>");
        start(PersonalInformationActivity.class);
        // A body that is not JSON must produce this error toast with its code.
        expectToast("服务器崩溃，错误代码 10059!");
    }

    @Test
    public void enterpriseInformationIsFilled() throws Exception {
        login("13800000001", "123456");
        final EnterpriseInformationActivity a = start(EnterpriseInformationActivity.class);
        waitFor(() -> "华东智能安防有限公司".equals(text(a, R.id.tv)));
        assertEquals("上海市浦东新区张江路100号", text(a, R.id.tv1));
        assertEquals("021-50000001", text(a, R.id.tv2));
        assertEquals("华东智能安防有限公司专注于视频监控与智能安防服务。", text(a, R.id.tv3));
        // The setting view acts as back and closes the screen.
        click(a, R.id.setting);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutCallsAfterPermissionAndOpensThePrivacyPage() throws Exception {
        AboutActivity a = start(AboutActivity.class);
        click(a, R.id.sj2);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // The result is delivered by hand with request code 1, the code the screen is expected to
        // use. A denial shows a toast and starts nothing.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        expectToast("授权失败！");
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only the granted result starts the call intent.
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());
        click(a, R.id.ll_gys);
        assertEquals("http://api.example:8080/upload/yszc.html", nextStarted().getDataString());
        click(a, R.id.setting);
        assertTrue(a.isFinishing());
    }
}
