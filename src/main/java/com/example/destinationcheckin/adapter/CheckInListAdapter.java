/*
 * Binds a list of CheckInEntity rows to ViewCheckInUnit views, reusing recycled views and passing
 * each unit its entity and position.
 */
package com.example.destinationcheckin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.destinationcheckin.entity.CheckInEntity;
import com.example.destinationcheckin.widget.ViewCheckInUnit;

import java.util.List;

public class CheckInListAdapter extends BaseAdapter {
    private List<CheckInEntity> checkInEntities;
    private Context context;


    public CheckInListAdapter(List<CheckInEntity> entityList, Context context) {
        this.checkInEntities = entityList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return checkInEntities.size();
    }

    @Override
    public CheckInEntity getItem(int position) {
        return checkInEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null list or an out-of-range position, convertView comes back unchanged.
        if (checkInEntities != null) {
            if (position < checkInEntities.size()) {
                if (convertView == null) {
                    // Every view this adapter creates is a ViewCheckInUnit, so casting a recycled
                    // convertView holds.
                    convertView = new ViewCheckInUnit(context);
                }
                ViewCheckInUnit view = (ViewCheckInUnit) convertView;
                CheckInEntity checkInEntity = getItem(position);
                view.setData(checkInEntity, position);
            }
        }
        return convertView;
    }

    /**
     * Replaces the list reference and asks the attached list to redraw.
     */
    public void setData(List<CheckInEntity> entityList) {
        this.checkInEntities = entityList;
        notifyDataSetChanged();
    }
}
