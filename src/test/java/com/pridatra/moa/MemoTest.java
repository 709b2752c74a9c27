/*
 * Runs one memo-wall scenario from the Work tab for a single seeded owner. It covers a refused
 * empty memo, a memo with a camera photo and a recorded voice note, a plain memo, viewing and
 * playing the first, editing it, and deleting the second. Recording works under Robolectric
 * because MoaCoreService is bound by hand, free external storage is registered, and media info
 * says every clip lasts 3 seconds. Bytes are written into the recorder's output file between
 * touch-down and touch-up on the record button. The service field is set in
 * deviceWithStorageAndMicrophone and read in speak, so that setup must come before any recording.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import server.TestSeed;

/**
 * The memo wall from the Work tab — a memo with a photo and a voice note recorded
 * through IMoaCoreService, a plain one, view and play, edit, delete; an empty memo is refused.
 */
public class MemoTest extends MoaTestBase {
    /** Only bound, never created, so it has no onDestroy to run. */
    ServiceController<MoaCoreService> service;

    @Test
    public void memoWithPhotoAndVoice() throws Exception {
        String account = WorkTab.account();
        TestSeed.owner(server, account, "pw123456", "备忘公司");
        Activity menu = login(account, "pw123456");
        // Runs before the add screen opens, because that screen binds MoaCoreService and the
        // shadow application must already hold the binding for the intent.
        deviceWithStorageAndMicrophone();
        MoaMemoActivity wall = WorkTab.open(menu, "备忘录", MoaMemoActivity.class);
        View root = wall.getWindow().getDecorView();

        // an empty memo is refused
        MoaAddMemoActivity add = openAdd(wall);
        View form = add.getWindow().getDecorView();
        // Saving with no text, image or voice shows the input-error toast and keeps the form open.
        form.findViewWithTag("top_right_tv").performClick();
        assertEquals(add.getString(R.string.moa_memo_add_input_error_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // text, a photo from the camera and a voice note
        ((EditText) form.findViewWithTag("moa_add_memo_content")).setText("客户来访记录");
        form.findViewWithTag("moa_memo_add_bottom_bar_image").performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewWithTag("social.my.profile.img.setting.camera").performClick();
        shoot(add, 64, 48);
        // After the camera result the form's image view must hold a drawable.
        assertTrue(((ImageView) form.findViewWithTag("moa_add_memo_image")).getDrawable() != null);
        View record = form.findViewWithTag("moa_memo_add_bottom_bar_record");
        // The down event starts the service's recorder, speak writes its file, and the up event
        // stops it. The shown length 00:03 comes from the media-info provider's 3000 ms, not from
        // the bytes written.
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        speak();
        record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertTrue(form.findViewWithTag("moa_add_memo_voice_play_layout").isShown());
        assertEquals("00:03", text(form.findViewWithTag("moa_add_memo_voice_play_time")).trim());
        form.findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(wall, add);
        WorkTab.waitText(root, "客户来访记录");

        // a plain memo
        add = openAdd(wall);
        form = add.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("moa_add_memo_content")).setText("周五交报表");
        form.findViewWithTag("top_right_tv").performClick();
        WorkTab.returnTo(wall, add);
        WorkTab.waitText(root, "客户来访记录", "周五交报表");

        // view the memo with attachments once the wall has fetched them: photo shown, voice plays
        View item = memoItem(root, "客户来访记录");
        // The wall fetches attachments after showing the text, so the item's image is waited for
        // before the item is opened.
        waitFor(() -> ((ImageView) item.findViewWithTag("memo_wall_item_image")).getDrawable() != null);
        assertTrue(item.findViewWithTag("memo_wall_item_voice_hint_image").isShown());
        item.performClick();
        MoaMemoDetailActivity detail = next(wall, MoaMemoDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        assertTrue(text(page).contains("客户来访记录"));
        assertTrue(page.findViewWithTag("moa_memo_detail_image").isShown());
        // Returns the voice row once it is shown; returning null until then keeps waitFor polling.
        View voice = waitFor(() -> page.findViewWithTag("moa_memo_detail_voice_play_layout").isShown()
                ? page.findViewWithTag("moa_memo_detail_voice_play_layout") : null);
        assertEquals("00:03", text(page.findViewWithTag("moa_memo_detail_voice_play_time")).trim());
        voice.performClick();
        // isPlaying on the detail activity confirms the tap started playback of the fetched clip.
        assertTrue(detail.isPlaying());

        // edit it from the detail page; the page and then the wall show the new text
        page.findViewWithTag("social.topbar.common.title.right").performClick();
        add = next(detail, MoaAddMemoActivity.class);
        form = add.getWindow().getDecorView();
        EditText content = (EditText) form.findViewWithTag("moa_add_memo_content");
        assertEquals("客户来访记录", content.getText().toString());
        content.setText("客户来访记录（已回访）");
        form.findViewWithTag("top_right_tv").performClick();
        // Each closed screen is passed back to its parent in order: the edit form to the detail
        // page, then the detail page to the wall.
        WorkTab.returnTo(detail, add);
        WorkTab.waitText(page, "客户来访记录（已回访）");
        page.findViewWithTag("social.topbar.common.title.left").performClick();
        WorkTab.returnTo(wall, detail);
        WorkTab.waitText(root, "客户来访记录（已回访）", "周五交报表");
        // the edit kept the voice note
        assertTrue(memoItem(root, "客户来访记录（已回访）").findViewWithTag("memo_wall_item_voice_hint_image").isShown());

        // delete the plain memo from its edit page
        memoItem(root, "周五交报表").performClick();
        detail = next(wall, MoaMemoDetailActivity.class);
        // Deleting is reached through the detail page and then its edit form; after confirming,
        // both screens are returned in turn.
        detail.getWindow().getDecorView().findViewWithTag("social.topbar.common.title.right").performClick();
        add = next(detail, MoaAddMemoActivity.class);
        add.getWindow().getDecorView().findViewWithTag("moa_memo_add_bottom_bar_delete").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WorkTab.returnTo(detail, add);
        WorkTab.returnTo(wall, detail);
        // waitText returns the wall's text once the edited memo shows, so the deleted memo's
        // absence is checked on that same text.
        String shown = WorkTab.waitText(root, "客户来访记录（已回访）");
        assertFalse(shown.contains("周五交报表"));
    }

    /** The note on the wall that shows {@code text}. */
    private static View memoItem(View root, String text) throws Exception {
        // Notes are laid out in two columns, and each child of either column is one note, searched
        // first column first. The lambda returns null until a match appears, so waitFor keeps
        // polling.
        LinearLayout first = root.findViewById(R.id.first_column);
        LinearLayout second = root.findViewById(R.id.second_column);
        return waitFor(() -> {
            for (LinearLayout column : new LinearLayout[] {first, second}) {
                for (int i = 0; i < column.getChildCount(); i++) {
                    if (text(column.getChildAt(i)).contains(text)) {
                        return column.getChildAt(i);
                    }
                }
            }
            return null;
        });
    }

    private MoaAddMemoActivity openAdd(MoaMemoActivity wall) throws Exception {
        wall.getWindow().getDecorView().findViewWithTag("social.topbar.common.title.right").performClick();
        MoaAddMemoActivity add = next(wall, MoaAddMemoActivity.class);
        ShadowLooper.idleMainLooper(); // the bind to MoaCoreService connects
        return add;
    }

    /** The device: free storage, a media player that knows 3-second clips, MoaCoreService bound. */
    private void deviceWithStorageAndMicrophone() {
        // Registers free blocks on external storage so the app sees space to record into; the
        // media provider reports 3000 ms for any source.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // The service is built but never created. The binder from its onBind is registered for the
        // bind intent, so the app's bindService receives it.
        service = Robolectric.buildService(MoaCoreService.class);
        Intent bind = new Intent(app, MoaCoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MoaCoreService.class), service.get().onBind(bind));
    }

    /** The microphone: what the service's recorder writes to its output file. */
    private void speak() throws Exception {
        // Reads the private mRecorder by reflection. Its shadow knows the output path the service
        // set, and an AMR header plus 320 zero bytes give that path a file as a recording would.
        Field f = MoaCoreService.class.getDeclaredField("mRecorder");
        f.setAccessible(true);
        MediaRecorder rec = (MediaRecorder) f.get(service.get());
        String path = shadowOf(rec).getOutputPath();
        try (FileOutputStream o = new FileOutputStream(path)) {
            o.write("#!AMR\n".getBytes("US-ASCII"));
            o.write(new byte[320]);
        }
    }

    /**
     * A touch at (10,10) in view coordinates, with the current uptime as both down time and event
     * time and no meta state.
     */
    private static MotionEvent touch(int action) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 10, 10, 0);
    }
}
