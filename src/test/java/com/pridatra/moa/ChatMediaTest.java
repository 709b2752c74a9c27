package com.pridatra.moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.video.RecorderActivity;

import server.TestSeed;

/** Photo, voice, video, multi and burn-after-reading messages, uploaded then sent. */
public class ChatMediaTest extends ChatTestBase {
    String a, b;
    PacketCollector inbox;
    /** The last message cameraPhoto sent, and the picture the server holds for it. */
    String body;
    byte[] served;

    ChatActivity start() throws Exception {
        // the host's media framework: every sound file lasts 1.5 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        a = account();
        b = account();
        TestSeed.owner(server, a, "pw1234", "Media Co " + a);
        TestSeed.member(server, a, b, "pw5678");
        Activity menu = loginChat(a, "pw1234");
        peer(b, "pw5678");
        inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        return openChat(menu, a, "send me the picture");
    }

    /** Clicks entry {@code i} of the chat's "+" panel. */
    static void append(ChatActivity chat, int i) throws Exception {
        View root = chat.getWindow().getDecorView();
        root.findViewWithTag("social.add.icon.btn").performClick();
        GridView grid = (GridView) root.findViewWithTag("social.chat.append.image.grid");
        waitFor(() -> grid.getChildCount() > i);
        grid.getChildAt(i).findViewWithTag("social_chat_append_grid_item_image").performClick();
    }

    /** The body of the next message the peer receives (polled, so waitFor keeps the looper going). */
    String received() {
        Message m = (Message) inbox.nextResult(200);
        return m == null ? null : m.getBody();
    }

    static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Takes a {@code w}×{@code h} camera photo from the "+" panel; returns the served picture. */
    BufferedImage cameraPhoto(ChatActivity chat, int w, int h) throws Exception {
        append(chat, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shoot(chat, w, h);
        body = waitFor(this::received);
        assertTrue(body, body.startsWith("[IMAGE]" + server.baseUrl()));
        served = fetch(body.substring("[IMAGE]".length()));
        return ImageIO.read(new ByteArrayInputStream(served));
    }

    /** Camera photos are uploaded, each as itself, and a photo from the colleague shows and opens. */
    @Test
    public void photoGoesBothWays() throws Exception {
        ChatActivity chat = start();
        BufferedImage first = cameraPhoto(chat, 120, 90), second = cameraPhoto(chat, 64, 200);
        assertEquals("120x90", first.getWidth() + "x" + first.getHeight());
        assertEquals("64x200", second.getWidth() + "x" + second.getHeight());

        // the colleague sends a photo back: the chat downloads and shows it, a click opens the file
        peer.sendPacket(chat(a, body));
        View photo = lastReceived(chat, "socialChatMessageReceivePhotoLayout", 3)
                .findViewWithTag("socialChatMessageImage");
        photo.performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(served.length, new File(view.getData().getPath()).length());
    }

    /** A held-down recording is uploaded and sent; an empty recording is refused by the server. */
    @Test
    public void voiceMessageAndRefusedUpload() throws Exception {
        ChatActivity chat = start();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        View root = chat.getWindow().getDecorView();
        root.findViewWithTag("social.add.voice.btn").performClick();
        View hold = root.findViewWithTag("social.voice.chat.stop.recording.btn");
        byte[] amr = "#!AMR\n0123456789abcdef0123456789abcdef".getBytes("ISO-8859-1");
        record(chat, hold, amr);
        String body = waitFor(this::received);
        assertTrue(body, body.startsWith("[VOICE]" + server.baseUrl()));
        assertEquals(new String(amr, "ISO-8859-1"), new String(fetch(body.substring("[VOICE]".length())), "ISO-8859-1"));

        // the colleague's voice message shows its length and plays through the core service
        peer.sendPacket(chat(a, body));
        View voice = lastReceived(chat, "socialChatMessageReceivePhotoLayout", 3);
        assertEquals("1\"", text(voice.findViewWithTag("textVoiceTime")).trim());
        voice.findViewWithTag("socialChatMessageImage").performClick();
        assertTrue(IMoaCoreService.Stub.asInterface(serviceController.get().onBind(null)).isPlaying());

        // a recording that captured nothing: the upload is refused and nothing is sent
        record(chat, hold, new byte[0]);
        waitFor(() -> chat.getString(R.string.social_connection_network_hasno_ready).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(inbox.nextResult(1000));
    }

    /** A recorded video and its thumbnail are uploaded, then sent as one message. */
    @Test
    public void videoFromRecorder() throws Exception {
        ChatActivity chat = start();
        append(chat, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent recorder = waitFor(() -> shadowOf(chat).getNextStartedActivity());
        assertEquals(RecorderActivity.class.getName(), recorder.getComponent().getClassName());
        File video = new File(MoaUtil.SD_HOME_DIR, "clip" + System.nanoTime() + ".mp4");
        byte[] mp4 = "....ftypmp42 not really a film".getBytes("ISO-8859-1");
        Files.write(video.toPath(), mp4);
        // what the device's media framework would read from the file: size, length, a frame
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(chat).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra(RecorderActivity.RESULT_OUTPUT_FILE, video.getPath()));

        String body = waitFor(this::received);
        JSONObject json = new JSONObject(body.substring("[VIDEO]".length()));
        assertEquals(new String(mp4, "ISO-8859-1"), new String(fetch(json.getString("URL")), "ISO-8859-1"));
        assertTrue(fetch(json.getString("THUMBNAIL")).length > 0);
    }

    /** A photo, a recording and a line of text go out together as one uploaded package. */
    @Test
    public void multiMessage() throws Exception {
        ChatActivity chat = start();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        append(chat, 2);
        View root = chat.getWindow().getDecorView();
        root.findViewWithTag("social.chat.multi.photo").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shoot(chat, 40, 30);
        record(chat, root.findViewWithTag("social.multi.voice.chat.stop.recording.btn"),
                "#!AMR\nmulti voice".getBytes("ISO-8859-1"));
        ((EditText) root.findViewWithTag("socialMultiMessageChattingContent")).setText("site photo and notes");
        root.findViewWithTag("socialMultiMessageSendButton").performClick();

        String body = waitFor(this::received);
        assertTrue(body, body.startsWith("[MULTI]" + server.baseUrl()) && body.endsWith("[COMMENT]site photo and notes"));
        String url = body.substring("[MULTI]".length(), body.indexOf("[COMMENT]"));
        List<String> names = new ArrayList<String>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(fetch(url)))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                names.add(e.getName());
            }
        }
        assertTrue(names.toString(), names.size() == 2 && names.get(0).endsWith(".amr") && names.get(1).endsWith(".jpg"));
    }

    /** A burn-after-reading text goes out with its display time; one received burns after reading. */
    @Test
    public void burnAfterReadingText() throws Exception {
        ChatActivity chat = start();
        append(chat, 3);
        View root = chat.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("socialMessageChattingContent")).setText("the code is 4711");
        root.findViewWithTag("socialMessageSendButton").performClick();
        String body = waitFor(this::received);
        assertEquals("the code is 4711[IMMEDIATLYBURN]5", body);

        // one from the colleague: hidden until tapped, then shown for 5 s, then burnt
        peer.sendPacket(chat(a, "the door code is 0815[IMMEDIATLYBURN]5"));
        View burn = lastReceived(chat, "socialChatMessageReceiveBurnMessageLayout", 3);
        assertFalse(text(burn).contains("0815"));
        burn.findViewWithTag("socialBurnMessageContentLayout").performClick();
        assertTrue(text(burn).contains("the door code is 0815"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(text(burn).contains("0815"));
        assertTrue(text(burn).contains("消息已焚毁"));
    }

    /** Holds the record button; the "microphone" leaves {@code data} in the file the recorder writes. */
    static void record(ChatActivity chat, View hold, byte[] data) throws Exception {
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field f = ChatActivity.class.getDeclaredField("voiceFile");
        f.setAccessible(true);
        Files.write(new File((String) f.get(chat)).toPath(), data);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The layout {@code tag} of the last message once the chat holds {@code count} messages. */
    static View lastReceived(ChatActivity chat, String tag, int count) throws Exception {
        ListView list = messages(chat);
        waitFor(() -> list.getAdapter().getCount() >= count);
        list.setSelection(count - 1);
        return waitFor(() -> {
            View last = list.getChildAt(list.getChildCount() - 1);
            View v = last == null ? null : last.findViewWithTag(tag);
            return v != null && v.getVisibility() == View.VISIBLE ? v : null;
        });
    }
}
