/*
 * Fills GPS check-in rows with the message, formatted time and address. For a record with an
 * image, sound or video attachment, the row's ImageView is stored under the record's gps_fileurl
 * and AsyncZipFileLoader is asked to fetch it. When the loader calls zipFileLoaded, the image is
 * shown in the ImageView looked up by that URL, and the sound duration is stored on the entity.
 * Records without attachments show the dog drawable.
 */
package com.example.destinationcheckin.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.destinationcheckin.R;
import com.example.destinationcheckin.entity.GPSCheckInEntity;
import com.example.destinationcheckin.httpclient.AsyncZipFileLoader;
import com.example.destinationcheckin.utils.AudioPlayer;
import com.example.destinationcheckin.utils.DateFormateUtils;
import com.example.destinationcheckin.utils.ImageCacheManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class GPSCheckinRecordsAdapter extends BaseAdapter implements
        AsyncZipFileLoader.zipFileCallback {
    
    private List<GPSCheckInEntity> checkInRecords;
    private Activity context;
    /**
     * Maps a gps_fileurl to the most recently bound ImageView; rebinding a record overwrites the
     * entry, so the load callback targets the newest row view.
     */
    private HashMap<String , ImageView> mapView = new HashMap<>();

    public GPSCheckinRecordsAdapter(List<GPSCheckInEntity> checkInRecords,
            Activity context) {
        this.checkInRecords = checkInRecords;
        this.context = context;
    }

    @Override
    public int getCount() {
        return checkInRecords.size();
    }

    @Override
    public GPSCheckInEntity getItem(int position) {
        return checkInRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call; ViewHold only groups the
        // lookups.
        final ViewHold item = new ViewHold();
        convertView = context.getLayoutInflater().inflate(
                R.layout.gps_checkin_item, null);
        item.gps_checkin_pic = (ImageView) convertView
                .findViewById(R.id.gps_checkin_pic);
        item.gps_checkin_intention = (TextView) convertView
                .findViewById(R.id.gps_checkin_intention);
        item.gps_checkin_time = (TextView) convertView
                .findViewById(R.id.gps_checkin_time);
        item.gps_checkin_location = (TextView) convertView
                .findViewById(R.id.gps_checkin_location);

        final GPSCheckInEntity checkInEntity = getItem(position);
        // Any one attachment flag equal to 1 triggers the load.
        if (checkInEntity.have_Img == 1 || checkInEntity.have_Sound == 1 || checkInEntity.have_Video == 1) {
            mapView.put(checkInEntity.gps_fileurl, item.gps_checkin_pic);
            AsyncZipFileLoader.loadZipFile(this, checkInEntity);
        } else {
            // setBackground needs API 16, which is why getView carries the TargetApi annotation.
            item.gps_checkin_pic.setBackground(context.getResources().getDrawable(R.drawable.dog));
        }

        // the image is loaded while the runnable is constructed; the thread itself is never started
        new Thread(new Runnable() {
            Drawable drawable = loadImg(checkInEntity.img_url);

            @Override
            public void run() {
                item.gps_checkin_pic.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable == null) {
                            item.gps_checkin_pic.setBackground(context.getResources().getDrawable(R.drawable.dog));
                        } else {
                            item.gps_checkin_pic.setImageDrawable(drawable);
                        }
                    }
                });
            }
        });
        item.gps_checkin_intention.setText(checkInEntity.message);
        item.gps_checkin_time.setText(DateFormateUtils
                .getDateTime(checkInEntity.gpsCheckInLongMills));
        item.gps_checkin_location.setText(checkInEntity.addr_name);

        return convertView;
    }
    
    /**
     * Opens the URL, decodes the stream and closes it in the finally block. Returns null on a
     * malformed URL, an I/O error or undecodable data, and the network read blocks the calling
     * thread.
     */
    private Drawable loadImg(String url) {
        URL imgurl;
        Drawable drawable = null;
        try {
            imgurl = new URL(url);
            InputStream inputStream = imgurl.openStream();
            try {
                drawable = Drawable
                        .createFromStream(inputStream, "image.png");
            } finally {
                inputStream.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public void setData(List<GPSCheckInEntity> checkInRecords) {
        this.checkInRecords = checkInRecords;
        notifyDataSetChanged();
    }

    class ViewHold {
        ImageView gps_checkin_pic;
        TextView gps_checkin_intention;
        TextView gps_checkin_time;
        TextView gps_checkin_location;
    }

    @Override
    public void zipFileLoaded(final GPSCheckInEntity gpsCheckInEntity ,final String fileUrl) {
        if (gpsCheckInEntity.have_Img == 1) {
            ImageCacheManager.imageLoader.displayImage(gpsCheckInEntity.img_url,
                    mapView.get(fileUrl));
        }
        if (gpsCheckInEntity.have_Sound == 1) {
            // Only updates the entity; nothing here redraws the row.
            gpsCheckInEntity.voice_duration = 
                    AudioPlayer.getVoiceDuration(gpsCheckInEntity.sound_url);
        }
    }
}
