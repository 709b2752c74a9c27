/*
 * Lists the management entries the server returns for the current user and opens the chosen one in
 * WebViewActivity. onCreate assembles the layouts, then init posts the user's customer_id to
 * api/get_my_acl.php with a wait dialog showing. A response with status 20000 stores its content
 * array in asArray and attaches ACLAdapter, which shows each entry's app_name. A tap opens that
 * entry's url, but the "人事管理" entry first checks the user's account against their phone number.
 * The wait dialog is closed in either response callback or on back press.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.destinationcheckin.httpclient.AsyncHttpClient;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台管理
 *
 */
public class MoaOfficeManageActivity extends Activity {


    private View mainView;
    private View adTopbarView;
    private View adContentView;

    private ListView itemList;
    /**
     * One HTTP client per activity, used for the single entry-list request.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Entries from the last successful response. It stays null until then, and the adapter counts
     * null as zero rows.
     */
    private JSONArray asArray;

    /**
     * Shared wait dialog, shown in init and closed by the response callbacks or onBackPressed.
     */
    WaitDialog waiting = new WaitDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉activity默认的title
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //从主LayoutXml中获取3个布局
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);
        FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
        gnbView.setVisibility(View.GONE);
        adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_office_manage_content_layout");
        contentView.addView(adContentView);
        this.setContentView(mainView);

        showLeftArrow();
        init();
    }

    private void init() {
        //设置"公司管理"title (topbar layout)
        TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
        titleView.setText("公司管理");

        //右上角图片设置为不显示 (topbar layout)
        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setVisibility(View.GONE);
        //顶部“+”按钮（topbar layout）
        final Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(View.GONE);
        //管理项列表
        itemList = (ListView) adContentView.findViewById(R.id.item_list);
        itemList.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
        itemList.setOnItemClickListener(itemClick);
        //显示内容
        String url = UrlUtil.getUrl("api/get_my_acl.php");
        // The request carries only the current user's id.
        RequestParams params = new RequestParams("customer_id", ResourceUtil.getMyUid(
                MoaOfficeManageActivity.this));
        waiting.show(MoaOfficeManageActivity.this);
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                // optInt returns 0 when status is missing, so such a response goes to the msg
                // toast.
                if (response.optInt("status") == 20000) {
                    // optJSONArray gives null when content is missing or is not an array, and the
                    // adapter then shows no rows.
                    asArray = response.optJSONArray("content");
                    itemList.setAdapter(new ACLAdapter());
                } else {
                    Toast.makeText(MoaOfficeManageActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed after either branch of a successful HTTP response.
                waiting.close();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                waiting.close();
                Toast.makeText(MoaOfficeManageActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

        });

    }

    private class ACLAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ACLAdapter() {
            inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null array counts as zero rows, so the list is empty until a response arrives.
            return asArray == null ? 0 : asArray.length();
        }

        @Override
        public Object getItem(int position) {
            return asArray.opt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, and only the title text is set on each one.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.acl_item_layout, null, false);
            }
            JSONObject json = asArray.optJSONObject(position);
            TextView titleView = (TextView) convertView.findViewById(R.id.item_title);
            titleView.setText(json.optString("app_name", ""));

            return convertView;
        }
    }

    private OnItemClickListener itemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            Intent intent = new Intent();
            // The list position indexes asArray directly, because each adapter row is one array
            // element.
            JSONObject json = asArray.optJSONObject(pos);
            String titleStr = json.optString("app_name", "");
            // For this entry, known user info whose account differs from its phone shows the
            // phone-binding dialog instead of the page. Missing user info skips the check and
            // opens the page.
            if (titleStr.equalsIgnoreCase("人事管理")) {
                SPMCResponseResult.UserInfo info = ResourceUtil.getUserInfo(getApplicationContext());
                if (info != null && !info.account.equals(info.phone)) {
                    MoaUtil.showPhoneBindDialog(MoaOfficeManageActivity.this);
                } else {
                    intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", titleStr);
                    intent.putExtra("KEY_EXTRA_WEBVIEW_URL", json.optString("url"));
                    intent.setClass(MoaOfficeManageActivity.this, WebViewActivity.class);
                    startActivity(intent);
                }
            } else {
                intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", titleStr);
                intent.putExtra("KEY_EXTRA_WEBVIEW_URL", json.optString("url"));
                intent.setClass(MoaOfficeManageActivity.this, WebViewActivity.class);
                startActivity(intent);
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Closes the wait dialog first, in case the entry request is still running when the user
        // leaves.
        waiting.close();
        super.onBackPressed();
    }

    private void showLeftArrow() {
        // 左上角返回按钮
        ImageView topLeftImg = (ImageView) adTopbarView.
                findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes with RESULT_CANCELED and no data.
                MoaOfficeManageActivity.this.setResult(RESULT_CANCELED, null);
                MoaOfficeManageActivity.this.finish();
            }

        });
    }
}
