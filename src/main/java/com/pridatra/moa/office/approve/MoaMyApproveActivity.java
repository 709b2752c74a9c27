/*
 * Shows a paged list of approval items fetched from the server, with a top-bar popup that filters
 * by status and an add menu that opens an approval form. The list can switch between a "mine" view
 * and an "other" view: the entry row switches to "other", and the back arrow switches back to
 * "mine" before it will close the screen. Every fetch goes through getApplistData, which packs
 * type, atype, aPage and count into one request and runs getApproveListTask. onPostExecute then
 * either replaces the list (isUP true) or appends to it (isUP false), and stores the next-page
 * token. The fields mlist and appAdapter are shared by all listeners, and item clicks index into
 * mlist.
 */
package com.pridatra.moa.office.approve;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.R;
import com.pridatra.moa.adapter.ApproveListAdapter2;
import com.pridatra.moa.model.ApproveItemInfo;
import com.pridatra.moa.model.ApproveListReqData;
import com.pridatra.moa.model.CommonListResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Acts as its own XListView listener, so pull-to-refresh calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class MoaMyApproveActivity extends Activity implements XListView.IXListViewListener {
    /**
     * Either "mine" or "other" as read by the code. It picks the title, whether the add button and
     * entry row are shown, and whether long-press editing is enabled.
     */
    private String type;
    private String uid;
    private TextView titleView;
    private ImageView topRightImg;
    private LinearLayout listContainer;
    private XListView approveListView;
    private ApproveListAdapter2 appAdapter;
    private View myApproveV;
    private TextView markTv;
    private TextView all;

    //分页
    private String aPage = "0";
    /**
     * The page size sent with each request. aPage starts at "0" and is later replaced by the
     * server's next-page token.
     */
    private String count = "10";
    /**
     * Set only from a non-empty response's hasNext flag, and checked by onLoadMore before it
     * requests another page.
     */
    private boolean isNext = true;
    /**
     * Holds the rows in display order. Click handlers read it by list position, so it must stay in
     * step with appAdapter.
     */
    private List<ApproveItemInfo> mlist = new ArrayList<ApproveItemInfo>();
    /**
     * The status filter sent to the server: "" for all, "1", "2" or "3" for the pending, agree and
     * deny entries of the popup.
     */
    private String atype;
    /**
     * True while the "other" view was entered from the entry row. The back arrow then returns to
     * "mine" instead of finishing.
     */
    private boolean other = false;
    /**
     * True means the next response replaces the list. False means it is appended as a further
     * page.
     */
    private boolean isUP = true;

    /**
     * Rebuilt by initPopuWindow on every tap of the title area.
     */
    private PopupWindow mPopupWindow;
    /**
     * Screen size in pixels, read once in onCreate and used only to size and place the filter
     * popup.
     */
    private int height;
    private int width;
    private View sub_view;

    /**
     * Created on first use and then reused, so its click listener is attached only once.
     */
    private PopupMenu menuAddApprove;

    private View mainView;
    private View adTopbarView;
    private View adContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen by placing the shared top bar and the approval content into the tagged
        // frames of a common main layout.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //初始化布局
        mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(),"social_common_topbar");
        adContentView = ResourceUtil.getLayout(getApplicationContext(),"moa_approve_content_layout");

        FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);

        FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
        //不需要底部导航栏
        FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
        // This screen has no bottom navigation, so that frame is hidden.
        gnbView.setVisibility(View.GONE);

        contentView.addView(adContentView);
        setContentView(mainView);
        //获得屏幕宽度、高度
        WindowManager wm = this.getWindowManager();
        // For example, on a 1080x1920 screen, width 1080 and height 1920 give a 540x576 popup
        // placed 270 px from the left.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        uid = ResourceUtil.getMyUid(this);
        showLeftArrow();
        // Must run before init, because init reads type to set the title and visibility.
        getIntentData();

        // init creates the list view before it starts the first fetch, which getApplistData needs.
        init();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
    }

    private void init() {
        //设置标题
        titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
        // "other" gets a fixed title, and any other type gets the "all" string resource.
        if (type.equals("other")) {
            titleView.setText("我的审批");
        } else {
            titleView.setText(getString(R.string.moa_approve_all));
        }
        ((ImageView)adTopbarView.findViewById(R.id.top_arrow_img)).setVisibility(View.VISIBLE);
        // Tapping the title area opens the status filter popup.
        View showWindow = adTopbarView.findViewById(R.id.top_window_view);
        showWindow.setOnClickListener(showListener);
        //添加
        topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
        // The right-hand image opens the add-approval menu through addListener.
        topRightImg.setImageResource(R.drawable.top_right_complete);
        topRightImg.setOnClickListener(addListener);
        // The add button shows in the "mine" view only.
        topRightImg.setVisibility(type.equals("mine") ? View.VISIBLE : View.GONE);

        // The friend-adding button of the shared top bar has no use here.
        Button topRightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(View.GONE);
        //我的审批入口初始化
        myApproveV  = adContentView.findViewById(R.id.my_approve_v);
        // The entry row leads to the "other" view and exists only in the "mine" view.
        myApproveV.setOnClickListener(myApproveListener);
        myApproveV.setVisibility(type.equals("mine") ? View.VISIBLE : View.GONE);
        //审批红点初始化
        markTv = (TextView) adContentView.findViewById(R.id.menu_red_mark);
        markTv.setVisibility(View.GONE);
        //列表初始化
        listContainer = (LinearLayout)adContentView.findViewWithTag("moa_dailywork_list_container_layout");

        // Attaches the list view and adapter before getApplistData, which sets listeners on
        // approveListView.
        initDataView();
        //获取审批信息
        getApplistData();
    }

    private void initPopuWindow(int menuViewID){
        sub_view = ((LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(menuViewID, null);
        // The popup takes half the screen width and 30% of its height.
        mPopupWindow = new PopupWindow(sub_view, (int)(width * 0.5), (int)(height * 0.3));
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent2));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        sub_view.setFocusableInTouchMode(true);
        // The menu key closes the popup while it is showing. Other keys return false and pass
        // through.
        sub_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        // Each of the four entries resets paging and reloads with its own atype. This one forces
        // its own label to the "all" text, which its click copies into the title.
        all = (TextView) sub_view.findViewById(R.id.all_approve);
        all.setText("全部审批");
        TextView pending = (TextView) sub_view.findViewById(R.id.pending_approve);
        TextView agree = (TextView) sub_view.findViewById(R.id.agree_approve);
        TextView deny = (TextView) sub_view.findViewById(R.id.deny_approve);
        // The four handlers differ only in atype. Each clears the adapter first so old rows vanish
        // while the new fetch runs.
        all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                titleView.setText(((TextView) arg0).getText());
                // An empty atype asks for every status.
                atype = "";
                aPage = "0";
                isUP = true;
                //清空之前list
                if (appAdapter.getCount() > 0) {
                    // The check on getCount avoids a needless notify when the list is already
                    // empty.
                    appAdapter.clear();
                    appAdapter.notifyDataSetChanged();
                }
                // A fresh list object, so later appends never write into the list the adapter was
                // built around.
                mlist = new ArrayList<ApproveItemInfo>();
                getApplistData();
            }
        });
        pending.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                titleView.setText(((TextView) arg0).getText());
                // "1" is sent for the pending entry.
                atype = "1";
                aPage = "0";
                isUP = true;
                //清空之前list
                if (appAdapter.getCount() > 0) {
                    appAdapter.clear();
                    appAdapter.notifyDataSetChanged();
                }
                mlist = new ArrayList<ApproveItemInfo>();
                getApplistData();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                titleView.setText(((TextView) arg0).getText());
                // "2" is sent for the agree entry.
                atype = "2";
                aPage = "0";
                isUP = true;
                //清空之前list
                if (appAdapter.getCount() > 0) {
                    appAdapter.clear();
                    appAdapter.notifyDataSetChanged();
                }
                mlist = new ArrayList<ApproveItemInfo>();
                getApplistData();
            }
        });
        deny.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
                titleView.setText(((TextView) arg0).getText());
                // "3" is sent for the deny entry.
                atype = "3";
                aPage = "0";
                isUP = true;
                //清空之前list
                if (appAdapter.getCount() > 0) {
                    appAdapter.clear();
                    appAdapter.notifyDataSetChanged();
                }
                mlist = new ArrayList<ApproveItemInfo>();
                getApplistData();
            }
        });
    }

    /**
     * A new popup is inflated on each tap rather than reused.
     */
    private View.OnClickListener showListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // A quarter-width offset centres a half-width popup under the top bar. For example,
            // with a width of 1080 it spans 270 to 810.
            int w = (int)(width * 0.25);
            initPopuWindow(R.layout.approve_show_window);
            mPopupWindow.showAsDropDown(adTopbarView, w, 0);
        }
    };
    /**
     * Switches to the "other" view. Paging restarts at "0" with isUP true, so the response
     * replaces the old rows.
     */
    private View.OnClickListener myApproveListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Adding is offered only in the "mine" view.
            topRightImg.setVisibility(View.GONE);
            type = "other";
            atype = "";
            aPage = "0";
            isUP = true;

            // getApplistData runs while type is already "other", so it also removes the long-press
            // edit listener.
            getApplistData();
            myApproveV.setVisibility(View.GONE);
            titleView.setText("全部审批");
            other = true;
        }

    };
    private View.OnClickListener addListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showAddApproveMenu(v);
        }
    };
    /**
     * Opens the detail screen for the tapped row. Its OK result reloads the list through
     * onActivityResult.
     */
    private AdapterView.OnItemClickListener detailListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one from the list position, so the row at position 1 maps to mlist index
            // 0.
            ApproveItemInfo info = mlist.get(position - 1);
            Intent intent = new Intent();
            intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "审批详情");
            intent.putExtra("KEY_EXTRA_WEBVIEW_URL", info.getUrl());
            intent.putExtra("KEY_EXTRA_APPROVE_AID", info.getAid());
            intent.setClass(MoaMyApproveActivity.this, NewApproveDetailActivity.class);
            // Shares request code 100084 with the add screen, so one branch of onActivityResult
            // handles both.
            startActivityForResult(intent,100084);
        }

    };
    /**
     * Installed only in the "mine" view. It asks for confirmation before opening the edit form of
     * the pressed row.
     */
    private AdapterView.OnItemLongClickListener enitListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MoaMyApproveActivity.this);
            builder.setTitle("提示");
            builder.setMessage("是否进入编辑？");

            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the same position-minus-one mapping into mlist as detailListener.
                    ApproveItemInfo info = mlist.get(position - 1);
                    String url = UrlUtil.getUrl("/api/mobile/edit_approve.php")
                            + "?uid=" + ResourceUtil.getMyUid(MoaMyApproveActivity.this)
                            + "&aid=" + info.getAid();

                    Intent intent = new Intent();
                    intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "编辑");
                    intent.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
                    intent.setClass(MoaMyApproveActivity.this, ApproveAddActivity.class);
                    // Started without a request code, so returning from the edit form does not
                    // reload the list.
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("否", null);
            builder.create().show();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showAddApproveMenu(View v) {
        // The menu anchors to the view passed on the first call only.
        if (menuAddApprove == null) {
            menuAddApprove = new PopupMenu(this, v);
            menuAddApprove.inflate(R.menu.add_approves);
            menuAddApprove.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    String url = "";
                    // The refund item sends type=2 and the leave item sends type=1. Every other
                    // item falls through to type=3.
                    if (menuItem.getItemId() == R.id.type_refund) {
                        url = UrlUtil.getUrl("/api/mobile/add_approve.php") + "?uid=" + ResourceUtil.getMyUid(MoaMyApproveActivity.this) + "&type=2";
                    } else if (menuItem.getItemId() == R.id.type_leave) {
                        url = UrlUtil.getUrl("/api/mobile/add_approve.php") + "?uid=" + ResourceUtil.getMyUid(MoaMyApproveActivity.this) + "&type=1";
                    } else {
                        url = UrlUtil.getUrl("/api/mobile/add_approve.php") + "?uid=" + ResourceUtil.getMyUid(MoaMyApproveActivity.this) + "&type=3";
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "添加申请");
                    intent.putExtra("KEY_EXTRA_WEBVIEW_URL", url);
                    intent.setClass(MoaMyApproveActivity.this, ApproveAddActivity.class);
                    // An OK result from the form triggers a reload through onActivityResult.
                    startActivityForResult(intent, 100084);
                    return true;
                }
            });
        }
        menuAddApprove.show();
    }

    /**
     * Wires the back arrow to step back from "other" to "mine" before it will close the activity.
     */
    private void showLeftArrow(){
        //获取左标题
        ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When other is true, this restores the "mine" view with paging reset and a fresh
                // fetch, and re-enables long-press editing through getApplistData.
                if (other) {
                    topRightImg.setVisibility(View.VISIBLE);
                    type = "mine";
                    atype = "";
                    aPage = "0";
                    isUP = true;
                    getApplistData();
                    myApproveV.setVisibility(View.VISIBLE);
                    titleView.setText("全部申请");
                    other = false;
                } else {
                    finish();
                }
            }

        });
    }

    /**
     * Pull-to-refresh restarts at page "0" and replaces the list.
     */
    @Override public void onRefresh() {
        isUP = true;
        aPage = "0";
        getApplistData();
    }

    /**
     * Loads the next page with the stored aPage token in append mode, unless the last response
     * said there is none.
     */
    @Override public void onLoadMore() {
        if (isNext) {
            isUP = false;
            getApplistData();
        } else {
            Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
            // Stops the footer's loading state, since no request will run to stop it.
            approveListView.stopLoadMore();
        }
    }

    /**
     * Safe to call again, as onActivityResult does. It keeps the existing XListView and builds a
     * new adapter around the current mlist.
     */
    private void initDataView() {
        listContainer.removeAllViews();
        // The list view is created once and reused on later calls.
        if (approveListView == null) {
            approveListView = new XListView(getApplicationContext());
        }
        approveListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
        approveListView.setPullLoadEnable(true);
        approveListView.setXListViewListener(this);
        approveListView.setOnCreateContextMenuListener(this);
        approveListView.setOnItemClickListener(detailListener);
        listContainer.addView(approveListView);
        // The adapter is bound to the current mlist object, so filter handlers and onPostExecute
        // may later assign another list to mlist.
        appAdapter = new ApproveListAdapter2(this, R.layout.approve_list_item, mlist);
        approveListView.setAdapter(appAdapter);
    }

    /**
     * 获取审批列表
     */
    private void getApplistData() {
        // Long-press editing is allowed only for the user's own approvals, and this is set again
        // on every fetch to follow changes of type.
        if (type.equals("mine")) {
            approveListView.setOnItemLongClickListener(enitListener);
        } else {
            approveListView.setOnItemLongClickListener(null);
        }
        ApproveListReqData reqData = new ApproveListReqData();
        reqData.setCustomer_id(uid);
        reqData.setType(type);
        reqData.setaPage(aPage);
        reqData.setCount(count);
        reqData.setAtype(atype);
        // A new task is created each time, because an AsyncTask instance can run only once.
        getApproveListTask task = new getApproveListTask();
        task.execute(reqData);
    }

    /**
     * 从详情或添加页面成功返回时重新加载列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both the detail and the add screens use this code; only RESULT_OK rebuilds the
            // adapter around mlist and reloads from page "0". The case falls into default, which
            // does nothing.
            case 100084:
                if (resultCode == Activity.RESULT_OK) {
                    initDataView();
                    onRefresh();
                }
            default:
                break;
        }
    }

    /**
     * Fetches one page off the UI thread and merges it into mlist and the adapter on the UI
     * thread.
     */
    private class getApproveListTask extends AsyncTask<Object, Void, CommonListResult<ApproveItemInfo>> {
        /**
         * Opened in onPreExecute and closed first thing in onPostExecute, whatever the result.
         */
        WaitDialog waiting = new WaitDialog();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waiting.show(MoaMyApproveActivity.this);
        }

        @Override
        protected CommonListResult<ApproveItemInfo> doInBackground(Object... params) {
            // The single parameter is the ApproveListReqData built by getApplistData.
            ApproveListReqData reqData = (ApproveListReqData)params[0];
            // Stays null when any exception is thrown, and onPostExecute treats null as a
            // connection failure.
            CommonListResult<ApproveItemInfo> list = null;
            try {
                // Timeouts and all other exceptions are handled the same way: the stack trace is
                // printed and null is returned.
                list = MoaUtil.getConnection().getMyApprove(reqData);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(final CommonListResult<ApproveItemInfo> result) {
            super.onPostExecute(result);
            waiting.close();
            // Both indicators stop on every outcome, so neither stays spinning after a failure.
            approveListView.stopRefresh();
            approveListView.stopLoadMore();
            if (result != null) {
                if (result.getContent() != null && result.getContent().size() > 0) {
                    // The token is kept when the server sends none, so the next load-more repeats
                    // the last request.
                    if (result.getNextPage() != null) {
                        aPage = result.getNextPage();
                    }
                    // Updated only when content is non-empty, so an empty page leaves the earlier
                    // flag unchanged.
                    isNext = result.isHasNext();

                    // In refresh mode, the returned list itself becomes mlist and its rows are
                    // re-added to the cleared adapter.
                    if (isUP) {
                        //清空之前list
                        if (appAdapter.getCount() > 0) {
                            appAdapter.clear();
                            appAdapter.notifyDataSetChanged();
                        }
                        // After this, mlist is the response's list object, which later appends
                        // extend.
                        mlist = result.getContent();
                        for (ApproveItemInfo info : mlist) {
                            appAdapter.add(info);
                        }
                        appAdapter.notifyDataSetChanged();
                    } else {
                        // In append mode, the rows are added to mlist and to the adapter
                        // separately, so positions keep matching mlist indices.
                        for (ApproveItemInfo info : result.getContent()) {
                            mlist.add(info);
                        }
                        for (ApproveItemInfo info : result.getContent()) {
                            appAdapter.add(info);
                        }
                        appAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty refresh clears the rows, while an empty load-more keeps what is
                    // shown.
                    if (isUP) {
                        if (appAdapter.getCount() > 0) {
                            appAdapter.clear();
                            appAdapter.notifyDataSetChanged();
                        }
                        mlist = new ArrayList<ApproveItemInfo>();
                    }
                    // Shows the server's message for an empty result.
                    Toast.makeText(MoaMyApproveActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached only when doInBackground returned null because the request threw.
                Toast.makeText(MoaMyApproveActivity.this, "连接超时,请检查网络", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
