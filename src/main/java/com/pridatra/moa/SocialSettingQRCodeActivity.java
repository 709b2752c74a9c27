/*
 * Shows the user's invite QR code and lets the user save or share it through a long-press context
 * menu. onCreate encodes the invite URL plus the user's uid into a 500x500 code, draws the company
 * name onto the bitmap and keeps it in qrBitmap. Both menu actions write that bitmap out as a
 * JPEG; sharing saves a fresh file first and then offers it to other apps through a chooser.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @Description: 我的二维码
 */
public class SocialSettingQRCodeActivity extends Activity {
    private View mainView;
    private View adContentView;
    /**
     * Bitmap shown on screen; set in onCreate and reused by both context-menu actions.
     */
    private Bitmap qrBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        adContentView = ResourceUtil.getView(this,R.layout.social_moa_setting_qrcode_content);
        
        FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
        gnbView.setVisibility(View.GONE);
        FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
        // Both the gnb and the shared topbar are hidden; the content layout supplies its own back
        // button.
        topBarView.setVisibility(View.GONE);
        FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
        contentView.addView(adContentView);
        setContentView(mainView);
        
        ImageView backImage = (ImageView)adContentView.findViewById(R.id.recorder_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialSettingQRCodeActivity.this.finish();
            }
        });
        TextView companyName = (TextView)adContentView.findViewWithTag("social.moa.setting.profile.company.name");
        companyName.setText(ResourceUtil.getMyCompanyName(MoaUtil.getContext()));
        ImageView qrImage = (ImageView)adContentView.findViewWithTag("social.moa.setting.qrcode");
        // The encoded text is the invite page URL with the uid as a query parameter, built as base
        // + '?uid=' + uid.
        String uAgent = UrlUtil.getUrl("api/mobile/invite.php");
		uAgent += "?uid=" + ResourceUtil.getMyUid(getApplicationContext());
        qrBitmap=MoaUtil.generateQRCode(uAgent, 500, 500);
        qrBitmap = MoaUtil.drawTextToBitmap(this,qrBitmap,ResourceUtil.getMyCompanyName(MoaUtil.getContext()));
        qrImage.setImageBitmap(qrBitmap);
        
        // Registering the image makes a long press open the menu built in onCreateContextMenu.
        registerForContextMenu(qrImage);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	menu.setHeaderTitle("文件操作");
    	// Item ids 1 (save) and 2 (share) are the ones matched in onContextItemSelected.
    	menu.add(0, 1, 0, "保存");
    	menu.add(0, 2, 0, "分享");
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
	   	if(item.getItemId() == 1){
	   		String result = saveImageToExternalStoragePublicPicture(qrBitmap);
	   		if(result != null){
	   			Toast.makeText(this, "保存至：" + result, Toast.LENGTH_SHORT).show();
	   		}else{
	   			Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
	   		}
	    	return true;
    	}
    	if(item.getItemId() == 2){
    		// Each share writes a new file, since the file name comes from the current time.
    		String resultStr = saveImageToExternalStoragePublicPicture(qrBitmap);
    		if(resultStr != null){
    			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    			emailIntent.setType("image/jpeg");
    			// The saved file is handed over as a file Uri with the image/jpeg type.
    			Uri uri = Uri.fromFile(new File(resultStr));
    			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
    			startActivity(Intent.createChooser(emailIntent, "分享到……"));

   		}else{
   			Toast.makeText(this, "无法分享!", Toast.LENGTH_SHORT).show();
   		}
    	return true;
    	}
    	// Other items are left to default handling.
    	return false;
    } 
    
    /**
     * Writes the bitmap as a JPEG at quality 85 into the public Pictures folder under a
     * millisecond-timestamp name and asks the media scanner to index it. Returns the absolute
     * path, or null if any step throws; the exception itself is discarded.
     */
    private String saveImageToExternalStoragePublicPicture(Bitmap bm){
    	String resultStr = null;
    	File resultFile = null;
    	File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(path, System.currentTimeMillis() + ".jpg");
    	
    	try{
    		// The mkdirs result is ignored; a folder that cannot be created shows up as an
    		// exception when the stream is opened.
    		path.mkdirs();

    		FileOutputStream os = new FileOutputStream(file);
    		bm.compress(Bitmap.CompressFormat.JPEG, 85, os);
    		os.flush();
    		os.close();
			
    		MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null, null);
			
    		// resultFile is set only after the stream is closed and the scan requested, so any
    		// earlier exception yields null.
    		resultFile = file;
    	}catch(Exception e){

    	}
    	if(resultFile != null){
    		resultStr = resultFile.getAbsolutePath();
    	}
    	
    	return resultStr;
    }
}
