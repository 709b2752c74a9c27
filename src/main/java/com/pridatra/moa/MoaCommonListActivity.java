/*
 * Shows a pick list of departments or categories inside a shared top-bar layout and returns the
 * tapped row to the activity that started it. onCreate builds the screen from named layouts, then
 * reads the row texts and the list type from the launching intent. init sets the page title and
 * shows the passed rows, or asks the server when none were passed. The background task copies
 * names (and, for type 2, ids) from the community info held by MoaApplication into the arrays, and
 * setContentList binds them. A row tap finishes with RESULT_OK; the back arrow finishes with
 * RESULT_CANCELED.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.CommunityTypeData;
import com.pridatra.moa.model.CommunityTypeInfo;
import com.pridatra.moa.model.GetBlogTypeInfoReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaCommonListActivity extends Activity {
    public static final int LISTTYPE1 = 1;
    public static final int LISTTYPE2 = 2;

    private View mainView;
    private View adTopbarView = null;
    private View adContentView = null;
    private ListView contentListView;
    
    /**
     * Filled only after a server fetch with listType 2, so it stays null when the rows came from
     * the intent.
     */
    private String[] contentIdlist = null;
    private String[] contentlist = null;
    
    /**
     * Title and request type test only for 1, so any other value, such as 3, is treated as a
     * category list; ids are collected only for exactly 2.
     */
    private int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        contentListView = new ListView(this);
        
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");

        // Each slot is found by tag in moa_social_main; the bottom bar is hidden and the list
        // fills the content slot.
        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);
        FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
        gnbView.setVisibility(View.GONE);
        contentView.addView(contentListView);
        
        
        // Null when the caller sent no rows, which makes init fetch them instead.
        contentlist = this.getIntent().getStringArrayExtra("KEY_EXTRA_COMMON_LIST_CONTENT");
        listType = this.getIntent().getIntExtra("KEY_EXTRA_COMMON_LIST_TYPE", LISTTYPE1);
        
        this.setContentView(mainView);
        
        showLeftArrow();
        
        init();
        
    }
    
    private void init() {
        TextView pageTitleTextView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
        
        if(listType==LISTTYPE1) {
            pageTitleTextView.setText(getString(R.string.moa_community_deliver_select_department_title));
        } else {
            pageTitleTextView.setText(getString(R.string.moa_community_deliver_select_type_title));
        }
        
        ImageView adRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        adRightImg.setVisibility(View.GONE);
        
        Button addUserBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        addUserBtn.setVisibility(View.GONE);
        
        
      //if contentlist is null or empty, get list from server
        if(contentlist != null && contentlist.length>0) {
            // Rows came from the caller, so no request is made and contentIdlist stays null.
            setContentList();
        } else {
            getList();
        }
    }
    /**
     * Builds the request from the current user's id and a type string that also picks the flag
     * passed to getBlogTypeInfo in doInBackground.
     */
    public void getList() {
        GetBlogTypeInfoReqData data = new GetBlogTypeInfoReqData();
        String customerId = ResourceUtil.getMyUid(MoaUtil.getContext());
        data.setCustomer_id(customerId);
        
        if(listType==1) {
            data.setType("department");
        } else {
            data.setType("category");
        }
        
        new getListTask().execute(data);
    }
    
    /**
     * Shows a wait dialog before the request and closes it once the result arrives, whether or not
     * the request worked.
     */
    private class getListTask extends AsyncTask<Object, Void, BaseRequestResult> {
        final WaitDialog waiting = new WaitDialog();
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.waiting.show(MoaCommonListActivity.this);
        }

        @Override
        protected BaseRequestResult doInBackground(Object... params) {
            BaseRequestResult result = null;
            GetBlogTypeInfoReqData infodata = (GetBlogTypeInfoReqData) params[0];
            try {
                if(infodata.getType().equals("department")) {
                    result = MoaUtil.getConnection().getBlogTypeInfo(infodata,true);
                } else {
                    result = MoaUtil.getConnection().getBlogTypeInfo(infodata,false);
                }
                
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return result;
        }

        @Override
        protected void onPostExecute(BaseRequestResult result) {
            super.onPostExecute(result);
            this.waiting.close();
            
            // Only status "20000" counts as success; the rows are then read from the shared
            // community info, not from the result object.
            if (result != null && result.getStatus().equals("20000")) {
                MoaApplication.getInstance_2();
                CommunityTypeInfo info = MoaApplication.getCommunityInfo();
                List<CommunityTypeData> tempList;
                
                if(listType==1) {
                    tempList=info.getDepartmentList();
                } else {
                    tempList = info.getTypeList();
                }
                if(listType==2) {
                    // Ids and names are filled from the same list in the same order, so index i in
                    // contentIdlist matches row i in contentlist.
                    if(tempList!=null && tempList.size()>0) {
                        contentIdlist = new String[tempList.size()];
                        int i = 0;
                        for(CommunityTypeData data : tempList) {
                            contentIdlist[i] = data.getId(); 
                            i++;
                        }
                    }
                }
                // A null or empty list leaves contentlist as it was and binds nothing, so the
                // screen stays blank.
                if(tempList!=null && tempList.size()>0) {
                    contentlist = new String[tempList.size()];
                    int i = 0;
                    for(CommunityTypeData data : tempList) {
                        contentlist[i] = data.getName(); 
                        i++;
                    }
                    setContentList();
                }
            }
            
        }
    }
    
    private void setContentList() {
        // Each string becomes one row in the platform's single-line layout, in array order.
        ArrayAdapter<String> contentlist_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, contentlist);
        contentListView.setAdapter(contentlist_adapter);
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // The tapped position indexes both returned arrays; for example, tapping the third
                // row sends 2.
                intent.putExtra("KEY_EXTRA_BLOG_DELIVER_TYPE_POSITION", position);
                intent.putExtra("KEY_EXTRA_BLOG_DELIVER_TYPE_IDLIST", contentlist);
                
                // Ids are added only for type 2; for other types the caller gets only the position
                // and the row texts.
                if(listType==2) {
                    intent.putExtra("KEY_EXTRA_BLOG_DELIVER_TYPE_CONTENTLIST", contentIdlist);
                }
                
                setResult(Activity.RESULT_OK, intent);
                finish();
               
            }
        });
    }
    
    private void showLeftArrow() {
        ImageView leftCreateImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        leftCreateImg.setImageResource(R.drawable.logo_back);
        leftCreateImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No data intent is returned, so the caller sees only the cancelled result code.
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        });
    }

}
