/*
 * Shows the log entries of one check-in record and lets the user add an entry or end the record,
 * posting each with the device location. onCreate reads the record from the intent, loads its
 * entries from the server and puts a placeholder at index 0 while the record is open. A send goes
 * through SendCheckin, which uses the application's cached location or starts LocationClient. The
 * listener may reverse-geocode through GeoCoder, and every path ends in logStatus and requestLog.
 * The fields msgq, isAutoUploadRecord and bdLocation carry the pending send across these
 * callbacks. List and dialog changes go through handler messages, and a broadcast receiver adds
 * entries for the same path that arrive from elsewhere.
 */
package com.example.destinationcheckin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.destinationcheckin.R;
import com.example.destinationcheckin.adapter.CheckInListAdapter;
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.entity.CheckInEntity;
import com.example.destinationcheckin.entity.CheckInRecord;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.httpclient.AsyncHttpResponseHandler;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.net.NetRequest;
import com.example.destinationcheckin.parser.CheckInEntityPaser;
import com.example.destinationcheckin.utils.DialogUtil;
import com.example.destinationcheckin.utils.HelperUtils;
import com.example.destinationcheckin.utils.MsgHelper;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.example.destinationcheckin.utils.URLEncodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CheckInDetailActivity extends Activity implements OnClickListener, OnItemClickListener, OnGetGeoCoderResultListener {
    private static final String TAG = "CheckInDetailActivity";

    private TextView CheckInTitle;
    private ImageButton backBtn;
    private EditText checkInEt;
    private Button checkInSend;
    private ListView CheckInList;
    private CheckInRecord mCheckInRecord;
    private List<CheckInEntity> checkInEntities;
    private CheckInListAdapter checkInListAdapter;
    private Dialog mWaitDialog;
    private LinearLayout btn_bottom;

    /**
     * Registered only when a record was passed in, so it stays null otherwise and onDestroy skips
     * unregistering it.
     */
    private AlarmReceiver alarmReceiver;
    /**
     * Read from the intent with a default of 60000 ms, one minute, when the extra is absent.
     */
    private long intervalMills;
    private TextView timeTv;
    private TextView checkInEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_in_detail);
        // Asks the application to refresh its cached location early, so SendCheckin can often use
        // DestinationApplication.location without starting the local client.
        DestinationApplication.getInstance().requestLocation(getApplicationContext());
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        mLocClient.setLocOption(DestinationApplication.getBDLocationClientOption());
        // mSearch is already created by its field initializer, which runs before onCreate, so
        // registering the listener here is valid.
        mSearch.setOnGetGeoCodeResultListener(this);

        Bundle bundle = getIntent().getExtras();
        // Without this record no views are bound and no data is loaded, so every later step
        // assumes it is non-null.
        mCheckInRecord = (CheckInRecord) bundle.getSerializable("recordr_key");

        if (null != mCheckInRecord) {
            timeTv = (TextView) findViewById(R.id.time_tv);
            setTime();
            intervalMills = getIntent().getLongExtra("INTERVAL_MILLIS_INTENT_KEY", 1000 * 60);
            initView();

            // initView must run first because it binds btn_bottom and checkInEnd and sets
            // isLookType. Status 0 means the record is still open, so the input bar and end button
            // show only then.
            setRecorderBtn(mCheckInRecord.status == 0);
            // In view-only mode the buttons stay hidden even for an open record, overriding the
            // status check above.
            if (isLookType) {
                setRecorderBtn(false);
            }
            // Loading starts only after the views exist, because the response handler writes into
            // CheckInList and checkInEt through UPDATE_VIEW.
            initData();
            registerReceivers();
        }

    }

    /**
     * Needs at least three dash-separated parts and shows the second and third, so "x-y-z"
     * displays as "y-z"; fewer parts throw ArrayIndexOutOfBoundsException.
     */
    private void setTime() {
        String[] dateT = mCheckInRecord.time.split("-");
        timeTv.setText(dateT[1] + "-" + dateT[2]);
    }

    /**
     * Listens for "TASK_TIMER_SEND_LOG" broadcasts, which deliver single entries through
     * AlarmReceiver.
     */
    private void registerReceivers() {

        alarmReceiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("TASK_TIMER_SEND_LOG");
        registerReceiver(alarmReceiver, filter);
    }

    /**
     * 设置录制按钮是否可见
     *
     * @param isVisble 是否显示
     */
    private void setRecorderBtn(boolean isVisble) {
        // Shows or hides the input bar and the end button together, so the two always share one
        // visibility state.
        if (isVisble) {
            btn_bottom.setVisibility(View.VISIBLE);
            checkInEnd.setVisibility(View.VISIBLE);
        } else {
            btn_bottom.setVisibility(View.GONE);
            checkInEnd.setVisibility(View.GONE);
        }
    }

    /**
     * Set from the "KEY_CHECK_TYPE" extra in initView; true opens the record for viewing only.
     */
    private boolean isLookType = false;

    private void initView() {
        isLookType = getIntent().getBooleanExtra("KEY_CHECK_TYPE", false);
        CheckInList = (ListView) findViewById(R.id.CheckInList);
        checkInSend = (Button) findViewById(R.id.checkInSend);
        checkInSend.setOnClickListener(this);
        checkInEt = (EditText) findViewById(R.id.checkInEt);
        mWaitDialog = DialogUtil.getTipDialog(this, getString(R.string.route_record_wait));
        CheckInTitle = (TextView) findViewById(R.id.CheckInTitle);
        checkInEnd = (TextView) findViewById(R.id.checkInEnd);
        checkInEnd.setOnClickListener(this);

        if (isLookType) {
            checkInEnd.setVisibility(View.GONE);
        }
        btn_bottom = (LinearLayout) findViewById(R.id.btn_bottom);
        backBtn = (ImageButton) findViewById(R.id.right_btn);
        backBtn.setOnClickListener(this);
        CheckInList.setOnItemClickListener(this);
    }

    private void initData() {
        CheckInTitle.setText(mCheckInRecord.title);
        // Parallel arrays: each key pairs with the value at the same index, here the record's
        // customer id and path id.
        String[] key = {"customer_id", "path_id"};
        String[] value = {mCheckInRecord.userId + "", mCheckInRecord.path_id + ""};
        NetRequest.post("api/get_pathinfo_log.php",
                NetRequest.getNormalRequestParams(key, value), getResponseHandler());
    }


    @Override
    protected void onDestroy() {
        // Stops location and geocoding first so no late callback reaches logStatus once teardown
        // has begun.
        mLocClient.stop();
        // 退出时销毁地理编码检索
        mSearch.destroy();
        super.onDestroy();
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
        }

    }

    /**
     * Receives entries for this screen's path and merges them into checkInEntities using the same
     * index rules as the send response.
     */
    public class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            CheckInEntity entity = (CheckInEntity) intent.getExtras().getSerializable("CHECK_IN_RECORD_INTENT_KEY");
            // Entries for other paths are ignored, so a broadcast for a different record leaves
            // this list unchanged.
            if (entity != null && entity.checkInRecordId == mCheckInRecord.path_id) {
                if (HelperUtils.IsEmptyOrNullList(checkInEntities)) {
                    checkInEntities = new ArrayList<CheckInEntity>();
                    checkInEntities.add(0, entity);
                } else {
                    // Index 0 is kept for the head row, the placeholder or the end entry, so new
                    // entries go right below it. With [placeholder, A], a new B gives
                    // [placeholder, B, A].
                    checkInEntities.add(1, entity);
                }
                if (checkInListAdapter == null) {
                    checkInListAdapter = new CheckInListAdapter(checkInEntities, context);
                }
                // The adapter is created here only if none exists, and this method does not attach
                // it to CheckInList.
                checkInListAdapter.setData(checkInEntities);
            }
        }

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.checkInSend) {
            mCheckInRecord.status = 0;
            SendCheckin(false);
        } else if (view.getId() == R.id.checkInEnd) {
            mCheckInRecord.status = 1;
            SendCheckin(false);

            // Stores -99 as the path id. requestLog treats this as no active path and drops
            // automatic uploads. It is written at click time, before the end request gets a reply.
            SharedPreferenceUtil.sharedPreferenceSaveLong("SHARED_PREF_PATH_ID", -99, CheckInDetailActivity.this);

        } else if (view.getId() == R.id.right_btn) {
            onBackPressed();
        }
    }

    /**
     * These three fields hold the pending send so the asynchronous location and geocode callbacks
     * can finish it through logStatus, which takes only the address.
     */
    private String msgq;
    private boolean isAutoUploadRecord;
    private BDLocation bdLocation;

    /**
     * Resolves the message text, then needs a location and a non-empty address. With both cached
     * it posts at once; otherwise it starts LocationClient and MyLocationListenner finishes the
     * send.
     */
    private void SendCheckin(boolean isAutoUploadRecord) {
        bdLocation = DestinationApplication.location;
        msgq = "";
        int status = mCheckInRecord.status;
        this.isAutoUploadRecord = isAutoUploadRecord;

        if (isAutoUploadRecord) {
            msgq = URLEncodeUtils.encodeByUtf8("自动记录，我在：");
        } else {
            String context = checkInEt.getText().toString();
            msgq = URLEncodeUtils.encodeByUtf8(context);
            // An empty message blocks only a normal entry (status 0); ending the record (status 1)
            // may be sent without text.
            if (TextUtils.isEmpty(msgq) && status == 0) {
                MsgHelper.showToast("记录内容不可为空，请输入内容!");
                return;
            }
        }

        String locStr = DestinationApplication.getAddrName(bdLocation);
        String addr_nameq = URLEncodeUtils.encodeByUtf8(locStr);

        // Both the location and the encoded address must be present, so a location with no address
        // name still goes through a fresh fix.
        if (bdLocation != null && !TextUtils.isEmpty(addr_nameq)) {
            logStatus(addr_nameq);
        } else {
            // Automatic uploads show no wait dialog, matching the update response handler, which
            // also skips it for them.
            if (!isAutoUploadRecord) {
                handler.sendEmptyMessage(CheckInDetailActivity.SHOW_WAIT);
            }
            mLocClient.start();
        }
    }

    private void logStatus(String adressName) {
        int status = mCheckInRecord.status;
        // Falls back to 15 when no user id is stored under "userid_key".
        long userId = SharedPreferenceUtil.getSharedLong("userid_key", 15, CheckInDetailActivity.this);
        requestLog(msgq, adressName, userId, status, isAutoUploadRecord);
    }

    /**
     * Posts one entry to api/update_pathinfo.php with the coordinates from bdLocation, labelled
     * "BD-09". Without a location it only shows a toast.
     */
    private void requestLog(String msg, String addr_name, long userId, int status, boolean isAutoUploadRecord) {

        if (bdLocation != null) {
            String[] key = {"customer_id", "message", "path_id", "addr_name", "longitude", "latitude", "status", "map_os"};
            String[] value = {userId + "", msg, mCheckInRecord.path_id + "", addr_name,
                    bdLocation.getLongitude() + "", bdLocation.getLatitude() + "", status + "", "BD-09"};

            // Read only for automatic uploads: they post under the path id stored in preferences,
            // not the record shown here.
            long path_id = SharedPreferenceUtil.getSharedLong("SHARED_PREF_PATH_ID", -99, CheckInDetailActivity.this);
            if (isAutoUploadRecord) {
                // -99 is the value written when a record is ended, so automatic uploads stop once
                // the user ends a path.
                if (path_id == -99) {
                    return;
                }
                value = new String[]{userId + "", msg, path_id + "", addr_name,
                        bdLocation.getLongitude() + "", bdLocation.getLatitude() + "", status + "", "BD-09"};
            }
            NetRequest.post("api/update_pathinfo.php", NetRequest.getNormalRequestParams(key, value), getUpdateLogResponseHandler(isAutoUploadRecord));
        } else {
            MsgHelper.showToast("定位为空 ，请稍后再试");
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread; HTTP and location callbacks send messages here to change the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case SHOW_WAIT:
                    showWait();
                    break;
                case CLOSE_WAIT:
                    closeWait();
                    break;
                case UPDATE_VIEW:
                    checkInEt.setText("");
                    // A fresh adapter over the current list is set each time, so inserts and
                    // replacements made by the response handlers show up in full.
                    checkInListAdapter = new CheckInListAdapter(checkInEntities, CheckInDetailActivity.this);
                    CheckInList.setAdapter(checkInListAdapter);
                    break;
                case SHOW_NO_RECORDER_BTN:
                    setRecorderBtn(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles replies to update_pathinfo.php. The flag fixes whether the wait dialog is used and
     * how the returned entry is merged into checkInEntities.
     */
    private AsyncHttpResponseHandler getUpdateLogResponseHandler(final boolean isAutoUploadRecord) {
        return new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                if (!isAutoUploadRecord) {
                    handler.sendEmptyMessage(SHOW_WAIT);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Result result = CheckInEntityPaser.parserStatusCode(response);
                // 20000 is the success code checked by both response handlers; any other code
                // shows the server message instead.
                if (result.status_code == 20000) {

                    List<CheckInEntity> checkInEntitiesTemp = (List<CheckInEntity>) result.dataObject;
                    if (!HelperUtils.IsEmptyOrNullList(checkInEntitiesTemp)) {
                        CheckInEntity entity = checkInEntitiesTemp.get(0);
                        if (entity != null) {
                            if (isAutoUploadRecord) {
                                // Automatic uploads may belong to the path id in preferences, so
                                // the reply is added only when it matches this screen's record.
                                if (entity.checkInRecordId == mCheckInRecord.path_id) {
                                    if (HelperUtils.IsEmptyOrNullList(checkInEntities)) {
                                        checkInEntities = new ArrayList<CheckInEntity>();
                                        checkInEntities.add(0, entity);
                                    } else {
                                        checkInEntities.add(1, entity);
                                    }
                                    handler.sendEmptyMessage(UPDATE_VIEW);
                                }
                            } else {
                                // An end reply replaces the head row, which for an open record is
                                // the "go on" placeholder, then marks every entry ended so
                                // onItemClick allows row 0.
                                if (mCheckInRecord.status == 1) {
                                    // Tells the application that record lists elsewhere must
                                    // reload, since this record's status changed.
                                    DestinationApplication.getInstance().setNeedFreash(true);
                                    if (HelperUtils.IsEmptyOrNullList(checkInEntities)) {
                                        checkInEntities = new ArrayList<CheckInEntity>();
                                        checkInEntities.add(0, entity);
                                    } else {
                                        checkInEntities.remove(0);
                                        checkInEntities.add(0, entity);
                                        setCheckInEntiesStausToEnd(checkInEntities);
                                    }
                                    // Only hides the input bar and end button; the list is changed
                                    // in place and no new adapter is built.
                                    handler.sendEmptyMessage(SHOW_NO_RECORDER_BTN);
                                } else {
                                    if (HelperUtils.IsEmptyOrNullList(checkInEntities)) {
                                        checkInEntities = new ArrayList<CheckInEntity>();
                                        checkInEntities.add(0, entity);
                                    } else {
                                        // A normal entry goes below the head row, at index 1, as
                                        // in AlarmReceiver.
                                        checkInEntities.add(1, entity);
                                    }
                                    handler.sendEmptyMessage(UPDATE_VIEW);
                                }
                            }
                        }
                    }
                } else {
                    MsgHelper.showToast(result.msg);
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                MsgHelper.showToast(getString(R.string.net_data_erro));
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                // Matches onStart: the dialog is closed only if this handler showed it, which is
                // for manual sends only.
                if (!isAutoUploadRecord) {
                    handler.sendEmptyMessage(CLOSE_WAIT);
                }
                super.onFinish();
            }
        };
    }

    /**
     * Sets status 1 on every entry; null lists are skipped, and empty lists are left as they are.
     */
    private void setCheckInEntiesStausToEnd(List<CheckInEntity> entries) {
        if (entries != null) {
            for (CheckInEntity entity : entries) {
                entity.status = 1;
            }
        }
    }

    /**
     * Handles the initial load of this record's entries; the wait dialog spans the whole request.
     */
    private AsyncHttpResponseHandler getResponseHandler() {
        return new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                handler.sendEmptyMessage(SHOW_WAIT);
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Result result = CheckInEntityPaser.parserStatusCode(response);
                if (result.status_code == 20000) {
                    checkInEntities = (List<CheckInEntity>) result.dataObject;
                    // An empty or null result still becomes a list, so UPDATE_VIEW can
                    // build an adapter.
                    if (HelperUtils.IsEmptyOrNullList(checkInEntities)) {
                        checkInEntities = new ArrayList<CheckInEntity>();
                        // An open record (status 0) gets a placeholder row with the "go on" text
                        // at index 0, even with no entries. An ended record with no entries ends
                        // up with an empty list.
                        if (mCheckInRecord.status == 0) {
                            CheckInEntity entity = new CheckInEntity();
                            entity.checkInContent = getString(R.string.route_record_go_on);
                            checkInEntities.add(0, entity);
                        }
                    } else {
                        if (mCheckInRecord.status == 0) {
                            CheckInEntity entity = new CheckInEntity();
                            entity.checkInContent = getString(R.string.route_record_go_on);
                            checkInEntities.add(0, entity);
                        } else if (mCheckInRecord.status == 1) {
                            setCheckInEntiesStausToEnd(checkInEntities);
                        }
                    }

                    handler.sendEmptyMessage(UPDATE_VIEW);
                } else {
                    MsgHelper.showToast(result.msg);
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                MsgHelper.showToast(getString(R.string.net_data_erro));
                // Failure still produces a list and an adapter, so later inserts and onItemClick
                // have a list to work on.
                if (HelperUtils.IsEmptyOrNullList(checkInEntities)) {
                    checkInEntities = new ArrayList<CheckInEntity>();
                }
                handler.sendEmptyMessage(UPDATE_VIEW);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(CLOSE_WAIT);
                super.onFinish();
            }
        };
    }

    /**
     * Message codes for handler; each maps to one UI action in dispatchMessage.
     */
    private static final int SHOW_WAIT = 1;
    private static final int CLOSE_WAIT = 2;
    private static final int UPDATE_VIEW = 3;
    private static final int SHOW_NO_RECORDER_BTN = 4;

    /**
     * The isShowing check makes repeated SHOW_WAIT messages harmless, because several paths send
     * them for one send.
     */
    private void showWait() {
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    /**
     * Dismisses only a visible dialog, so extra CLOSE_WAIT messages from the location, geocode and
     * HTTP paths do nothing.
     */
    private void closeWait() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckInEntity entity = checkInEntities.get(position);
        // Row 0 of an open record is the placeholder with no location, so it opens the map only
        // once entries are ended. With [placeholder, A, B], rows 1 and 2 open GEOLocationActivity
        // and row 0 does nothing.
        if (position != 0 || entity.status == 1) {
            Intent intent = new Intent(this, GEOLocationActivity.class);
            intent.putExtra("CHECK_IN_RECORD_INTENT_KEY", entity);
            startActivity(intent);
        }
    }

    /**
     * Created in onCreate, started by SendCheckin when no usable cached location exists, and
     * stopped after a good fix or in onDestroy.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A failed fix closes the wait dialog and drops the pending send without stopping the
            // client.
            if (!DestinationApplication.isLocated(location)) {
                handler.sendEmptyMessage(CLOSE_WAIT);
                Toast.makeText(CheckInDetailActivity.this, "定位失败，稍后重试！", Toast.LENGTH_SHORT).show();
                return;
            }

            mLocClient.stop();
            // Stored before logStatus because requestLog reads the coordinates from this field and
            // does nothing useful while it is null.
            bdLocation = location;
            // If the fix has no address text, reverse geocoding supplies it and
            // onGetReverseGeoCodeResult finishes the send. The wait dialog stays open until that
            // callback closes it.
            if (TextUtils.isEmpty(location.getAddrStr())) {
                LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            } else {
                handler.sendEmptyMessage(CLOSE_WAIT);
                String locStr = location.getAddrStr();
                String addr_name = URLEncodeUtils.encodeByUtf8(locStr);
                logStatus(addr_name);
            }

        }
    }

    /**
     * Created when the activity is constructed and destroyed in onDestroy; only reverse lookups
     * are made through it.
     */
    private GeoCoder mSearch = GeoCoder.newInstance();

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Closes the dialog before checking the result, so it closes on failure as well as
        // success.
        handler.sendEmptyMessage(CLOSE_WAIT);
        // A null result, an error code or an empty address all count as failure, and the pending
        // send is dropped with a toast.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                || TextUtils.isEmpty(result.getAddress())) {
            MsgHelper.showToast("定位失败，稍后重试！");
            return;
        }
        String addr_name = URLEncodeUtils.encodeByUtf8(result.getAddress());
        logStatus(addr_name);
    }

}
