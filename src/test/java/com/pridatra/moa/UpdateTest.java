/*
 * Checks the in-app update. The server offers build 2 with known bytes, an owner logs in, and the
 * menu's version check must show the new-version dialog. Confirming it starts
 * MoaVersionUpdateService with the download URL as an extra. The test then runs that service
 * itself, waits for the file to reach the expected size, compares every byte and waits for the
 * download-finished notification. withdraw clears the offered release after each test.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.pridatra.moa.util.MoaUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.TestSeed;

/** The menu's update check finds a newer build the server offers and downloads it. */
public class UpdateTest extends MoaTestBase {

    @After
    public void withdraw() throws Exception {
        // Version 0 with no file and false puts the server back to offering no update.
        TestSeed.release(server, 0, null, false);
    }

    @Test
    public void offeredUpdateIsFoundAndDownloaded() throws Exception {
        // Storage is reported as mounted before the download, which is saved under
        // MoaUtil.getUpdateAppPath().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // nanoTime makes the bytes differ on each run, so a file left from an earlier run fails
        // the size and byte checks.
        byte[] apk = ("APK build 2 " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        String path = TestSeed.release(server, 2, apk, false);
        // A remainder of 1234 gives "1341234". Short remainders are not padded, so account length
        // varies.
        String owner = "134" + (System.nanoTime() % 100000000L);
        TestSeed.owner(server, owner, "pw1234", "更新公司");

        login(owner, "pw1234");
        // The dialog is matched by its message text, so an earlier or unrelated dialog does not
        // count.
        AlertDialog dialog = waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && "发现新版本，是否更新？".equals(
                    ((TextView) d.findViewById(android.R.id.message)).getText().toString()) ? d : null;
        });
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent start = waitFor(() -> {
            Intent i;
            // Started services are drained one by one; only the intent carrying UPDATEURL is kept
            // and the rest are skipped.
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (i.hasExtra(MoaVersionUpdate.UPDATEURL)) {
                    return i;
                }
            }
            return null;
        });
        assertEquals(MoaVersionUpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(baseUrl + path, start.getStringExtra(MoaVersionUpdate.UPDATEURL));

        // Robolectric records but does not run started services, so the test builds the service
        // from the captured intent and calls startCommand with flags 0 and start id 1.
        Robolectric.buildService(MoaVersionUpdateService.class, start).create().startCommand(0, 1);
        File saved = new File(MoaUtil.getUpdateAppPath(), app.getString(R.string.app_name) + ".apk");
        // The size check waits for the whole download before the bytes are compared.
        waitFor(() -> saved.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> "下载完成，点击安装".equals(String.valueOf(
                shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }
}
