/*
 * Shows two pull-to-refresh lists, one of news items and one of bulletin items, on separate tabs,
 * and lets the user open, add, edit or delete entries. The tab buttons set NEWSBULLETINTYPE and
 * swap the matching XListView and adapter into a shared container. That field then decides which
 * backing list, adapter and server call each later step uses. Refresh, load-more and the first
 * load each set GET_DATA_TYPE and start a getNewsTask, whose result is merged into the current
 * list as a full replace, a prepend or an append. Adding and editing open
 * MoaNewsBulletinDeliverActivity for a result that triggers a fresh load, and deleting runs
 * delTask, which removes the row only on success.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.NewsBulletinListAdapter;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.DeleteNewsBulletinReqData;
import com.pridatra.moa.model.GetNewsBulletinReqData;
import com.pridatra.moa.model.GetNewsBulletinResult;
import com.pridatra.moa.model.NewsBulletinInfo;
import com.pridatra.moa.model.NewsBulletinResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the XListView listener for both lists, so onRefresh and onLoadMore must consult
 * NEWSBULLETINTYPE to know which list the gesture belongs to.
 */
public class MoaNewsBulletinActivity extends Activity  implements XListView.IXListViewListener{
    private View mainView;
    private View adTopbarView;
    private View adContentView;
    private XListView NewsListView;
    private XListView BulletinListView;
    /**
     * Backing lists handed to the two adapters when they are built. Later updates mutate these
     * same objects (clear, add, remove) and then call notifyDataSetChanged rather than building
     * new lists.
     */
    List<NewsBulletinInfo> NewsListData = new ArrayList<NewsBulletinInfo>();
	List <NewsBulletinInfo> BulletinListData = new ArrayList<NewsBulletinInfo>();
    NewsBulletinListAdapter adapterNews;
	NewsBulletinListAdapter adapterBulletin;
	private MoaDBHelper dbHelper;
	private ImageView news;
	private ImageView bulletin;
	private TextView newsTv;
	private TextView bulletinTv;
	/**
	 * Load mode of the latest request: "new" replaces the list, "up" prepends items and "down"
	 * appends them. getNewsTask reads it only when its result arrives, so it must be set before
	 * the task is started.
	 */
	private String GET_DATA_TYPE="new";
	private List <MessageModel> pushMessageList;
	/**
	 * Index into the current backing list of the last clicked or long-clicked row, computed as the
	 * adapter-view position minus one.
	 */
	private  int listPosition=0;
    
	private LinearLayout listContainer;
	/**
	 * Tab codes are 0 for news and 1 for bulletins. NEWSBULLETINTYPE holds the active tab and
	 * starts on news, so init can show and load the news list without a button click.
	 */
	private int NEWSBULLETINTYPE_NEWS=0;
	private int NEWSBULLETINTYPE_BULLETIN=1;
	private int NEWSBULLETINTYPE=NEWSBULLETINTYPE_NEWS;
	
	/**
	 * Label of the active tab, set by changeToNews and changeToBulletin and passed as
	 * KEY_EXTRA_UPDATE_TYPE when adding or editing.
	 */
	private String news_or_bulletin="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        // The no-title feature has to be requested before setContentView; Android throws if it is
        // requested after content has been added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
        // The screen is assembled from three inflated layouts: a shell with tagged top-bar,
        // content and bottom-bar slots, a top bar for the first slot and the news/bulletin content
        // for the second. The bottom-bar slot is hidden.
        mainView=ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        adTopbarView= ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");        
        adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_newsbulletin_content_layout");       
        FrameLayout commTopbar = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");       
        commTopbar.addView(adTopbarView); 
       
        FrameLayout commContent = (FrameLayout)mainView.findViewWithTag("moa.main.content");
 		FrameLayout commGnb =  (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
 		commGnb.setVisibility(View.GONE);
 		commContent.addView(adContentView);		
        setContentView(mainView); 
        
        dbHelper=MoaDBHelper.getInstance(getApplicationContext());
        showLeftArrow();
        init();
    }
    
   
	/**
	 * Sets the top-bar title, turns the right image into the add button and hides the add-friend
	 * button. newsTv and bulletinTv are looked up on the activity, which finds them because
	 * setContentView has already attached the content layout. It ends with changeToNews so the
	 * news tab is shown and loaded on first display.
	 */
	private void init(){
       TextView titleTv = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
       titleTv.setText(this.getString(R.string.moa_system_setting_newsbulletin_manager));
       ImageView rightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
       rightImg.setImageResource(R.drawable.top_right_complete);
       rightImg.setOnClickListener(addListener);
       Button rightAddFriendBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
       rightAddFriendBtn.setVisibility(View.GONE);
       newsTv=(TextView)this.findViewById(R.id.news_tv);
       bulletinTv=(TextView)this.findViewById(R.id.bulletin_tv);
       listContainer=(LinearLayout)adContentView.findViewWithTag("moa_newsbulletin_list_container_layout");
       
       news=(ImageView)adContentView.findViewWithTag("moa_newsbulletin_top_button_news_button");
       bulletin=(ImageView)adContentView.findViewWithTag("moa_newsbulletin_top_button_bulletin_button");
       news.setOnClickListener(newsButtonListener);
       bulletin.setOnClickListener(BulletinButtonListener);
       changeToNews();	
	}
	
	
	 /**
	  * Creates the news list view and adapter only on first use, so switching tabs keeps rows that
	  * are already loaded. removeAllViews first takes out whichever list is showing, so only one
	  * list is visible and re-adding this same view does not fail for already having a parent. A
	  * fetch starts only when the news tab is active and its adapter is empty. For example, on
	  * first entry the tab is loaded, while returning to a filled tab just shows the cached rows.
	  */
	 private void changeToNews(){
		 news_or_bulletin="公司新闻";
		 listContainer.removeAllViews();
		 if(NewsListView==null){
			 NewsListView=new XListView(this.getApplicationContext());
		 }
		 if(adapterNews==null){
			 adapterNews=new NewsBulletinListAdapter(MoaNewsBulletinActivity.this, R.layout.moa_newsbulletin_list_item_layout, NewsListData);
		 }
		 NewsListView.setPullLoadEnable(true);
		 NewsListView.setXListViewListener(this);
		 NewsListView.setOnCreateContextMenuListener(this);
		 NewsListView.setOnItemLongClickListener(itemLongClick);
		 NewsListView.setOnItemClickListener(itemClick);
		 NewsListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
		 NewsListView.setAdapter(adapterNews);
		 listContainer.addView(NewsListView);
	    	
	    	if(NEWSBULLETINTYPE==NEWSBULLETINTYPE_NEWS&&adapterNews.getCount()<=0){
	    		getNewsBulletinNewest();
	    	}
	 }
	 
	 /**
	  * Mirror of changeToNews for BulletinListView, adapterBulletin and BulletinListData. Its
	  * fetch condition checks the bulletin tab code instead.
	  */
	 private void changeToBulletin(){
		 news_or_bulletin="公司公告";
		 listContainer.removeAllViews();
		 if(BulletinListView==null){
			 BulletinListView=new XListView(this.getApplicationContext());
		 }
		 if(adapterBulletin==null){
			 adapterBulletin=new NewsBulletinListAdapter(MoaNewsBulletinActivity.this, R.layout.moa_newsbulletin_list_item_layout, BulletinListData);
		 }
		 BulletinListView.setPullLoadEnable(true);
		 BulletinListView.setXListViewListener(this);
		 BulletinListView.setOnCreateContextMenuListener(this);
		 BulletinListView.setOnItemClickListener(itemClick);
		 BulletinListView.setOnItemLongClickListener(itemLongClick);
		 BulletinListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
		 BulletinListView.setAdapter(adapterBulletin);		
		 listContainer.addView(BulletinListView);
		 
	    	if(NEWSBULLETINTYPE==NEWSBULLETINTYPE_BULLETIN&&adapterBulletin.getCount()<=0){
	    		getNewsBulletinNewest();
	    	}
	 }
	
	
	private View.OnClickListener newsButtonListener=new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			// Does nothing when news is already active. Otherwise it recolours the two labels,
			// swaps the selected button image and sets NEWSBULLETINTYPE before calling
			// changeToNews, because changeToNews and any fetch it starts both read that field.
			if(NEWSBULLETINTYPE!=NEWSBULLETINTYPE_NEWS){
			    Resources resource = (Resources)MoaNewsBulletinActivity.this.getBaseContext().getResources();
			    ColorStateList red = (ColorStateList)resource.getColorStateList(R.color.red);
			    ColorStateList gray = (ColorStateList)resource.getColorStateList(R.color.gray);
			    newsTv.setTextColor(red);
			    bulletinTv.setTextColor(gray);
				NEWSBULLETINTYPE=NEWSBULLETINTYPE_NEWS;
				news.setImageResource(R.drawable.moa_dailywork_top_button_selected);
				bulletin.setImageResource(R.drawable.moa_dailywork_top_button_unselected);
				changeToNews();
			}
		}
		
	};
	
	private View.OnClickListener BulletinButtonListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Same switch for the bulletin tab. The field is again set first, so a fetch started
			// by changeToBulletin calls getBulletin.
			if(NEWSBULLETINTYPE!=NEWSBULLETINTYPE_BULLETIN){
			    Resources resource = (Resources)MoaNewsBulletinActivity.this.getBaseContext().getResources();
			    ColorStateList red = (ColorStateList)resource.getColorStateList(R.color.red);
			    ColorStateList gray = (ColorStateList)resource.getColorStateList(R.color.gray);
			    newsTv.setTextColor(gray);
			    bulletinTv.setTextColor(red);
				NEWSBULLETINTYPE=NEWSBULLETINTYPE_BULLETIN;
				news.setImageResource(R.drawable.moa_dailywork_top_button_unselected);
				bulletin.setImageResource(R.drawable.moa_dailywork_top_button_selected);
				changeToBulletin();
			}
		}
		
	};	
	
    
    /**
     * The back arrow in the top bar closes this activity.
     */
    private void showLeftArrow(){
    	ImageView leftImgV = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
    	leftImgV.setImageResource(R.drawable.logo_back);
		leftImgV.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View arg0) {					
				MoaNewsBulletinActivity.this.finish();
			}				
		});
		
		
	}
	    
    /**
     * Top-bar right button. It opens the deliver screen for a new item of the active tab's kind
     * under request code 100084, which onActivityResult matches to reload the newest items.
     */
    private View.OnClickListener addListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(MoaNewsBulletinActivity.this, MoaNewsBulletinDeliverActivity.class);
			intent.putExtra("KEY_EXTRA_UPDATE_TYPE", news_or_bulletin);
			startActivityForResult(intent, 100084);
		}
    	
    };

	@Override
	public void onRefresh() {
		
	   // With rows present, it asks only for items relative to the first row, sending that row's
	   // news_id with read type "up"; updateDataUp later places them above it. With an empty list
	   // there is no id to anchor on, so it falls back to a full "new" load.
	   if((NEWSBULLETINTYPE==NEWSBULLETINTYPE_NEWS?adapterNews:adapterBulletin).getCount()>0){
		   this.GET_DATA_TYPE="up";
			GetNewsBulletinReqData reqData =new GetNewsBulletinReqData();
			String uid = ResourceUtil.getMyUid(this.getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setRead_type("up");
			if(this.NEWSBULLETINTYPE==NEWSBULLETINTYPE_NEWS){
				NewsBulletinInfo info=this.NewsListData.get(0);
				reqData.setNews_id(info.getNews_id());
			}else{
				NewsBulletinInfo info=this.BulletinListData.get(0);
				reqData.setNews_id(info.getNews_id());
			}
			new getNewsTask().execute(reqData);
			
		}else{
			getNewsBulletinNewest();
		}
	}

	@Override
	public void onLoadMore() {
		   // Anchors on the last row's news_id and sends read type "down"; the reply is appended
		   // below. For example, with 20 news rows the id of element 19 is sent. An empty list
		   // again falls back to a full load.
		   if((NEWSBULLETINTYPE==NEWSBULLETINTYPE_NEWS?adapterNews:adapterBulletin).getCount()>0){
			   this.GET_DATA_TYPE="down";
				GetNewsBulletinReqData reqData =new GetNewsBulletinReqData();
				String uid = ResourceUtil.getMyUid(this.getApplicationContext());
				reqData.setCustomer_id(uid);
				reqData.setRead_type("down");
				NewsBulletinInfo info;
				if(this.NEWSBULLETINTYPE==NEWSBULLETINTYPE_NEWS){
					int count=this.NewsListData.size();
			        info=this.NewsListData.get(count-1);	
				}else{
					int count=this.BulletinListData.size();
			        info=this.BulletinListData.get(count-1);	
				}
				reqData.setNews_id(info.getNews_id());
				
				new getNewsTask().execute(reqData);
				
			}else{
				getNewsBulletinNewest();
			}
		 	
	}
	
	
	/**
	 * Starts a full load of the active tab, and the result replaces that tab's rows. It is also
	 * called after a successful add or edit and when refresh or load-more finds the list empty.
	 */
	public void getNewsBulletinNewest(){
		   this.GET_DATA_TYPE="new";
			GetNewsBulletinReqData reqData =new GetNewsBulletinReqData();
			String uid = ResourceUtil.getMyUid(this.getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setRead_type("new");
			new getNewsTask().execute(reqData);
	}
	
	 /**
	  * Replaces the active tab's rows with list in its given order, then redraws that tab's
	  * adapter. An empty list leaves the tab empty.
	  */
	 public void updateDataNewest(List <NewsBulletinInfo> list){
         if(this.NEWSBULLETINTYPE==this.NEWSBULLETINTYPE_NEWS){
             this.NewsListData.clear(); 
        	 for(NewsBulletinInfo info:list){
        		 this.NewsListData.add(info);
        	 }
        	 this.adapterNews.notifyDataSetChanged();
         }else{
        	 this.BulletinListData.clear();
        	 for(NewsBulletinInfo info:list){
        		 this.BulletinListData.add(info);
        	 }
        	 this.adapterBulletin.notifyDataSetChanged();
         }
	 }
    
	 
	 /**
	  * Prepends list while keeping its order by walking it from the end and inserting each element
	  * at index 0. For example, existing [x, y] and list [a, b, c] insert c, then b, then a,
	  * giving [a, b, c, x, y].
	  */
	 public void updateDataUp(List <NewsBulletinInfo> list){
		 if(this.NEWSBULLETINTYPE==this.NEWSBULLETINTYPE_NEWS){
			 int count=list.size();
			for (int i = 0; i <count; i++) {
				NewsBulletinInfo info =list.get(count-i-1);
				this.NewsListData.add(0,info);
				
			}
			this.adapterNews.notifyDataSetChanged();
         }else{
		   int count=list.size();
			for (int i = 0; i <count;i++) {
				NewsBulletinInfo info =list.get(count-i-1);
				this.BulletinListData.add(0,info);
			}
			this.adapterBulletin.notifyDataSetChanged();
       }
	}
    
	 
	 /**
	  * Appends list in order after the active tab's existing rows and redraws that tab's adapter.
	  */
	 public void updateDataDown(List <NewsBulletinInfo> list){
		 if(this.NEWSBULLETINTYPE==this.NEWSBULLETINTYPE_NEWS){
			for (NewsBulletinInfo info : list) {
				this.NewsListData.add(info);
			}
			this.adapterNews.notifyDataSetChanged();
       }else{
		 	for (NewsBulletinInfo info : list) {
		 		this.BulletinListData.add(info);
			}
			this.adapterBulletin.notifyDataSetChanged();
		}
	} 
	
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only request code 100084 with RESULT_OK reloads; a cancelled deliver screen leaves
			// the list as it is.
			switch (requestCode) {
			case 100084:
				if(resultCode==RESULT_OK){
					getNewsBulletinNewest();
				}
				break;			
			default:
				break;
			}

		}
	
		private AdapterView.OnItemLongClickListener itemLongClick=new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position minus one gives the backing-list index; for example, position 3 reads
				// element 2 of the active tab's list.
				listPosition=position-1;
				// info and uid are final so the dialog callbacks below can capture them. They keep
				// the row chosen now even if listPosition changes before a button is pressed.
				final NewsBulletinInfo info;
				if(MoaNewsBulletinActivity.this.NEWSBULLETINTYPE==MoaNewsBulletinActivity.this.NEWSBULLETINTYPE_NEWS){
					 info=MoaNewsBulletinActivity.this.NewsListData.get(listPosition);	
				}else{
					 info= MoaNewsBulletinActivity.this.BulletinListData.get(listPosition);	
				}
				final String uid = ResourceUtil.getMyUid(MoaNewsBulletinActivity.this.getApplicationContext());
                // Three-button menu: edit reopens the deliver screen with the row attached, delete
                // asks for confirmation, and cancel only dismisses.
                Dialog dialog = new AlertDialog.Builder(MoaNewsBulletinActivity.this)   
                .setIcon(R.drawable.wenhao)//设置标题的图片   
                .setTitle("请选择您要进行的操作！")//设置对话框的标题   
                 .setPositiveButton("编辑", new DialogInterface.OnClickListener() {   
                    @Override   
                    public void onClick(DialogInterface dialog, int which) {   
             
						// Editing passes the same label as adding, plus the row as the
						// serializable extra "newsinfo", under the same request code. A successful
						// edit therefore also triggers a full reload.
						Intent intent=new Intent();
						intent.setClass(MoaNewsBulletinActivity.this, MoaNewsBulletinDeliverActivity.class);
						intent.putExtra("KEY_EXTRA_UPDATE_TYPE", news_or_bulletin);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("newsinfo", info);  
						intent.putExtras(mBundle);
                        startActivityForResult(intent,100084);
                    }   
                }).setNeutralButton(R.string.moa_delete, new DialogInterface.OnClickListener() {   
                     @Override   
                     public void onClick(DialogInterface dialog, int which) {   
 
                		  // The delete is confirmed first. When confirmed, delTask removes the
                		  // row from its backing list and redraws the adapter only when the
                		  // result is a success.
                		  new AlertDialog.Builder(MoaNewsBulletinActivity.this).setTitle("提示")
                   	          .setMessage("确认删除？").setPositiveButton("确认",new DialogInterface.OnClickListener(){
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
             
                          			 // Builds the delete request from the captured uid and the
                          			 // row's news_id. item and owner must be set on the task
                          			 // before execute, because onPostExecute uses them to drop the
                          			 // row.
                          			 DeleteNewsBulletinReqData reqData =new DeleteNewsBulletinReqData();		
                          			 reqData.setCustomer_id(uid);
                          			 reqData.setNid(info.getNews_id());
                          			 delTask task=new delTask();
                          			 task.item=info;
            						if(MoaNewsBulletinActivity.this.NEWSBULLETINTYPE==MoaNewsBulletinActivity.this.NEWSBULLETINTYPE_NEWS){
                          				 // The row is removed from this list once the server confirms.
                          				 task.owner=MoaNewsBulletinActivity.this.NewsListData;
            						}else{
                          				task.owner=MoaNewsBulletinActivity.this.BulletinListData;
            						}
                          			 task.execute(reqData);
								}
                        	   
                       }).setNegativeButton("取消", null).create().show();  
                     }   
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {   
                    @Override   
                    public void onClick(DialogInterface dialog, int which) {   
                    	
                    }   
               })
                 .create();   
           dialog.show(); 
           
				// Returning true reports the long click as handled.
				return true;
			}
           
		};
		
		
	   /**
	    * Deletes one row on the server while a wait dialog is shown. It holds the row and the list
	    * it belongs to, both assigned by the caller before execute.
	    */
	   private class delTask extends AsyncTask<Object,Void,NewsBulletinResult>{
		   WaitDialog waiting=new WaitDialog();
		   NewsBulletinInfo item;
		   List<NewsBulletinInfo> owner;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waiting.show(MoaNewsBulletinActivity.this);
				
			}

			@Override
			protected NewsBulletinResult doInBackground(Object... params) {
				    // Any exception from the connection is printed and leaves a null result, which
				    // onPostExecute reports as a network error.
				    DeleteNewsBulletinReqData reqData =(DeleteNewsBulletinReqData) params[0];
					NewsBulletinResult result = null;
					try {
						result = MoaUtil.getConnection().delNewsBulletin(reqData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;			
			}

			@Override
			protected void onPostExecute(NewsBulletinResult result) {
				super.onPostExecute(result);
				if(MoaNewsBulletinActivity.this.NEWSBULLETINTYPE==MoaNewsBulletinActivity.this.NEWSBULLETINTYPE_NEWS){
				    NewsListView.stopRefresh();
				    NewsListView.stopLoadMore();
				}
				waiting.close();
				// Only status "20000" counts as success. owner.remove(item) drops the first
				// element equal to item. The adapter to redraw is chosen by the tab active when
				// the result arrives.
				if(result!=null&&(result.getStatus().equals("20000"))){
				Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
				owner.remove(item);
   			    if(MoaNewsBulletinActivity.this.NEWSBULLETINTYPE==MoaNewsBulletinActivity.this.NEWSBULLETINTYPE_NEWS){
		            adapterNews.notifyDataSetChanged();
   			    }else{
   			    	adapterBulletin.notifyDataSetChanged();
   			    }
				}else{
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
			}  
	     	
	     }
	     
		
	    public AdapterView.OnItemClickListener itemClick =new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Tapping a row opens WebViewActivity on that row's news_url with a fixed detail
				// title. The index uses the same position-minus-one mapping as the long click.
				listPosition=position-1;
				NewsBulletinInfo info;
				if(MoaNewsBulletinActivity.this.NEWSBULLETINTYPE==MoaNewsBulletinActivity.this.NEWSBULLETINTYPE_NEWS){
					 info=MoaNewsBulletinActivity.this.NewsListData.get(listPosition);	
				}else{
					 info= MoaNewsBulletinActivity.this.BulletinListData.get(listPosition);	
				}
				Intent intent=new Intent();
			    intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "内容详情");
				intent.putExtra("KEY_EXTRA_WEBVIEW_URL", info.getNews_url());
				intent.setClass(MoaNewsBulletinActivity.this, WebViewActivity.class);
				startActivity(intent);
				
			}
			   
			};
	     
	     
	 /**
	  * Fetches news or bulletins while a wait dialog is shown. Which server call is made and how
	  * the result is merged depend on NEWSBULLETINTYPE and GET_DATA_TYPE as read when each step
	  * runs, not values captured when the task is created.
	  */
	 private class getNewsTask extends AsyncTask<Object,Void, GetNewsBulletinResult>{
	   WaitDialog waiting=new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaNewsBulletinActivity.this);
			
		}

		@Override
		protected GetNewsBulletinResult doInBackground(Object... params) {
			 GetNewsBulletinReqData reqData =(GetNewsBulletinReqData) params[0];
			    GetNewsBulletinResult result = null;
				try {
					// Calls getNews for the news tab and getBulletin otherwise. An exception
					// leaves result null.
					if(MoaNewsBulletinActivity.this.NEWSBULLETINTYPE==MoaNewsBulletinActivity.this.NEWSBULLETINTYPE_NEWS){
					  result = MoaUtil.getConnection().getNews(reqData);
					}else{
					  result = MoaUtil.getConnection().getBulletin(reqData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;			
		}

		@Override
		protected void onPostExecute(GetNewsBulletinResult result) {
			super.onPostExecute(result);
			// Stops the refresh and load-more indicators on the active tab's list whatever the
			// outcome, then closes the wait dialog.
			if(MoaNewsBulletinActivity.this.NEWSBULLETINTYPE==MoaNewsBulletinActivity.this.NEWSBULLETINTYPE_NEWS){
			    NewsListView.stopRefresh();
			    NewsListView.stopLoadMore();
			}else{
			    BulletinListView.stopRefresh();
			    BulletinListView.stopLoadMore();
			}
			waiting.close();
			// On status "20000", the items go to the merge method for the current mode. A mode
			// other than the three known ones leaves the list unchanged.
			if(result!=null&&(result.getStatus().equals("20000"))){
		    	
				if(MoaNewsBulletinActivity.this.GET_DATA_TYPE.equals("new")){	
			       updateDataNewest(result.getNewsBulletinInfos());
				}else if(MoaNewsBulletinActivity.this.GET_DATA_TYPE.equals("up")){
				   updateDataUp(result.getNewsBulletinInfos());
				}else if(MoaNewsBulletinActivity.this.GET_DATA_TYPE.equals("down")){
				   updateDataDown(result.getNewsBulletinInfos());
				}
		    }else if(result!=null){
		      	Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
		    }else{
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}  
     	  
     } 
	
}
