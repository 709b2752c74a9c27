/*
 * Shows one memo passed in through the intent extra: its text, an optional image that opens in an
 * outside viewer when tapped, and an optional voice clip whose length and playback come from a
 * bound core service. The screen is built by inflating a shared main frame and placing a top bar
 * and a content layout into its tagged slots. The voice row is set up only once the service
 * connects after onStart, because reading the duration needs the binder. Editing opens the
 * add-memo screen for a result, and the back arrow hands any edited memo back to the caller.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.model.MemoInfo;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

import java.io.File;

public class MoaMemoDetailActivity extends Activity {
    // ----------------------------
    // Constant
    private static final String TAG = "MoaBlogListActivity";

    // ----------------------------
    // Variable
    private View mainView;
    private View adTopbarView;
    private View adContentView;
    private View voiceView;
    private TextView contentText;
    private TextView voiceDuration;
    private ImageView mainImage;

    /**
     * Read from the launching intent in init, changed in place when an edit comes back, and
     * returned to the caller on back if hasEdit is set.
     */
    private MemoInfo memoInfo;

    /**
     * Set only after the editor returns result 100087; the back arrow uses it to decide whether to
     * set a result at all.
     */
    private boolean hasEdit = false;

    // ----------------------------
    // Method

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mainView = ResourceUtil.getLayout(getApplicationContext(),
                "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
                "social_common_topbar");
        adContentView = ResourceUtil.getLayout(getApplicationContext(),
                "moa_memo_detail_content_layout");

        // The main layout must hold FrameLayouts with these tags; findViewWithTag gives null for a
        // missing tag and the following addView would then fail.
        FrameLayout topBarView = (FrameLayout) mainView
                .findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);

        FrameLayout contentView = (FrameLayout) mainView
                .findViewWithTag("moa.main.content");
        contentView.addView(adContentView);

        FrameLayout gnb = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
        // The bottom navigation slot is hidden on this detail screen.
        gnb.setVisibility(View.GONE);

        setContentView(mainView);
        init();
    }

    private void init() {
        // The launching intent must carry a MemoInfo under this key, because initDisplayData and
        // the listeners use it without a null check.
        memoInfo = getIntent().getParcelableExtra("KEY_EXTRA_DATA_INFO");

        TextView titleView = (TextView) adTopbarView
                .findViewWithTag("social.ad.common.page.title");
        titleView.setText(getString(R.string.moa_memo_detail_title));

        ImageView topRightImg = (ImageView) adTopbarView
                .findViewWithTag("social.topbar.common.title.right");
        topRightImg.setImageResource(R.drawable.community_deliver_blog_selector);
        // The top-right icon opens the editor; see editListener.
        topRightImg.setOnClickListener(editListener);

        contentText = (TextView) adContentView
                .findViewWithTag("moa_memo_detail_content");
        voiceView = adContentView
                .findViewWithTag("moa_memo_detail_voice_play_layout");
        voiceDuration = (TextView) adContentView
                .findViewWithTag("moa_memo_detail_voice_play_time");
        mainImage = (ImageView) adContentView
                .findViewWithTag("moa_memo_detail_image");

        mainImage.setOnClickListener(scanImage);

        Button btnAddFriends = (Button) adTopbarView
                .findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        btnAddFriends.setVisibility(View.GONE);
        this.showLeftArrow();
        initDisplayData();
    }

    private void initDisplayData() {
        contentText.setText(memoInfo.getNote_content());
        // The image is shown only when have_img is exactly the string "1" and a path is set; for
        // example "0", null or a missing path hides it. This runs again after an edit so the image
        // follows the new values.
        if (memoInfo.getHave_img() != null
                && memoInfo.getHave_img().equals("1")
                && memoInfo.getNote_image_path() != null) {
            mainImage.setVisibility(View.VISIBLE);
            MoaUtil.setImageViewFromFile(memoInfo.getNote_image_path(),
                    mainImage);
        } else {
            mainImage.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.example.moa.MoaCoreService.ACTION_BLOG_DETAIL_COMMENT");
        try {
            // BIND_AUTO_CREATE creates the service if it is not running; the binder comes back
            // later, asynchronously, through osc.
            bindService(new Intent(MoaMemoDetailActivity.this,
                    MoaCoreService.class), osc, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the bind in onStart, so the connection lasts only while the activity is visible.
        unbindService(osc);
    }

    /**
     * Stays null until onServiceConnected runs; each wrapper below checks it, so calls made before
     * connecting do nothing or return defaults.
     */
    private IMoaCoreService mService = null;
    private ServiceConnection osc = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder obj) {
            mService = IMoaCoreService.Stub.asInterface(obj);

            // The voice row is shown only when have_sound is "1" and a voice path exists;
            // otherwise it is hidden.
            if (memoInfo.getHave_sound() != null
                    && memoInfo.getHave_sound().equals("1")
                    && memoInfo.getNote_voice_path() != null) {
                voiceView.setVisibility(View.VISIBLE);
                // Gives 0 if the call to the service fails; the value is then formatted for
                // display by MoaUtil.turnDisplayTime.
                int time = getVoiceDuration(memoInfo.getNote_voice_path());
                String displayTime = MoaUtil.turnDisplayTime(time);
                voiceDuration.setText(displayTime);
                voiceView.setOnClickListener(voicePlayListener);
            } else {
                voiceView.setVisibility(View.GONE);
            }

        }

        public void onServiceDisconnected(ComponentName classname) {

        }
    };

    private OnClickListener voicePlayListener = new OnClickListener() {
        public void onClick(View v) {
            // A tap while audio is playing does nothing, so this only starts playback and never
            // stops it.
            if (!isPlaying()) {
                playVoice(memoInfo.getNote_voice_path());
            }
        }
    };

    public void playVoice(String filename) {
        try {
            if (mService != null) {
                mService.startPlaying(filename);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the service is not connected or the remote call throws.
     */
    public int getVoiceDuration(String filename) {
        int time = 0;
        try {
            if (mService != null) {
                time = mService.getVoiceDuration(filename);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return time;
    }

    public void stopPlaying() {
        try {
            if (mService != null) {
                mService.stopPlaying();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the service is not connected or the call throws, so the play listener
     * treats that case as idle and tries to play.
     */
    public boolean isPlaying() {
        try {
            if (mService != null) {
                return mService.isPlaying();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    private OnClickListener scanImage = new OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(
                    Uri.fromFile(new File(memoInfo.getNote_image_path())),
                    "image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    private void showLeftArrow() {
        ImageView topLeftImg = (ImageView) adTopbarView
                .findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only an edited memo is sent back, with result code 100087; otherwise the
                // activity finishes without setting a result.
                if (hasEdit) {
                    // 수정된 메모를 이전 화면에 intent로 넘겨준다..
                    Intent intent = new Intent();
                    intent.putExtra("KEY_EXTRA_DATA_INFO", memoInfo);
                    setResult(100087, intent);
                }
                finish();
            }
        });
    }

    private OnClickListener editListener = new OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(MoaMemoDetailActivity.this,
                    MoaAddMemoActivity.class);
            // Sends the update flag with the current memo, and uses request code 100085, which
            // onActivityResult matches.
            intent.putExtra("KEY_EXTRA_UPDATE_TYPE", true);
            intent.putExtra("KEY_EXTRA_DATA_INFO", memoInfo);
            startActivityForResult(intent, 100085);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 100085:
            // On 100087 the editor's memo is copied into the existing memoInfo field by field, so
            // fields not listed here keep their old values.
            if (resultCode == 100087) {
                hasEdit = true;
                // 수정요청 완료됬을경우 intent 값을 가져와서.. data에 기존데이타에 set해주고..
                // content text / 이미지 다시 보여준다..
                MemoInfo editMemo = data
                        .getParcelableExtra("KEY_EXTRA_DATA_INFO");
                memoInfo.setNote_content(editMemo.getNote_content());
                memoInfo.setHave_img(editMemo.getHave_img());
                memoInfo.setHave_sound(editMemo.getHave_sound());
                memoInfo.setNote_fileurl(editMemo.getNote_fileurl());
                memoInfo.setNote_voice_path(editMemo.getNote_voice_path());
                memoInfo.setNote_image_path(editMemo.getNote_image_path());

                initDisplayData();

            } else if (resultCode == 100088) {
                this.setResult(100088);
                this.finish();
            }

            break;

        default:
            break;
        }
    }
    
}
