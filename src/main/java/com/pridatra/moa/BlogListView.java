/*
 * Shows a pull-to-refresh, load-more list of blog entries and fetches them page by page from the
 * server. The constructor binds a BlogListAdapter to blogList and starts the first request at
 * once. Each request is built from the current type, akeyword and aPage. Each GetBlogListTask2
 * keeps the direction that was set before it was created. On success that direction decides
 * whether the returned entries replace the list or are appended. The response also replaces aPage
 * with the server's next page and updates isHasNext, which later load-more gestures depend on.
 */
package com.pridatra.moa;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.BlogListAdapter;
import com.pridatra.moa.model.BlogInfo;
import com.pridatra.moa.model.CommunityTypeData;
import com.pridatra.moa.model.GetBlogListReqData2;
import com.pridatra.moa.model.GetBlogListResult2;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class BlogListView extends XListView implements XListView.IXListViewListener {
	private static final String TAG = "BlogListView";
	private ArrayAdapter<String> mAdapter;
	Context mContext;
	String BLOG_GET_COUNT = "10";
	int BLOG_GETDIRECTION_UP = 1;
	int BLOG_GETDIRECTION_DOWN = 2;
	/**
	 * The task compares its captured direction only with this value and with
	 * BLOG_GETDIRECTION_DOWN; any other value leaves the list as it was.
	 */
	public static int BLOG_GETDIRECTION_NEWEST = 0;
	/**
	 * This field is static, so every BlogListView instance shares one direction value. Each request
	 * keeps the value it was started with, and that copy decides how its result is applied.
	 */
	public static int blog_get_direction = BLOG_GETDIRECTION_NEWEST;
	
	int BlogType;
	CommunityTypeData mInfo;
	public String type = "all";
	public String akeyword = "";
	/**
	 * Sent with every request. It is reset to "0" on pull-to-refresh and replaced by the server's
	 * next-page value after each successful response.
	 */
	public String aPage = "0";
	/**
	 * Set from each successful response; when false, onLoadMore shows a toast and sends no
	 * request.
	 */
	public boolean isHasNext= true;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAkeyword() {
		return akeyword;
	}
	public void setAkeyword(String akeyword) {
		this.akeyword = akeyword;
	}
	public String getaPage() {
		return aPage;
	}
	public void setaPage(String aPage) {
		this.aPage = aPage;
	}
	
	
	/**
	 * The adapter is built over this list, so entries added here appear after
	 * notifyDataSetChanged.
	 */
	List<BlogInfo> blogList;
	List<BlogInfo> allblogList;
	
	BlogListAdapter adapter;
	
    public BlogListView(Context context, int blogtype, CommunityTypeData info) {
        super(context);
        mContext = context;
        BlogType = blogtype;
        mInfo = info;
        setPullLoadEnable(true);
        setXListViewListener(this);
        setSelector(R.drawable.listview_list_selector);
        setDivider(null);

        blogList = new ArrayList<BlogInfo>();
        allblogList = new ArrayList<BlogInfo>();
        adapter = new BlogListAdapter(context, R.layout.moa_blog_list_item_layout, blogList);
        setAdapter(adapter);
        
        // The first request uses type "all", an empty keyword, page "0" and whatever direction the
        // shared static field holds.
        getNewestData();
    }
    
    public void setDataType(int blogtype) {
    	BlogType = blogtype;
    }
    
    public void setBlogListData(List<BlogInfo> bloglist) {
    	// Copying first keeps this working when blogList itself is passed in; clearing it would
    	// otherwise empty the source too. The adapter is not notified, so call update()
    	// afterwards.
    	List<BlogInfo> items = new ArrayList<BlogInfo>(bloglist);
    	blogList.clear();
    	blogList.addAll(items);
    }
    
    public void update() {
    	adapter.notifyDataSetChanged();
    }
    
    public void refreshData() {
    	getNewestData();
    }
    
    public void getNewestData() {
    	// The direction in effect is the one stored when the task below is constructed, so callers
    	// must set blog_get_direction before calling this.
    	GetBlogListReqData2 reqData = new GetBlogListReqData2();
    	String uid = ResourceUtil.getMyUid(MoaUtil.getContext());
    	reqData.setCustomer_id(uid);
    	reqData.setaKeyword(akeyword);
    	reqData.setType(type);
    	reqData.setaPage(aPage); 	
    	    	
    	new GetBlogListTask2().execute(reqData);
    }
    
    public void getUpData() {
    	 // Newest direction with page "0" makes the result replace the whole list with the first
    	 // page.
    	 blog_get_direction = BLOG_GETDIRECTION_NEWEST;
    	 aPage = "0";
    	 getNewestData();
    }
    
    public void getDownData() {
    	// aPage is left as is, so this asks for the page the last response named as next.
    	blog_get_direction = BLOG_GETDIRECTION_DOWN;
    	getNewestData();
    }
    
	@Override
	public void onRefresh() {
		Log.d(TAG,"onRefresh");
		getUpData();
	}
	
	public void setNewestData(List<BlogInfo> bloglist) {
		
		blogList.clear();
		
		if(adapter.getCount() > 0){
    		adapter.clear();
    		adapter.notifyDataSetChanged();
    	}
		
		for (BlogInfo item : bloglist) {
			blogList.add(item);
		}

		adapter.notifyDataSetChanged();		
		
	}
	
	public void setUpData(List<BlogInfo> bloglist) {

		int num = bloglist.size();
		
    	if(adapter.getCount() > 0)
    	{
    		adapter.clear();
    	}
    	
		// Inserting from the last item backwards at index 0 keeps the batch in order ahead of
		// existing entries: for [a,b,c], c goes in first, then b, then a, giving [a,b,c,...].
		for(int i = 0; i < num; i ++)
		{
			BlogInfo item = bloglist.get(num - i -1);
			blogList.add(0,item);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	public void setDownData(List<BlogInfo> bloglist) {

		for (BlogInfo item : bloglist) {
			blogList.add(item);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onLoadMore() {
		Log.d(TAG,"onLoadMore");
		if(isHasNext)
		{
			blog_get_direction = BLOG_GETDIRECTION_DOWN;
			getDownData();
		} else {
			Toast.makeText(mContext,"已经是最后一页", Toast.LENGTH_SHORT).show();
			stopLoadMore();
		}
	}

	
	class GetBlogListTask2 extends AsyncTask<Object, Void, GetBlogListResult2>
	{
		final WaitDialog waiting = new WaitDialog();
		/**
		 * Captured when the task is created, so later changes to the shared static field do not
		 * affect how this request's result is applied.
		 */
		final int direction = blog_get_direction;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			waiting.show(mContext);
		}

		@Override
		protected GetBlogListResult2 doInBackground(Object... params) {
			// Stays null on any exception, and onPostExecute then shows the network-error toast.
			GetBlogListResult2 result = null;
			GetBlogListReqData2 data = (GetBlogListReqData2)params[0];

			try{
				result = MoaUtil.getConnection().getBlog2(data);
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				 
			}catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(GetBlogListResult2 result) {
			
			super.onPostExecute(result);
			
			waiting.close();
			
			// Both indicators are stopped whichever gesture started the request, including on
			// failure.
			stopRefresh();
			stopLoadMore();
			
			// Only status "20000" counts as success; a null status falls through to the
			// server-message toast.
			if (result != null && result.getStatus() != null &&  result.getStatus().equals("20000")) {
				isHasNext = result.isHasNext();
				
				List<BlogInfo> blogList = result.getContent();
				
				// Stored before the entries are applied, so the next load-more asks for the
				// following page.
				aPage = result.getNextPage();
				
				if(direction == BLOG_GETDIRECTION_NEWEST) {
					setNewestData(blogList);
					} 
				
				else if (direction == BLOG_GETDIRECTION_DOWN) {
					setDownData(blogList);
					}		
			} else if(result != null){
				Toast.makeText(mContext,result.getMsg(), Toast.LENGTH_SHORT).show();		
				} else {
					Toast.makeText(mContext, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
					}
		}
	}
}
