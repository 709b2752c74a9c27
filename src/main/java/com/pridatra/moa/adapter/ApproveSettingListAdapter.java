/*
 * Lists approval settings with edit and delete actions that call back into the hosting
 * MoaApprovesettingActivity. getView stores the row's current position in a ViewHolder set as the
 * row's tag. Two shared click listeners walk up from the clicked view to that row and read the
 * position back before calling deleteItem or editItem. Each row shows either a reimbursement limit
 * or a leave-day limit, depending on the approve type, and release() clears the activity
 * reference.
 */
package com.pridatra.moa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pridatra.moa.MoaApprovesettingActivity;
import com.pridatra.moa.R;
import com.pridatra.moa.model.ApproveSettingInfo;

import java.util.List;

public class ApproveSettingListAdapter extends ArrayAdapter<ApproveSettingInfo>{

    private LayoutInflater mInflater;
    private List<ApproveSettingInfo> mItemList;
    private int mLayout = 0;
    /**
     * Last position acted on by a click; both listeners write it before calling the activity.
     */
    private int currPosition;
    private static final String TAG = "CompanysListAdapter";
    /**
     * The constructor casts its context to this activity, so building the adapter from any other
     * context throws ClassCastException.
     */
    private MoaApprovesettingActivity activity;
    
    //点击删除的事件
    private View.OnClickListener deleteListenter = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The clicked button must sit exactly three levels below the row root, because the
            // third parent's tag is the ViewHolder written in getView; changing the nesting in the
            // layout breaks this lookup.
            ViewHolder viewHolder = (ViewHolder) (((ViewGroup)v.getParent().getParent().getParent()).getTag()); 
            currPosition = viewHolder.position;
            activity.deleteItem(currPosition);
        }
        
    };
    
    //点击修改的事件
    private View.OnClickListener editListenter = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Same three-level climb as delete, so both buttons need the same nesting depth.
            ViewHolder viewHolder = (ViewHolder) (((ViewGroup)v.getParent().getParent().getParent()).getTag()); 
            currPosition = viewHolder.position;
            activity.editItem(currPosition);
        }
        
    };
    

    public ApproveSettingListAdapter(Context context, int row_layout,
            List<ApproveSettingInfo> itemList) {
        super(context, row_layout, itemList);
        activity = (MoaApprovesettingActivity) context;
        mLayout = row_layout;
        mItemList = itemList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView =  mInflater.inflate(mLayout, parent, false);
        }else{
            // A recycled row already carries the ViewHolder set on it earlier, so only its
            // position is overwritten.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Updated on every bind so a recycled row reports its current position, e.g. a row first
        // shown at 0 and reused at 7 sends 7 to the activity.
        viewHolder.position = position;
        ApproveSettingInfo ApproveSettingInfo = mItemList.get(position);
        
        //找到列表item中的TextView
        TextView project = (TextView) convertView.findViewWithTag("moa_approve_setting_project");
        TextView name = (TextView) convertView.findViewWithTag("moa_approve_setting_name");
        TextView department = (TextView) convertView.findViewWithTag("moa_approve_setting_department");
        TextView value = (TextView) convertView.findViewWithTag("moa_approve_setting_value");
        
        TextView edit = (TextView) convertView.findViewWithTag("moa_approve_setting_edit");
        TextView delete = (TextView) convertView.findViewWithTag("moa_approve_setting_delete");
        
        TextView valueHint = (TextView) convertView.findViewWithTag("moa_approve_setting_value_hint");
        
        //为编辑类型TextView设置点击事件
        delete.setOnClickListener(deleteListenter);
        edit.setOnClickListener(editListenter);
        
        //处理数据
        if(ApproveSettingInfo.getApprove_type().equals("money")){
            valueHint.setText(R.string.moa_reimbursement_limit_hint);
            project.setText(":"+getContext().getText(R.string.moa_approve_reimbursement));
            value.setText(":"+ApproveSettingInfo.getApprove_max());
            
        }else{
            valueHint.setText(R.string.moa_leave_days_hint);
            project.setText(":"+getContext().getText(R.string.moa_approve_leave));
            value.setText(":"+ApproveSettingInfo.getApprove_max());
        }
        name.setText(":"+ApproveSettingInfo.getA_name());
        department.setText(":"+ApproveSettingInfo.getDepartment());
        
        // Set on every call, after binding; the listeners read this tag when clicked.
        convertView.setTag(viewHolder);
        
        return convertView;
    }

    /**
     * Holds only the row position; the views themselves are looked up by tag on each bind.
     */
    class ViewHolder
    {
        int position;
    }
    
    /**
     * Call when the activity goes away so the adapter stops holding it; edit or delete clicks must
     * not arrive after this.
     */
    public void release(){
        activity = null;
    }
    
}
