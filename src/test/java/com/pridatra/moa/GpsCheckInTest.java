/*
 * Drives GPS check-ins end to end through the records, create, camera and detail screens. Before
 * each test the shadow media player is set to give every voice note 1500 ms, so detail screens can
 * show a play time. The first test uses the records screen's controller to resume the list after
 * each create screen closes. takePhoto and recordVoice stand in for the device: the first runs the
 * camera screen, and the second writes the recording file itself. The second test seeds records
 * for two accounts and checks that an admin sees only the chosen staff member's records.
 */
package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.destinationcheckin.activity.GPSCheckInCreateActivity;
import com.example.destinationcheckin.activity.GPSCheckInDetailActivity;
import com.example.destinationcheckin.activity.GPSCheckInRecordsActivity;
import com.example.destinationcheckin.activity.TakePicByCameralActivity;
import com.example.destinationcheckin.utils.AudioPlayer;
import com.example.destinationcheckin.widget.RecordButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.TestSeed;

/** GPS field check-ins with a photo, a voice note and the place; their detail. */
public class GpsCheckInTest extends MoaTestBase {

    /** The host's audio decoder: every voice note lasts 1.5 s. */
    @Before
    public void audio() {
        // The provider ignores its source, so any file the app plays reports a 1500 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    /**
     * A member makes two check-ins from the tool box and opens the older one with its photo and
     * voice note.
     */
    @Test
    public void fieldCheckInWithPhotoAndVoice() throws Exception {
        String acc = CheckSteps.account();
        TestSeed.owner(server, acc, "pw123456", "外勤公司" + acc);
        Activity menu = login(acc, "pw123456");
        WorkSteps.workRow(menu, "工具箱");
        MoaToolsBoxActivity tools = next(menu, MoaToolsBoxActivity.class);
        GridView grid = MoaTestBase.find(tools.getWindow().getDecorView(), GridView.class);
        // Taps the grid item at position 1. CheckSteps.open then builds the records screen through
        // a controller, which is kept so the screen can be resumed after each check-in.
        grid.performItemClick(null, 1, 1);
        ActivityController<GPSCheckInRecordsActivity> recordsC = CheckSteps.open(tools, GPSCheckInRecordsActivity.class);
        GPSCheckInRecordsActivity records = recordsC.get();

        // the first check-in: a photo, a voice note, the place the device is at
        CheckSteps.at(30.274084, 120.155070);
        // The location was set just before, so the create screen must show those exact
        // coordinates.
        records.findViewById(R.id.gps_checkin_add).performClick();
        GPSCheckInCreateActivity create = next(records, GPSCheckInCreateActivity.class);
        CheckSteps.waitText(create, "我在：30.274084,120.155070");
        ((EditText) create.findViewById(R.id.desinatioinInput)).setText("拜访客户");
        // without a photo the check-in is refused
        create.findViewById(R.id.send_btn).performClick();
        // Sending with only a description is rejected by this toast.
        assertEquals("不能发送签到,GPS签到必须要拍照！", ShadowToast.getTextOfLatestToast());
        takePhoto(create);
        recordVoice(create);
        create.findViewById(R.id.send_btn).performClick();
        MeSteps.toast("gps签到成功！");
        assertTrue(create.isFinishing());
        // The records screen is resumed through its controller, as it would be after the create
        // screen closes, before the new row is checked.
        CheckSteps.resume(recordsC);
        CheckSteps.waitText(records, "拜访客户", "30.274084,120.155070");

        // a second one at another place, photo only
        CheckSteps.at(30.280000, 120.160000);
        records.findViewById(R.id.gps_checkin_add).performClick();
        GPSCheckInCreateActivity create2 = next(records, GPSCheckInCreateActivity.class);
        CheckSteps.waitText(create2, "我在：30.280000,120.160000");
        ((EditText) create2.findViewById(R.id.desinatioinInput)).setText("送货签收");
        takePhoto(create2);
        // Clears the first check-in's success toast, so the next toast check can only pass on the
        // second one.
        ShadowToast.reset();
        create2.findViewById(R.id.send_btn).performClick();
        MeSteps.toast("gps签到成功！");
        CheckSteps.resume(recordsC);
        CheckSteps.waitText(records, "拜访客户", "送货签收", "30.280000,120.160000");

        // the older one (second row) opens with its photo and voice note from the downloaded zip
        ListView list = records.findViewById(R.id.gps_checkin_rec_list);
        // Rows list the newest first, so position 1 is the first check-in, the one that has a
        // voice note.
        list.performItemClick(null, 1, 1);
        GPSCheckInDetailActivity detail = next(records, GPSCheckInDetailActivity.class);
        CheckSteps.waitText(detail, "拜访客户", "30.274084,120.155070");
        assertTrue(detail.findViewById(R.id.desinatioinPic).isShown());
        assertTrue(detail.findViewById(R.id.play_view).isShown());
        // The play time is filled once the voice note's length is known, and that length comes
        // from the 1500 ms media info.
        waitFor(() -> ((TextView) detail.findViewById(R.id.play_time_tv)).getText().length() > 0);
        // the voice note plays
        detail.findViewById(R.id.voice_play_mic_img).performClick();
        waitFor(() -> AudioPlayer.isPlaying());
    }

    /** An admin picks a staff member and reads the staff member's field check-ins. */
    @Test
    public void adminViewsStaffCheckIns() throws Exception {
        // Two accounts: the boss owns the company and the staff member belongs to it.
        String boss = CheckSteps.account(), staff = CheckSteps.account();
        TestSeed.owner(server, boss, "pw123456", "外勤公司" + boss);
        TestSeed.member(server, boss, staff, "pw123456");
        TestSeed.gpsCheckIn(server, staff, "上门维修", "30.1,120.1", "30.1", "120.1");
        TestSeed.gpsCheckIn(server, staff, "仓库盘点", "30.2,120.2", "30.2", "120.2");
        // The boss's own record is seeded so the list can be shown to hold only the picked staff
        // member's rows.
        TestSeed.gpsCheckIn(server, boss, "老板自己的", "30.3,120.3", "30.3", "120.3");

        Activity menu = login(boss, "pw123456");
        MoaSelectStaffActivity pick = CheckSteps.pickStaff(menu, "签到查看", staff);
        GPSCheckInRecordsActivity records = next(pick, GPSCheckInRecordsActivity.class);
        String shown = CheckSteps.waitText(records, staff, "上门维修", "仓库盘点", "30.1,120.1");
        assertTrue(shown, !shown.contains("老板自己的"));
        // When viewing another person's records, the add button is hidden.
        assertTrue(!records.findViewById(R.id.gps_checkin_add).isShown());

        ListView list = records.findViewById(R.id.gps_checkin_rec_list);
        // Position 0 is the newest record, 仓库盘点, which was seeded after 上门维修.
        list.performItemClick(null, 0, 0);
        GPSCheckInDetailActivity detail = next(records, GPSCheckInDetailActivity.class);
        CheckSteps.waitText(detail, "仓库盘点", "30.2,120.2");
    }

    /** The camera screen: the host's camera takes the picture, "use" returns the cropped file. */
    static void takePhoto(GPSCheckInCreateActivity create) throws Exception {
        // The capture button opens the camera screen. Its fake surface holder then reports a
        // 480×640 surface, as a real one would once it is laid out, and only after that is the
        // picture taken.
        create.findViewById(R.id.btn_capture).performClick();
        TakePicByCameralActivity camera = next(create, TakePicByCameralActivity.class);
        SurfaceView surface = camera.findViewById(R.id.crop_orc_surface);
        ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder().emitSurfaceChanged(0, 480, 640);
        camera.findViewById(R.id.crop_camera_take).performClick();
        // The use button appears only once the picture is taken.
        waitFor(() -> camera.findViewById(R.id.crop_camera_use).isShown());
        camera.findViewById(R.id.crop_camera_use).performClick();
        assertTrue(camera.isFinishing());
        // Hands the finished camera screen's result back to the create screen, which must then
        // show the picture.
        WorkSteps.returnTo(create, camera);
        assertTrue(create.findViewById(R.id.desinatioinPic).isShown());
    }

    /** Holds the record button; the host's recorder writes nothing, so the test fills its file. */
    static void recordVoice(GPSCheckInCreateActivity create) throws Exception {
        // A touch down on the record button starts a recording. The path it records to is read
        // from the button's mFileName field.
        RecordButton button = create.findViewById(R.id.btn_record);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        String path = ReflectionHelpers.getField(button, "mFileName");
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // Writes the AMR file header followed by 320 zero bytes, so the file is not empty when
            // the button is released.
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[320]);
        }
        // The real sleep and the release event's timestamp both span 1100 ms, so the press lasts
        // just over a second under either clock.
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        // The play view shows only once the recording has been kept.
        assertTrue(create.findViewById(R.id.play_view).isShown());
    }
}
