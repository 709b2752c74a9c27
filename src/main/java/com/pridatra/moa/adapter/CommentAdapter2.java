/*
 * Binds community reply records to list rows and reuses recycled rows through a ViewHolder stored
 * as the row's tag. Each bind loads the poster's photo by jid and sets the name, the message and
 * the formatted post time. The reply button carries the same holder as its own tag. One shared
 * listener reads that holder and broadcasts an intent with the row's position, so a receiver
 * elsewhere can start a reply to that comment.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.model.CommuntiyRepliesInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

/*
 * ArrayAdapter：当一个绑定到布局中的是单个TextView时使用这个适配器。如果你想要自定义每个列表项的外观，
 * 你可以在TextView中使用toString()方法进行定义。（TextView中添加一个resource id去绑定）
 * 
 * 如果你的对象不是每个列表项的一个文本，那可以重写toString()方法去为TextView提供一个不同的字符串形式
 * 
 * 如果你想要对每个列表项定制布局或者想要有多个TextView或者ImageView，则可以在你的Adapter类中重写getView()
 * 方法去为每个列表项创建一个视图
 */
public class CommentAdapter2 extends ArrayAdapter<CommuntiyRepliesInfo> {
	private static final String TAG = "CommentListAdapter";

	private List<CommuntiyRepliesInfo> mItemList;

	/**
	 * The layout must contain views with the tags and ids that getView looks up.
	 */
	private int mLayout = 0;

	private LayoutInflater mInflater;

	public CommentAdapter2(Context context, int layout,
			List<CommuntiyRepliesInfo> itemList) {
		super(context, layout, itemList);

		mLayout = layout;

		mItemList = itemList;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row is inflated and searched for its views. A recycled row gets its holder
		// back from its tag, so the setTag below is required on first inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(mLayout, parent, false);
			holder.userPhoto = (ImageView) convertView
					.findViewWithTag("moa_blog_comment_user_photo");

			holder.userName = (TextView) convertView
					.findViewWithTag("moa_blog_comment_user_name");

			holder.hfName = (TextView) convertView.findViewById(R.id.hf_name);
			holder.hfContent = (TextView) convertView
					.findViewById(R.id.hf_content);

			holder.reCommentImage = (TextView) convertView
					.findViewWithTag("moa_blog_comment_comment_image");

			holder.commentTime = (TextView) convertView
					.findViewWithTag("moa_blog_comment_time");
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommuntiyRepliesInfo commentinfo = mItemList.get(position);
		// Position and info are overwritten on every bind, so a recycled row reports the position
		// it now shows.
		holder.position = position;
		holder.info = commentinfo;
		ImageView userPhoto = holder.userPhoto;
		TextView userName = holder.userName;
		TextView hfName = holder.hfName;
		TextView hfContent = holder.hfContent;
		TextView reCommentImage = holder.reCommentImage;
		TextView commentTime = holder.commentTime;

		SocialUserPhotoRefresh.getInstance().refresh(commentinfo.getJid(),
				userPhoto);
		userName.setText(commentinfo.getA_name());

		hfContent.setText(commentinfo.getMessage());

		String date = commentinfo.getPdate();
		// The raw pdate string is turned into display text by MoaUtil.getStrTime before it is
		// shown.
		String time = MoaUtil.getStrTime(date);
		commentTime.setText(time);

		reCommentImage.setOnClickListener(recommentClick);
		// The holder goes onto the button itself because the shared listener only receives the
		// clicked view.
		reCommentImage.setTag(holder);

		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * A single listener serves every row and takes the row from the clicked view's tag rather than
	 * from a captured position.
	 */
	private View.OnClickListener recommentClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();

			Intent intent = new Intent(
					"com.example.moa.MoaCoreService.ACTION_BLOG_DETAIL_COMMENT");
			// The extra is the row's index in mItemList as of its most recent bind.
			intent.putExtra(
					"KEY_EXTRA_BLOG_COMMENT_COMMENT",
					holder.position);
			getContext().sendBroadcast(intent);
		}
	};

	class ViewHolder {
		ImageView userPhoto;
		TextView userName;
		TextView reCommentImage;
		TextView commentTime;
		TextView hfName;
		TextView hfContent;

		int position;
		CommuntiyRepliesInfo info;
	}
}
