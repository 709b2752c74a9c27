// Stand-in for the Baidu Map SDK (not served): a view that draws a plain placeholder instead of
// map tiles (a solid colour with the centre coordinates and the marker count as text).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class MapView extends ViewGroup {

    private final BaiduMap mBaiduMap;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        mBaiduMap = new BaiduMap(this, options != null ? options.mapStatus : null);
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    /**
     * Does nothing here, unlike the Baidu SDK, where it shows or hides the map's zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty here, unlike the Baidu SDK, whose MapView needs these lifecycle calls forwarded to
     * resume, pause and release the map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float line = mTextPaint.getTextSize() * 1.5f;
        float y = getHeight() / 2f - line / 2;
        canvas.drawText("地图", x, y, mTextPaint);
        LatLng center = mBaiduMap.getMapStatus().target;
        MyLocationData myLocation = mBaiduMap.getShownLocationData();
        String text;
        if (center != null) {
            text = String.format(Locale.US, "%.6f,%.6f", center.latitude, center.longitude);
        } else if (myLocation != null) {
            text = String.format(Locale.US, "%.6f,%.6f", myLocation.latitude, myLocation.longitude);
        } else {
            text = "-";
        }
        int markers = mBaiduMap.getOverlays().size();
        if (markers > 0) {
            text = text + "  (" + markers + ")";
        }
        canvas.drawText(text, x, y + line, mTextPaint);
    }
}
