/*
 * Binds social posts to rows. Each row shows the author's photo, name, department and post, a
 * formatted time, counts of replies, likes and saves, and the message text. Two icons appear only
 * when the post has an image or a sound. Each row's tag is set to the bound BlogInfo, so code
 * holding the row view can read back the item it shows.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.model.BlogInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class BlogListAdapter extends ArrayAdapter<BlogInfo>{

    private LayoutInflater mInflater;
    private List<BlogInfo> mItemList;
    private int mLayout = 0;
    
    private static final String TAG = "BlogListAdapter";
    
    public BlogListAdapter(Context context, int row_layout,
            List<BlogInfo> itemList) {
        super(context, row_layout, itemList);
        mLayout = row_layout;
        mItemList = itemList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView =  mInflater.inflate(mLayout, parent, false);
        }

        // Fetched by position from the list shared with the superclass.
        BlogInfo bloginfo = mItemList.get(position);
        
        //找到列表item中的控件
        ImageView userphoto = (ImageView) convertView.findViewWithTag("moa_blog_list_blog_user_photo");
        TextView username = (TextView) convertView.findViewWithTag("moa_blog_list_blog_user_name");
        TextView userposition = (TextView) convertView.findViewWithTag("moa_blog_list_blog_user_position");
        TextView blogtime = (TextView) convertView.findViewWithTag("moa_blog_list_blog_time");
        ImageView blogimage = (ImageView) convertView.findViewWithTag("moa_blog_list_blog_has_image");
        ImageView blogvoice = (ImageView) convertView.findViewWithTag("moa_blog_list_blog_has_voice");
        TextView blogcomment = (TextView) convertView.findViewWithTag("moa_blog_list_blog_comment_text");
        TextView likecomment = (TextView) convertView.findViewWithTag("moa_blog_list_blog_good_text");
        TextView blogcontent = (TextView) convertView.findViewWithTag("moa_blog_list_blog_content");
        TextView storecomment = (TextView) convertView.findViewWithTag("moa_blog_list_blog_store_text");
        
        //处理数据
        String dateStr = bloginfo.getPdate();
        String time = MoaUtil.getStrTime(dateStr);
        // The photo helper gets the author's Jid and this row's ImageView on each bind, so a
        // reused row is pointed at the current author.
        SocialUserPhotoRefresh.getInstance().setUserPhoto(bloginfo.getJid(), userphoto);
        username.setText(bloginfo.getA_name());
        // Department and post are joined with a dash, e.g. "Sales" and "Manager" become
        // "Sales-Manager"; a null part shows as "null".
        userposition.setText(bloginfo.getA_bumen() + "-" +bloginfo.getA_zhiwu());
        blogtime.setText(time);
        blogcomment.setText(bloginfo.getReplies());
        likecomment.setText(bloginfo.getForgood_num());
        storecomment.setText(bloginfo.getSave_num());
        blogcontent.setText(bloginfo.getMessage());
        
        // Only the exact value "1" shows the icon; null, "0" or anything else sets GONE so it
        // takes no space and a recycled row keeps no stale icon.
        if(null != bloginfo.getHave_img() && bloginfo.getHave_img().equals("1")){
            blogimage.setVisibility(View.VISIBLE);
        }else{
            blogimage.setVisibility(View.GONE);
        }
        
        // Same rule for the sound icon, based on Have_sound.
        if(null != bloginfo.getHave_sound() && bloginfo.getHave_sound().equals("1")){
            blogvoice.setVisibility(View.VISIBLE);
        }else{
            blogvoice.setVisibility(View.GONE);
        }
        // Overwritten on each bind so the row always maps to the item it currently shows.
        convertView.setTag(bloginfo);
        return convertView;
    }

}
