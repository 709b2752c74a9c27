/*
 * Binds contact rows for a list, with an optional check box on each row for picking several
 * contacts. Each row shows the contact's name, company and job title, a section letter when the
 * contact asks for one, and a photo or a fixed icon. Checked rows are tracked in two ways: a map
 * of checked list positions restores each check box when its view is reused, and a table from
 * contact to check box view holds the contacts the user ticked by hand. Callers read that table
 * through getCbxHash.
 */
package com.pridatra.moa.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class SocialContactsListAdapter extends ArrayAdapter<MoaDBContact>
{
	private static final String TAG = "SocialContactsListAdapter";
	private int mLayout = 0;
	List<String> addedTaskId = new ArrayList<String>();
	private Context mContext = null;
	private LayoutInflater mInflater;
	private List<MoaDBContact> mItemList;
	private String myMemberId;
	private boolean quickChat;

	/**
	 * The base adapter gets the application context, while mContext keeps the activity itself. The
	 * list is held by reference, so later changes to it show up in getCount and getView.
	 */
	public SocialContactsListAdapter(Activity context, int layout,
			List<MoaDBContact> itemList, boolean quickChat)
	{
		super(context.getApplicationContext(), layout, itemList);
		mLayout = layout;
		mContext = context;
		mItemList = itemList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.quickChat = quickChat;
		myMemberId = ResourceUtil.getMyXmppAccount(context);
		availableColor = context.getResources()
				.getColor(R.color.available_green);
		unavailableColor = context.getResources().getColor(
				R.color.unavailable_grey);

	}

	@Override
	public int getCount()
	{
		return mItemList.size();
	}

	public void release()
	{
	}

	/**
	 * The holder is created only when a new view is inflated and is then reused with that view.
	 * The child views are looked up by their tags on every call, so each layout passed to the
	 * adapter must contain all of these tags.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ContactListViewHolder holder;

		if (convertView == null)
		{
			convertView = mInflater.inflate(mLayout, parent, false);
			holder = new ContactListViewHolder();
			convertView.setTag(holder);
		} else
		{
			holder = (ContactListViewHolder) convertView.getTag();
		}

		Log.d(TAG, "getView position=" + position + "quickChat=" + quickChat);

		final TextView subjectText = (TextView) convertView
				.findViewWithTag("social.contacts.friend.name");
		ImageView imageView = (ImageView) convertView
				.findViewWithTag("social.contacts.friend.icon");
		TextView indexText = (TextView) convertView
				.findViewWithTag("social.contacts.friend.layout.index");
		CheckBox quickCheck = (CheckBox) convertView
				.findViewWithTag("social.contacts.friend.check");

		ImageView friendhint = (ImageView) convertView
				.findViewWithTag("social.contacts.friends.friend.flag");

		TextView contacts_company = (TextView) convertView
				.findViewWithTag("moa_contacts_company_text_value");
		TextView contacts_position = (TextView) convertView
				.findViewWithTag("moa_contacts_position_text_value");
		TextView contacts_status = (TextView) convertView
				.findViewWithTag("social.contacts.status");

		final MoaDBContact rowData = mItemList.get(position);

		friendhint.setVisibility(View.GONE);

		// The check box is only made visible here and is never hidden, so any layout used outside
		// quick chat has to hide it by default.
		if (quickChat)
		{
			quickCheck.setVisibility(View.VISIBLE);
		}

		indexText.setText(MoaUtil.getEmpty(rowData.getNameFirstChar()));

		// The index text works as a section header. Only rows flagged by isShowIndex show their
		// first letter, so a run of contacts shares one header.
		if (!rowData.isShowIndex())
		{
			indexText.setVisibility(View.GONE);

		} else
		{
			indexText.setVisibility(View.VISIBLE);

		}

		// Contacts that are neither a room nor internal get their own photo. Internal contacts get
		// a fixed drawable instead.
		if (rowData.getRoomValue() != 1 && rowData.getIsInternal() == 0)
		{
			setUserPhoto(rowData.getMemberId(), imageView);
			contacts_status.setVisibility(View.VISIBLE);

		} else if (rowData.getIsInternal() == 1)
		{
			imageView.setImageResource(R.drawable.social_profile_100_05);
			contacts_status.setVisibility(View.GONE);
		}
		contacts_status.setVisibility(View.GONE);

		subjectText.setText(MoaUtil.getEmpty(rowData.getMemberName()));

		// The holder carries the bound contact, so code that has the row view can read its id and
		// name from the tag.
		holder.contact = rowData;
		holder.memberId = rowData.getMemberId();
		holder.memberName = rowData.getMemberName();

		contacts_company.setText(MoaUtil.getEmpty(rowData.getDanWei()));
		contacts_position.setText(MoaUtil.getEmpty(rowData.getZhiWu()));

		Log.d(TAG, "id=" + holder.memberId + " name=" + holder.memberName);
		Log.d(TAG, "position=" + position);

		// A tap toggles the box first, so isChecked already holds the new state here. Only user
		// taps add a contact to cbxHash or remove it; calls to setChecked while binding leave the
		// table unchanged.
		quickCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				CheckBox cbx = (CheckBox) v;
				boolean flag = cbx.isChecked();
				if (flag)
				{
					cbxHash.put(rowData, v);
				} else
				{
					cbxHash.remove(rowData);
				}
			}
		});
		// The listener must be replaced before setChecked below. Otherwise a reused view would
		// still carry the old row's listener, and restoring the state would write it under that
		// earlier position.
		quickCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (isChecked)
						{
							state.put(position, isChecked);
						} else
						{
							state.remove(position);
						}
					}
				});

		// Positions missing from the map count as unchecked. For example, if position 3 was ticked
		// and its view is reused for position 9, the box is cleared.
		if (state.get(position) != null)
		{
			quickCheck.setChecked(true);
		} else
		{
			quickCheck.setChecked(false);
		}

		return convertView;
	}

	/**
	 * A cached photo is applied right away when toSetPhoto finds one. Otherwise refresh is asked
	 * to fetch the photo for the same image view.
	 */
	public void setUserPhoto(String userid, ImageView imageView)
	{

		boolean hasPhoto = SocialUserPhotoRefresh.getInstance().toSetPhoto(
				userid, imageView);

		if (hasPhoto == false)
		{
			// no cached photo, refresh to get it
			SocialUserPhotoRefresh.getInstance().refresh(userid, imageView);
		}
	}

	public class ContactListViewHolder
	{
		public MoaDBContact contact;
		public String memberId;
		public String memberName;
	}

	/**
	 * Keys are list positions, and only checked positions are stored. If the list is reordered or
	 * items are removed, the saved checks follow the positions, not the contacts.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	private int availableColor;
	private int unavailableColor;

	/**
	 * Keys are contacts and values are the check box views that were ticked. A Hashtable throws on
	 * null keys and values.
	 */
	private Hashtable<MoaDBContact, View> cbxHash = new Hashtable<MoaDBContact, View>();

	public Hashtable<MoaDBContact, View> getCbxHash()
	{
		return cbxHash;
	}
}
