/*
 * Shows a list of daily work records fetched from a server: the current user's own, or, when the
 * KEY_CHECK_TYPE extra is true, a staff member's. onCreate binds the views, posts the request and
 * schedules a periodic broadcast to TrackRecordsBroadcastReceiver. The JSON response handler
 * stores parsed records in dailyWorkInfos and drives the screen through handler with codes 1 (show
 * the wait dialog), 2 (close it) and 3 (rebuild the list). Tapping a row opens
 * CheckInDetailActivity with that record. onResume fetches again while the application-wide
 * refresh flag is set, and only a successful response clears it.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.destinationcheckin.activity.CheckInDetailActivity;
import com.example.destinationcheckin.activity.CreateRouteRecordActivity;
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.broadcast.TrackRecordsBroadcastReceiver;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.httpclient.AsyncHttpResponseHandler;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.net.NetRequest;
import com.example.destinationcheckin.parser.RouteRecordPaser;
import com.example.destinationcheckin.utils.AlarmManagerUtils;
import com.example.destinationcheckin.utils.DialogUtil;
import com.example.destinationcheckin.utils.HelperUtils;
import com.example.destinationcheckin.utils.MsgHelper;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.pridatra.moa.adapter.DailyWorkListAdapter;
import com.pridatra.moa.model.DailyWorkInfo;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonalJournalRecordsActivity extends Activity implements
        View.OnClickListener {

    /**
     * Intent extra key under which a DailyWorkInfo record is passed to CheckInDetailActivity.
     */
    public final static String RECORDR_KEY = "recordr_key";
    private Button add_route_record;
    private ListView journal_rec_list;
    private Dialog mWaitDialog;

    private RelativeLayout route_rec_empty_view;
    private ImageButton right_btn;
    private List<DailyWorkInfo> dailyWorkInfos;
    private DailyWorkListAdapter personalJournalAdapter;
    private AdapterView.OnItemClickListener onListItemClick;
    private TextView title;
    private static final String TAG = "PersonalJournalRecordsActivity";
    private String staffName;

    /**
     * Taken from the KEY_CHECK_TYPE extra; it picks the request parameters, sets the title to the
     * staff name, hides the bottom bar on an empty list and is passed on to the detail screen.
     */
    private boolean isLookType = false;
    private RelativeLayout btn_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, or Android throws
        // AndroidRuntimeException.
        getWindow()
                .requestFeature(
                        Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_route_records);
        // initView must come first: it sets isLookType, which getNetData reads, and creates the
        // wait dialog that the request's onStart shows.
        initView();

        getNetData();
        startAlarm();

    }

    private void startAlarm() {
        Class<TrackRecordsBroadcastReceiver> cls = TrackRecordsBroadcastReceiver.class;
        // Interval in milliseconds from shared preferences; when the key is absent the default
        // 3600000 ms is one hour.
        long intervalMillis = SharedPreferenceUtil.getSharedLong(
                "SHARED_PREF_INTERVAL_MILLIS",
                3600000L,
                getApplicationContext());
        AlarmManagerUtils.sendUpdateBroadcast(this, cls, intervalMillis);
    }

    /**
     * 请求网络数据
     */
    private void getNetData() {
        // Both branches post to the same endpoint; look mode adds a "member" parameter holding the
        // stored staff id. The value 15 is used when a preference key is missing.
        if (isLookType) {
            long user_id = SharedPreferenceUtil.getSharedLong("userid_key", 15,
                    this);
            long staffId = SharedPreferenceUtil.getSharedLong("staff_id", 15,
                    this);
            String[] key = new String[] { "customer_id", "member", "count" };
            // 2147483647 is Integer.MAX_VALUE, used as the count so all records come back in one
            // response.
            String[] value = new String[] { user_id + "", staffId + "", "2147483647" };
            NetRequest.post("api/get_sys_workdaily.php",
                    NetRequest.getNormalRequestParams(key, value),
                    getResponseHandler());
        } else {
            long user_id = SharedPreferenceUtil.getSharedLong("userid_key", 15,
                    this);
            String[] key = new String[] { "customer_id", "count" };
            String[] value = new String[] { user_id + "", "2147483647" };
            NetRequest.post("api/get_sys_workdaily.php",
                    NetRequest.getNormalRequestParams(key, value),
                    getResponseHandler());
        }
    }

    /**
     * A new handler is built for each request. Its callbacks post codes to handler instead of
     * touching views: on success 1 at start, 3 after parsing, 2 at finish; on failure a toast and
     * 2, so the list keeps its previous contents.
     */
    private AsyncHttpResponseHandler getResponseHandler() {
        return new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                handler.sendEmptyMessage(1);
                super.onStart();
            }

            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                Result result = RouteRecordPaser.parserStatusCode(response);
                // 20000 marks success; only then is dailyWorkInfos replaced, through an unchecked
                // cast of dataObject to a list.
                if (result.status_code == 20000) {
                    dailyWorkInfos = (List<DailyWorkInfo>) result.dataObject;
                    // Clearing the shared flag stops onResume from fetching again until something
                    // sets it; after a failure or another status code it stays set, so each resume
                    // retries.
                    if (DestinationApplication.getInstance().isNeedFreash()) {
                        DestinationApplication.getInstance().setNeedFreash(
                                false);
                    }
                } else {
                    MsgHelper.showToast(result.msg);
                }
                // Sent for every parsed response, including non-success codes, so the list is
                // redrawn from whatever dailyWorkInfos held before, which is null on a first load
                // and shows the empty view.
                handler.sendEmptyMessage(3);
                super.onSuccess(statusCode, headers, response);
            };

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                MsgHelper.showToast(getString(R.string.net_data_erro));
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(2);
                super.onFinish();
            }
        };
    }

    /**
     * Switches between the list and the empty view, building a new adapter on each call.
     */
    private void udpdateUI() {
        if (HelperUtils.IsEmptyOrNullList(dailyWorkInfos)) {
            journal_rec_list.setVisibility(View.GONE);
            route_rec_empty_view.setVisibility(View.VISIBLE);
            // On an empty list the bottom bar is hidden in look mode and shown otherwise; a
            // non-empty list leaves it as it was.
            if (isLookType) {
                btn_bottom.setVisibility(View.GONE);
            } else {
                btn_bottom.setVisibility(View.VISIBLE);
            }
        } else {
            journal_rec_list.setVisibility(View.VISIBLE);
            route_rec_empty_view.setVisibility(View.GONE);
            personalJournalAdapter = new DailyWorkListAdapter(this,
                    R.layout.moa_dailywork_list_item_layout, dailyWorkInfos);
            journal_rec_list.setAdapter(personalJournalAdapter);
        }
        // The listener reads dailyWorkInfos when a row is tapped, so it always uses the latest
        // list.
        onListItemClick = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // arg2 is the tapped row position, which matches the index in dailyWorkInfos
                // because the adapter was built from that list.
                DailyWorkInfo dailyWorkInfo = dailyWorkInfos.get(arg2);
                Intent intent = new Intent(PersonalJournalRecordsActivity.this,
                        CheckInDetailActivity.class);
                intent.putExtra(RECORDR_KEY, dailyWorkInfo);
                intent.putExtra("KEY_CHECK_TYPE", isLookType);
                startActivity(intent);

            }

        };
        journal_rec_list.setOnItemClickListener(onListItemClick);
    }

    /**
     * Overrides dispatchMessage rather than handleMessage; it is created with the activity on the
     * main thread, so the cases here may touch views.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case 1:
                showWait();
                break;
            case 2:
                closeWait();
                break;
            case 3:
                udpdateUI();
                break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onResume() {
        if (DestinationApplication.getInstance().isNeedFreash()) {
            getNetData();
        }

        super.onResume();
    }

    private void initView() {
        isLookType = getIntent().getBooleanExtra(
                "KEY_CHECK_TYPE", false);
        // Read with an empty default; it becomes the title only in look mode.
        staffName = SharedPreferenceUtil.getSharedString("staff_name", "");
        title = (TextView) findViewById(R.id.middle_title);
        if (isLookType) {
            title.setText(staffName);
        }
        journal_rec_list = (ListView) findViewById(R.id.route_rec_list);

        route_rec_empty_view = (RelativeLayout) findViewById(R.id.route_rec_empty_view);
        add_route_record = (Button) findViewById(R.id.add_route_record);
        add_route_record.setOnClickListener(this);
        right_btn = (ImageButton) findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);

        // Created once and reused by showWait and closeWait.
        mWaitDialog = DialogUtil.getTipDialog(this,
                getString(R.string.route_record_wait));
        btn_bottom = (RelativeLayout) findViewById(R.id.btn_bottom);
    }

    private void initData() {
        long user_id = SharedPreferenceUtil.getSharedLong("userid_key", 15,
                this);
        dailyWorkInfos = DailyWorkInfoBusiness.getAllDailyWorkInfos(user_id);

        if (HelperUtils.IsEmptyOrNullList(dailyWorkInfos)) {
            journal_rec_list.setVisibility(View.GONE);
            route_rec_empty_view.setVisibility(View.VISIBLE);
        } else {
            journal_rec_list.setVisibility(View.VISIBLE);
            route_rec_empty_view.setVisibility(View.GONE);
            personalJournalAdapter = new DailyWorkListAdapter(this,
                    R.layout.moa_dailywork_list_item_layout, dailyWorkInfos);
            journal_rec_list.setAdapter(personalJournalAdapter);
        }
        onListItemClick = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                DailyWorkInfo dailyWorkInfo = dailyWorkInfos.get(arg2);
                Intent intent = new Intent(PersonalJournalRecordsActivity.this,
                        CheckInDetailActivity.class);
                intent.putExtra(RECORDR_KEY, dailyWorkInfo);
                intent.putExtra("KEY_CHECK_TYPE", isLookType);
                startActivity(intent);

            }

        };
        journal_rec_list.setOnItemClickListener(onListItemClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_route_record) {
            Intent intent = new Intent(PersonalJournalRecordsActivity.this,
                    CreateRouteRecordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.right_btn) {
            finish();
        }
    }

    private void showWait() {
        // Returns early when there is no dialog or it is already showing, so repeated code 1
        // messages do not stack dialogs.
        if (mWaitDialog == null
                || mWaitDialog.isShowing())
            return;
        mWaitDialog.show();
    }

    private void closeWait() {
        // Likewise skips the dismiss when the dialog is absent or already hidden.
        if (mWaitDialog == null || !mWaitDialog.isShowing())
            return;
        mWaitDialog.dismiss();
    }

    // 菜单按钮
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds one item in group 0 with id 1 and order 1.
        menu.add(0, 1, 1, getString(R.string.gps_checkin_title));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onContextItemSelected(item);
    }

}
