/*
 * Fills the history rows of an approval. Each row shows a status label looked up in a string-array
 * resource, a formatted creation time, the actor's name and an optional message. Rows are reused
 * when the list passes a convertView, and every field is rewritten for the new position.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.R;
import com.pridatra.moa.model.ApproveHistoryInfo;
import com.pridatra.moa.util.MoaUtil;

import java.util.List;

public class ApproveHistoryListAdapter extends ArrayAdapter<ApproveHistoryInfo>{

    private LayoutInflater mInflater;
    private List<ApproveHistoryInfo> mItemList;
    private int mLayout = 0;
    
    private static final String TAG = "ApproveHistoryListAdapter";
    
    public ApproveHistoryListAdapter(Context context, int row_layout,
            List<ApproveHistoryInfo> itemList) {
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

        // Position indexes the same list that was given to the superclass.
        ApproveHistoryInfo approveHistoryInfo = mItemList.get(position);
        
        //找到列表item中的TextView
        TextView status = (TextView) convertView.findViewWithTag("moa_approve_detail_history_status");
        TextView time = (TextView) convertView.findViewWithTag("moa_approve_detail_history_time");
        TextView name = (TextView) convertView.findViewWithTag("moa_approve_detail_history_name");
        TextView content = (TextView) convertView.findViewWithTag("moa_task_detail_history_replay_content");
        
        //按状态码取对应的显示文本
        String[] typearray =  getContext().getResources().getStringArray(R.array.moa_approve_type);
        // The status string is a numeric index into moa_approve_type, e.g. "2" selects the third
        // label; a non-numeric status throws NumberFormatException and an index past the end of
        // the array throws ArrayIndexOutOfBoundsException.
        int type = Integer.parseInt(approveHistoryInfo.getStatus());
        status.setText(typearray[type]);
        String timestr = MoaUtil.getStrTime(approveHistoryInfo.getCreated());
        time.setText(timestr);
        
        name.setText(approveHistoryInfo.getName());
        // A null message or the literal text "null" shows an empty line; the explicit reset
        // matters because a recycled row would otherwise keep the previous message.
        if(null == approveHistoryInfo.getMessage() || approveHistoryInfo.getMessage().equals("null")){
            content.setText("");
        }else{
            content.setText(approveHistoryInfo.getMessage());
        }
        
        return convertView;
    }

}
