/*
 * Shows the chat rooms that XmppManager reports for the user in a ListView, with a hint header
 * while no rooms are shown. loadView sets up the optional top bar, creates the adapter, adds the
 * header before the adapter and starts QueryRoomListTask. That task turns each XmppManager room
 * into a MoaDBRoom row off the UI thread, then replaces the adapter contents on the UI thread.
 * Tapping a row joins that room, then either hands the room back to the caller with a forwarded
 * message or opens ChatActivity. ReQueryRoomListTask and changeRoomNameTask use the adapter that
 * loadView creates, so loadView must run first.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.moa.adapter.SocialRoomListAdapter;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.db.MoaDBRoom;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.xmpp.XmppManager;

import java.util.ArrayList;
import java.util.List;

public class SocialMyRoomsContentView implements AbsListView.OnScrollListener {
  

	
	private static final String TAG = "SocialMyRoomsContentView";

	private View adTopbarView = null;
	private View contentView;
	private ListView mRoomListView= null;

	private SocialRoomListAdapter myRoomListAdapter;
	private Activity activity;
	private MoaDBHelper dbHelper;
	private InputMethodManager inputMethodManager;
	private WindowManager mWindowManager;
	
	private ImageView emptyBottom;
	private TextView headerView;
	private MessageRecord message;

	/**
	 * Content-view mode: the list view and the empty-bottom image are found later by tag inside
	 * contentView, and the top bar is set up by loadView.
	 */
	public SocialMyRoomsContentView(View contentView, View adTopbarView, Activity parent) {
		this.contentView = contentView;
		this.adTopbarView = adTopbarView;
		activity = parent;
		dbHelper = MoaDBHelper.getInstance(activity.getApplicationContext());
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

	}
	/**
	 * List-view mode with no top bar and no content view; taps open ChatActivity because message
	 * stays null.
	 */
	public SocialMyRoomsContentView(ListView listView, Activity parent) {
		this.mRoomListView = listView;
		activity = parent;
		dbHelper = MoaDBHelper.getInstance(activity.getApplicationContext());
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

	}
	
	/**
	 * A non-null message puts taps into forwarding mode, which returns the chosen room to the
	 * calling activity instead of opening a chat.
	 */
	public SocialMyRoomsContentView(ListView listView, Activity parent, MessageRecord message) {
		this.mRoomListView = listView;
		activity = parent;
		dbHelper = MoaDBHelper.getInstance(activity.getApplicationContext());
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.message = message;
	}

	public void loadView() {
		if (adTopbarView != null) {
			

			TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
			titleView.setText(activity.getString(R.string.social_gnb_room_label));

			ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
			topRightImg.setVisibility(View.VISIBLE);
			topRightImg.setImageResource(R.drawable.chat_create_room_selector);
			Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
			topRightBtn.setVisibility(View.GONE);
			topRightImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, RoomCreateSelectUserActivity.class);
					activity.startActivity(intent);
					
				} });

			ImageView leftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		}


		// The row layout is looked up by name at run time, and the adapter starts empty until
		// QueryRoomListTask fills it.
		myRoomListAdapter = new SocialRoomListAdapter(activity, activity.getApplicationContext().getResources().getIdentifier("social_room_list_layout",
				"layout", activity.getApplicationContext().getPackageName()), new ArrayList<MoaDBRoom>());
        
		// This lookup only runs in content-view mode; a list view passed to a constructor is used
		// as given.
		if(mRoomListView ==null){
		mRoomListView = (ListView) contentView.findViewWithTag("social.chat.history.list.layout.list");
		emptyBottom = (ImageView) contentView.findViewWithTag("social.chat.history.empty.bottom");
		emptyBottom.setVisibility(View.GONE);
		}
		
		// Clearing the adapter first lets addHeaderView succeed even if an adapter was set
		// earlier, because older ListView versions reject headers added after a plain adapter.
		mRoomListView.setAdapter(null);
		
		// setTextSize with a bare number uses scaled pixels, while the padding values are raw
		// pixels.
		headerView = new TextView(activity.getApplicationContext());
		headerView.setText(activity.getText(R.string.moa_room_no_room_hint));
		headerView.setTextColor(activity.getResources().getColor(R.color.gray));
		headerView.setTextSize(20);
		headerView.setPadding(15, 15, 0, 15);
		
		mRoomListView.addHeaderView(headerView);
		mRoomListView.setAdapter(myRoomListAdapter);
		mRoomListView.setOnScrollListener(this);
		mRoomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Ignores taps while the adapter has no rows.
				if (myRoomListAdapter.getCount() > 0) {
					// Room id and name come from the view holder that the adapter tags on each row
					// view, not from the position, which is shifted by any header.
					SocialRoomListAdapter.RoomListViewHolder dataHolder = (SocialRoomListAdapter.RoomListViewHolder) view.getTag();
					String roomId= dataHolder.roomId;
					String roomName = dataHolder.roomName;
					
					Log.d(TAG, "entry room  roomId=" + roomId + "  roomName="+  roomName );
					// The room is joined before either branch, so both forwarding and opening a
					// chat start with the user in the room.
					XmppManager.getInstance().joinAExistRoom(roomId, "");
					if (message != null) {           //聊天转发
						Intent intent = new Intent();
						intent.putExtra("KEY_EXTRA_CHAT_TYPE", 2);
						intent.putExtra("KEY_EXTRA_MEMBER_ID", roomId);
						intent.putExtra("KEY_EXTRA_MEMBER_NAME", roomName);
						intent.putExtra("KEY_EXTRA_TRANSFER_MESSAGE", message);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}else{
						Intent intent = new Intent();
						intent.putExtra("KEY_EXTRA_CHAT_TYPE", 2);
						intent.putExtra("KEY_EXTRA_MEMBER_ID", roomId);
						intent.putExtra("KEY_EXTRA_MEMBER_NAME", roomName);
						intent.setClass(activity, ChatActivity.class);
						// SocialRoomActivity re-queries the list when this request code comes back
						// with RESULT_OK.
						activity.startActivityForResult(intent, 100072);
					}
				}
			}
		});
		new QueryRoomListTask().execute();
		
	}
	
	/**
	 * Skips the query only when the adapter has rows and their count equals XmppManager's room
	 * count. For example, 3 rows and 3 rooms skip it, 3 rows and 4 rooms query again, and 0 rows
	 * always query.
	 */
	public void ReQueryRoomListTask(){
		if(!(myRoomListAdapter.getCount() > 0 && myRoomListAdapter.getCount() == XmppManager.getInstance().getRelativeRoomCounts())){
			new QueryRoomListTask().execute();
		}
	}

	/**
	 * Scans rows in order, renames the first row whose id matches, and redraws. Nothing happens if
	 * no row matches. roomId must be non-null because equals is called on it.
	 */
	public void changeRoomNameTask(String roomId, String newRoomName){
		if(myRoomListAdapter.getCount() >0){
			
			 for(int i =0 ; i< myRoomListAdapter.getCount() ; i++){
				 MoaDBRoom mdr = myRoomListAdapter.getItem(i);
				 if(roomId.equals(mdr.getRoomId())){
					 mdr.setRoomName(newRoomName);
					 myRoomListAdapter.notifyDataSetChanged();
					 break;
				 }
				 
			 }
		}
	}
	
	/**
	 * Does nothing until loadView has created the header, or when there is no list view.
	 */
	public void removeHeadView(){
		if(mRoomListView != null && headerView !=null){
			
			mRoomListView.removeHeaderView(headerView);
		}
	}
	/**
	 * Reads the room list off the UI thread. Any exception returns null, which onPostExecute
	 * treats as a failed query and leaves the current rows untouched.
	 */
	private class QueryRoomListTask extends AsyncTask<Object, Void, List<MoaDBRoom>> {

		final WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
		
			super.onPreExecute();
		}

		@Override
		protected List<MoaDBRoom> doInBackground(Object... param) {

			try {

				// No rooms gives an empty list rather than null, and onPostExecute treats the two
				// differently.
				List<MoaDBRoom> list = new ArrayList<MoaDBRoom>();
				
				List<XmppManager.Rooms> rooms = XmppManager.getInstance().getAllRelativeRoom();
				
				for(XmppManager.Rooms r:rooms){
					MoaDBRoom rm = new MoaDBRoom();
					// The room id is taken from the room's JID by parseUserId; the name is copied
					// unchanged.
					String roomid = XmppManager.getInstance().parseUserId(r.getJid());  //取出房间ID
					rm.setRoomId(roomid);
					rm.setRoomName(r.getName());
					
					Log.d(TAG, "roomID="+ roomid+   "roomName="+r.getName());
					
					list.add(rm);
				}
				
				return list;
			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<MoaDBRoom> data) {
			// A non-empty result drops the hint header and replaces every row. An empty result
			// only clears the rows and leaves the header as it is. A null result changes nothing.
			if(data!= null && data.size() >0){
				mRoomListView.removeHeaderView(headerView);
				Log.d(TAG,  "size="+data.size());
				Log.d(TAG, "count=" +myRoomListAdapter.getCount());
				// Rows are cleared, then each room is added in query order, and the list is
				// redrawn once after all adds.
				if(myRoomListAdapter.getCount() > 0){
					myRoomListAdapter.clear();
				}
				for(int i =0; i<data.size();i++){
					MoaDBRoom room = data.get(i);
					myRoomListAdapter.add(room);
				}
				myRoomListAdapter.notifyDataSetChanged();
			}else if(data != null && myRoomListAdapter.getCount() > 0){
				myRoomListAdapter.clear();
			}

			super.onPostExecute(data);
		}

	}
	
	
	/**
	 * Hides the soft keyboard only for key events whose code is Enter. Returning false leaves the
	 * editor's own action handling in place.
	 */
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (event != null) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return false;
		}
	};
	/**
	 * The list registers this object as its scroll listener in loadView, and both callbacks take
	 * no action.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
