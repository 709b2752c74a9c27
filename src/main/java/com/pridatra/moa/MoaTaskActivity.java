/*
 * Shows a paged, pull-to-refresh list of tasks for the current user, using request type "mine" by
 * default or "publish" when a boolean intent extra is set. onCreate assembles the page from
 * layouts, then init wires the top bar, the list and the filter popup and makes the first request.
 * Every fetch goes through getTaskList, which packs the uid, type, status filter (atype) and page
 * cursor (aPage) into a request run by getTaskTask. Its onPostExecute either replaces or appends
 * rows depending on isUP. Filter choices, pull-down refresh and a RESULT_OK from the web view
 * reset the cursor to "0" and reload, while load-more keeps the cursor the server last returned.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.TaskListAdapter;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.CommonListResult;
import com.pridatra.moa.model.GetTaskReqData;
import com.pridatra.moa.model.TaskItemInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Implementing the XListView listener lets the list's pull gestures call onRefresh and onLoadMore
 * below.
 */
public class MoaTaskActivity extends Activity implements XListView.IXListViewListener {

    /**
     * Rows backing the adapter. A filter change clears it, each completed fetch replaces or
     * extends it, and the item click handler indexes into it.
     */
    List<TaskItemInfo> TaskListData = new ArrayList<TaskItemInfo>();

    private View mainView;
    private View adContentView;
    private View adTopbarView;
    private XListView TaskListView;
    TaskListAdapter adapter;

    /**
     * Request type sent to the server. getTaskList copies type into it before every request, so
     * its initial value only matters until the first call.
     */
    private String GET_DATA_TYPE = "mine";
    private TextView titleView;
    private TextView all;

    /**
     * Screen size, read once in onCreate. The popup's size and offset are fractions of it.
     */
    private int width, height;
    private View sub_view;
    private PopupWindow mPopupWindow;

    private int listPosition = 0;
    /**
     * Page cursor sent as aPage. "0" asks for the first page, and each non-empty response may
     * replace it with the server's next-page value.
     */
    private String aPage = "0";
    /**
     * Status filter set from the popup: empty for the "all" entry, or "1", "2" or "3" for the
     * other three entries.
     */
    private String atype = "";
    private String type = GET_DATA_TYPE;
    private String count = "10";
    /**
     * isNext mirrors the server's hasNext flag and gates onLoadMore. isUP tells onPostExecute to
     * replace the rows (true) or append to them (false).
     */
    private boolean isNext = true, isUP = true;  //分页列表

    public static final String INTENT_PARAM_MINE = "INTENT_PARAM_MINE";

    /**
     * Set from the INTENT_PARAM_MINE extra. True switches type to "publish", changes the titles
     * and hides the entry that opens another instance of this screen.
     */
    private boolean isMineTask = false;

    private MoaDBHelper dbHelper;
    /**
     * Task-type push messages loaded from the database and handed to the adapter as new-message
     * markers. checkIfNew removes entries from it.
     */
    private List<MessageModel> pushMessageList;
    private View myTaskV;
    private TextView markTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView below, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
        adTopbarView=ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        adContentView=ResourceUtil.getLayout(getApplicationContext(), "moa_approve_content_layout");

        // The three layouts are joined by tag: the top bar and content go into placeholders in the
        // main layout, and the bottom navigation slot is hidden.
        FrameLayout topBarView=(FrameLayout)mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);

        FrameLayout content= (FrameLayout)mainView.findViewWithTag("moa.main.content");
        FrameLayout gnb= (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
        gnb.setVisibility(View.GONE);
        content.addView(adContentView);
        setContentView(mainView);

        showLeftArrow();

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // The default of false keeps the "mine" type when the extra is absent.
        isMineTask = getIntent().getBooleanExtra(INTENT_PARAM_MINE, false);
        if (isMineTask) {
            type = "publish";
        }

        init();
    }

    private void init() {
        titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
        if (isMineTask) {
            titleView.setText("我的发布");
        } else {
            titleView.setText("我的任务");
        }

        ImageView arrow = (ImageView) adTopbarView.findViewById(R.id.top_arrow_img);
        arrow.setVisibility(View.VISIBLE);
        View showWindow = adTopbarView.findViewById(R.id.top_window_view);
        showWindow.setOnClickListener(showListener);

        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setImageResource(R.drawable.top_right_complete_unpress);
        topRightImg.setOnClickListener(addListener);
        Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(View.GONE);
        dbHelper = MoaDBHelper.getInstance(getApplicationContext());

        LinearLayout listContainer = (LinearLayout) adContentView.findViewWithTag("moa_dailywork_list_container_layout");
        // The list view is created in code and added to the container. Enabling pull-to-load is
        // what allows onLoadMore to fire.
        TaskListView = new XListView(getApplicationContext());
        listContainer.addView(TaskListView);
        TaskListView.setPullLoadEnable(true);
        TaskListView.setXListViewListener(this);
        TaskListView.setOnCreateContextMenuListener(this);
        TaskListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
        // The adapter is built over TaskListData, the same list the click handler reads from.
        adapter = new TaskListAdapter(this, R.layout.approve_list_item, TaskListData);
        TaskListView.setAdapter(adapter);
        TaskListView.setOnItemClickListener(itemClick);

        myTaskV = adContentView.findViewById(R.id.my_approve_v);
        // On the published screen the link to it is hidden, so that screen never opens another
        // copy of itself. markTv is only looked up on the other screen, so it stays null when
        // isMineTask is true.
        if (isMineTask) {
            myTaskV.setVisibility(View.GONE);
        } else {
            myTaskV.setOnClickListener(myPublishListener);
            ((TextView)myTaskV.findViewById(R.id.text_fisrt_item)).setText("我的发布");
            markTv = (TextView) adContentView.findViewById(R.id.menu_red_mark);
            markTv.setVisibility(View.GONE);
        }
        // First load: aPage is "0" and isUP is true, so the result replaces the (empty) list.
        getTaskList();
    }

    //"我的发布" 点击事件
    private OnClickListener myPublishListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Starts a new instance of this activity with the extra set, rather than switching
            // this instance's type.
            Intent intent = new Intent(MoaTaskActivity.this, MoaTaskActivity.class);
            intent.putExtra(INTENT_PARAM_MINE, true);
            startActivity(intent);
        }
    };

    //弹出窗口
    private OnClickListener showListener = new OnClickListener() {
        public void onClick(View v) {
            // The popup is half the screen wide and offset by a quarter, which centres it. For
            // example, on a 720-pixel-wide screen it is 360 wide at x = 180.
            int left = (int)(width * 0.25);
            int top = 0;
            initPopuWindow(R.layout.approve_show_window);
            mPopupWindow.showAsDropDown(adTopbarView, left, top);
        }
    };
    //弹出窗口选项
    private void initPopuWindow(int menuViewID) {
        // A new popup and view are inflated on every tap, so the listeners below are rebound each
        // time and see the current isMineTask.
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sub_view = mLayoutInflater.inflate(menuViewID, null);
        mPopupWindow = new PopupWindow(sub_view, (int)(width * 0.5), (int)(height * 0.3));
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent2));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        sub_view.setFocusableInTouchMode(true);
        // Because the popup is focusable, key events reach sub_view. The menu key closes a showing
        // popup and consumes the event; other keys pass through.
        sub_view.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        all = (TextView) sub_view.findViewById(R.id.all_approve);
        if (isMineTask) {
            all.setText("全部发布");
        } else {
            all.setText("全部任务");
        }
        TextView pending = (TextView) sub_view.findViewById(R.id.pending_approve);
        TextView agree = (TextView) sub_view.findViewById(R.id.agree_approve);
        TextView deny = (TextView) sub_view.findViewById(R.id.deny_approve);
        pending.setText("待处理");
        agree.setText("已完成");
        deny.setText("已结束");

        // All four options follow the same steps: dismiss the popup, copy the option's label into
        // the title, set atype, reset to the first page in replace mode, empty both the adapter
        // and the list, then fetch. Only the atype value differs.
        all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                titleView.setText(((TextView) v).getText());
                atype = "";
                aPage = "0";
                isUP = true;

                if (adapter.getCount() > 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                TaskListData.clear();

                getTaskList();
            }
        });

        pending.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                titleView.setText(((TextView) v).getText());
                atype = "1";
                aPage = "0";
                isUP = true;

                if (adapter.getCount() > 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                TaskListData.clear();

                getTaskList();
            }
        });

        agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                titleView.setText(((TextView) v).getText());
                atype = "2";
                aPage = "0";
                isUP = true;

                if (adapter.getCount() > 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                TaskListData.clear();

                getTaskList();
            }
        });

        deny.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                titleView.setText(((TextView) v).getText());
                atype = "3";
                aPage = "0";
                isUP = true;

                if (adapter.getCount() > 0) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                TaskListData.clear();

                getTaskList();
            }
        });
    }

    //判断条目是否是最新消息 删除最新消息
    private void checkIfNew(String id) {
        // There is nothing to match until a fetch has loaded the push messages.
        if (pushMessageList == null) {
            return ;
        }
        // Only the first message with a matching content id is removed, from both memory and the
        // database. The method returns right after the remove so the for-each does not keep
        // iterating over a list it just changed, which many List implementations answer with
        // ConcurrentModificationException.
        for (MessageModel msg : pushMessageList) {
            if (msg.getContentid().equals(id)) {
                pushMessageList.remove(msg);
                dbHelper.deletePushMessage(msg.getId());

                adapter.notifyDataSetChanged();
                return ;
            }
        }
    }

    private void showLeftArrow() {
        ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private OnClickListener addListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The uid is appended as a %s placeholder and filled in by String.format, giving the
            // add_tasks endpoint with ?uid= set to the current uid.
            String url = UrlUtil.getUrl("api/mobile/add_tasks.php");
            url += "?uid=%s";
            String myuId = ResourceUtil.getMyUid(getApplicationContext());
            url = String.format(url, myuId);
            Intent intent = new Intent();
            intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "新建任务");
            intent.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
            intent.setClass(MoaTaskActivity.this, WebViewActivity.class);
            startActivityForResult(intent, 100084);
        }
    };

    //任务列表 点击事件
    private OnItemClickListener itemClick = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int location, long id) {

            // location is shifted down by one before indexing, so location 1 opens TaskListData
            // element 0. listPosition keeps that shifted index.
            listPosition = location-1;
            TaskItemInfo info = TaskListData.get(location-1);
            Intent intent = new Intent();
            intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "任务详情");
            intent.putExtra("KEY_EXTRA_WEBVIEW_URL", info.url);
            intent.setClass(MoaTaskActivity.this, WebViewActivity.class);
            startActivityForResult(intent, 100084);
        }
    };

    //任务列表 请求
    private class getTaskTask extends AsyncTask<Object, Void, CommonListResult<TaskItemInfo>> {
        WaitDialog waiting = new WaitDialog();
        List<MessageModel> newPushMessages;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waiting.show(MoaTaskActivity.this);
        }

        @Override
        protected CommonListResult<TaskItemInfo> doInBackground(Object... params) {
            // getTaskList always passes one GetTaskReqData as the only parameter.
            GetTaskReqData reqData = (GetTaskReqData) params[0];
            try {
                // Push messages are read and passed through MessageParser.msgFilterForType with
                // the task type before the network call. So newPushMessages can be set even when
                // getTask then fails.
                newPushMessages = dbHelper.queryAllPushMessage();
                MessageParser.msgFilterForType(newPushMessages, MessageParser.NEW_MSG_TYPE_TASK);

                return MoaUtil.getConnection().getTask(reqData);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CommonListResult<TaskItemInfo> result) {
            super.onPostExecute(result);
            // The markers are updated only when the query succeeded; a failed query keeps the
            // earlier ones.
            if (newPushMessages != null) {
                pushMessageList = newPushMessages;
                adapter.setNewMessage(pushMessageList);
            }
            // Both pull states are stopped and the dialog closed before the result is checked, so
            // the list does not keep spinning after an error.
            TaskListView.stopRefresh();
            TaskListView.stopLoadMore();
            waiting.close();
            if (result == null) {
                Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
            } else {
                // An empty or missing page changes neither the cursor nor isNext and only shows
                // the server's message.
                if (result.getContent() != null && result.getContent().size() > 0) {
                    // A null next page keeps the old cursor, so a later load-more repeats that
                    // request.
                    if (result.getNextPage() != null)
                    {
                        aPage = result.getNextPage();
                    }
                    isNext = result.isHasNext();
                    // Replace mode (first page): the adapter is emptied and TaskListData becomes
                    // the returned list itself before its rows are added.
                    if (isUP) {
                        if (adapter.getCount() > 0) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                        }

                        TaskListData = result.getContent();

                        for (TaskItemInfo info : TaskListData) {
                            adapter.add(info);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Append mode: the new rows go to the end of both TaskListData and the
                        // adapter.
                        for (TaskItemInfo info : result.getContent()) {
                            TaskListData.add(info);
                        }

                        for (TaskItemInfo info : result.getContent()) {
                            adapter.add(info);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(MoaTaskActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void getTaskList() {
        // The type is copied on every call, so a type set in onCreate reaches each request.
        GET_DATA_TYPE = type;

        GetTaskReqData reqData = new GetTaskReqData();
        String uid = ResourceUtil.getMyUid(getApplicationContext());
        reqData.setCustomer_id(uid);
        reqData.setType(GET_DATA_TYPE);
        reqData.setAtype(atype);
        // aPage is already a String; valueOf passes it through unchanged.
        reqData.setaPage(String.valueOf(aPage));

        new getTaskTask().execute(reqData);
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts from the first page in replace mode, keeping the current atype
        // filter.
        isUP = true;
        aPage = "0";
        getTaskList();
    }

    //加载下一页
    @Override
    public void onLoadMore() {
        // If the server said there are no more pages, no request is made. stopLoadMore is called
        // here because no onPostExecute will run to call it.
        if (isNext) {
            isUP = false;
            getTaskList();
        } else {
            Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
            TaskListView.stopLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100084 is the request code for both the new-task and the task-detail web views. A
        // RESULT_OK from either reloads the first page; other results leave the list as it is.
        switch (requestCode) {
            case 100084:
                if (resultCode == Activity.RESULT_OK) {
                    onRefresh();
                }
        }
    }
}
