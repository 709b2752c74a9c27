/*
 * Hosts an approval web page in a WebView inside a shared main layout and keeps the native top bar
 * (title, right-hand text action, back arrow) in step with whichever page is loaded. Navigation
 * passes through LinkWebViewClient, where URL substrings pick the title and set isSubView; that
 * flag decides whether back reloads the start URL or leaves the activity. Links of the form
 * "zdjs::command?param" act as commands from the page: a toast, photo picking, or closing with
 * RESULT_OK. Picked or captured photos are compressed into imageFiles, then uploaded one after
 * another, and each returned server path is handed to the page's add_img function while a wait
 * dialog is shown.
 */
package com.pridatra.moa.office.approve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.R;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewApproveDetailActivity extends Activity
{
    private View mainView;
    private View adTopbarView;
    private View adContentView;
    
    private WebView mWebView;
    private TextView rightTv;
    private TextView titleView;
    private String title;
    /**
     * Given a scheme in onCreate if it lacks one, and reloaded whenever back leaves a sub view.
     */
    private String webUrl;
    /**
     * Appended to the do_approve URL by the right-hand action set in resetAction.
     */
    private String aid; //save aid
    /**
     * True while the WebView shows a page that back should leave by reloading webUrl rather than
     * by finishing the activity.
     */
    private boolean isSubView = false;
    private ProgressBar progressLoading;
    /**
     * Title restored when the "完成" action pops a sub page.
     */
    private String previousTitle;
    
    /**
     * Queue of compressed image files for the current upload batch; currentPhotoIndex is the next
     * entry to upload, and getImage resets both.
     */
    private ArrayList<String> imageFiles = new ArrayList<String>();
    private int currentPhotoIndex = 0;
    /**
     * Output file handed to the camera; null when no temp file could be created, in which case
     * onActivityResult falls back to MoaUtil.getLastImage.
     */
    private Uri cameraImageUri;

    
    /**
     * Shown by uploadPhotos and closed by uploadNextPhoto once the queue is exhausted.
     */
    WaitDialog waiting = new WaitDialog();
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this has to run before
        // setContentView below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        // webUrl and title are dereferenced without checks further down, so the starting intent
        // must supply both extras.
        aid = getIntent().getStringExtra("KEY_EXTRA_APPROVE_AID");
        webUrl = getIntent().getStringExtra("KEY_EXTRA_WEBVIEW_URL");
        title = getIntent().getStringExtra("KEY_EXTRA_WEBVIEW_TITLE");
        
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        // The topbar and content views are placed into the frames of mainView that carry the
        // "moa.main.topbar" and "moa.main.content" tags.
        adContentView = ResourceUtil.getLayout(this, "moa_webview_content_layout");

        //Show topbar
        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);

        FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");

        //Hide unnecessary layouts
        gnbView.setVisibility(View.GONE);
        
        //Show WebView content
        contentView.addView(adContentView);

        
        if (webUrl.indexOf("http://") < 0 && webUrl.indexOf("https://") < 0)
        {
            webUrl = "http://" + webUrl;
        }

        String url = webUrl;

        mWebView = (WebView) adContentView.findViewById(R.id.moa_webview);
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript is needed both for the page's own scripts and for the add_img call injected
        // after each upload.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);

        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NORMAL);

        mWebSettings.setSavePassword(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setVerticalScrollbarOverlay(true);

        // LinkWebViewClient routes every navigation through the title logic and the zdjs command
        // parser.
        mWebView.setWebViewClient(new LinkWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.requestFocus();
        
        // The load starts before the view is attached; WebViewClient callbacks are delivered later
        // on the UI thread, after onCreate has assigned progressLoading and called init.
        mWebView.loadUrl(url);

        // Must come before the activity-level findViewById calls below, which search the installed
        // content view.
        setContentView(mainView);

        findViewById(R.id.moa_webview_control).setVisibility(View.GONE);
        
        progressLoading = (ProgressBar) findViewById(R.id.progress_loading);
        
        // Runs last because it needs adTopbarView to be inflated and title to be read.
        init();
    }
    
    private void init()
    {

        //Show title
        titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
        titleView.setText(title);
        previousTitle = title;
        rightTv = (TextView)adTopbarView.findViewById(R.id.top_right_tv);
        // Only the detail-page title gets the right-hand approve action; any other starting title
        // leaves rightTv as the layout defines it.
        if (title.equals("审批详情"))
        {
	        resetAction();
        }
        
        
        // Hides the image and button on the right so that only the text action can appear there.
        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setVisibility(android.view.View.GONE);

        Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(android.view.View.GONE);

        
		showLeftArrow();
    }
    
    /**
     * Rebinds rightTv to the approve action; it is called again after each return from a sub view
     * because setSubViewActionBar replaces this listener.
     */
    private void resetAction()
    {
        rightTv.setText("操作");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // Produces the do_approve URL followed by "?uid=<current uid>&aid=<aid>", which is
		        // loaded into the same WebView instead of opening a new screen.
		        String url = UrlUtil.getUrl("/api/mobile/do_approve.php")+ "?uid="+ResourceUtil.getMyUid(NewApproveDetailActivity.this)+"&aid=" + aid;
		        mWebView.loadUrl(url);
		        // The action stays hidden on the operation page; the back paths make it visible
		        // again.
		        rightTv.setVisibility(View.GONE);
		        
		        titleView.setText("审批操作");
                previousTitle = "审批操作";
                
                // Marks the operation page as a sub view so that back reloads webUrl instead of
                // finishing.
                isSubView = true;
			}
		});
	}
    
	/**
	 * Gives the left arrow the same two-way behaviour as onBackPressed, switching on isSubView.
	 */
	private void showLeftArrow()
    {
    	ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isSubView) 
                {
                	//Load original web url
                	mWebView.loadUrl(webUrl);
            
                	rightTv.setVisibility(View.VISIBLE);
                	titleView.setText("审批详情");
                	previousTitle = "审批详情";
                	isSubView = false;
                	resetAction();
                }
                else
                {
                    // No result is set here, so the caller receives RESULT_CANCELED unless
                    // closeAndRefresh ran instead.
                    finish();
                }
            }
        });
    }
	
	@Override
    public void onBackPressed()
	{
		// Back never walks WebView history; from any sub view it reloads webUrl and restores the
		// detail title and action.
		if (isSubView) 
        {
            //Load original web url
            mWebView.loadUrl(webUrl);

            rightTv.setVisibility(View.VISIBLE);
            titleView.setText("审批详情");
            previousTitle = "审批详情";
            
            isSubView = false;
            
            resetAction();
        }
		else 
		{
			super.onBackPressed();
		}
	}
	
    /**
     * Used when a member_list page starts; "完成" steps back one entry in WebView history, restores
     * previousTitle and puts the approve action back.
     */
    private void setSubViewActionBar()
    {
        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setVisibility(android.view.View.GONE);

        Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(android.view.View.GONE);

        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("完成");
        rightTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
	    		rightTv.setText("操作");
                //Pop-up with old title
            	titleView.setText(previousTitle);
            	// Going back starts another page load, so onPageStarted runs again and can replace
            	// the title once more for the restored URL.
            	mWebView.goBack();
            	resetAction();
            }
        });
    }
    
    /**
     * Used for add_approve pages, where no right-hand control is shown at all.
     */
    private void setRootActionBar()
    {
        TextView topRightTextView = (TextView) adTopbarView.findViewById(R.id.top_right_tv);

        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setVisibility(android.view.View.GONE);

        Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(android.view.View.GONE);
        
        topRightTextView.setVisibility(View.GONE);
    }
    
    /**
     * RESULT_OK signals the calling screen that the approval data changed; both the close_refresh
     * and refresh_list commands lead here.
     */
    private void closeAndRefresh()
    {
    	setResult(RESULT_OK);
        finish();
    }
    
    /**
     * 100059 is the gallery request and 100060 the camera request, both started from getImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100059) {
            try {
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    @SuppressWarnings("unchecked")
                    List<PhotoModel> photos=(List<PhotoModel>) data.getExtras().getSerializable("photos");
                    if(photos != null && !photos.isEmpty()) {
                        for (int i = 0; i < photos.size(); i++) {
                            // Each photo is compressed and saved to a new file whose path is
                            // queued; photos that come back as null bitmaps are skipped without a
                            // message.
                            Bitmap bmp = MoaUtil.compressImage(photos.get(i).getOriginalPath(), 384000);
                            if (bmp != null) {
                                String filename = MoaUtil.saveBmp(bmp, photos.get(i).getOriginalPath());
                                imageFiles.add(filename);
                            }
                        }

                        // Uploading starts only after the whole selection is queued, so a single
                        // chain handles the batch.
                        uploadPhotos();
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 100060) {
            // camera
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String imagePath;
                    // Without a known output file, the most recent image reported by
                    // MoaUtil.getLastImage is used.
                    if (cameraImageUri == null) {
                        imagePath = MoaUtil.getLastImage(this);
                    } else {
                        imagePath = cameraImageUri.getPath();
                    }

                    Bitmap bmp = MoaUtil.compressImage(imagePath, 384000);
                    if (bmp != null) {
                        String filename = MoaUtil.saveBmp(bmp, imagePath);
                        imageFiles.add(filename);

                        uploadPhotos();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * Triggered by the page's upload_photos command; clearing the queue first means each batch
     * uploads only what was just picked.
     */
    private void getImage() {
        imageFiles.clear();
        currentPhotoIndex = 0;

        String[] arrayChoose = new String[] {
                getString(R.string.social_my_profile_photo_setting_camera_btn),
                getString(R.string.social_my_profile_photo_setting_gallery_btn)
        };
        new AlertDialog.Builder(this)
                .setTitle("选择照片")
                .setItems(arrayChoose, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes follow arrayChoose: 0 is the camera, 1 is the gallery.
                        if (which == 0) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, "temp_image");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                            Intent intent = new Intent();
                            try {
                                // With EXTRA_OUTPUT the camera writes to this temp file, and
                                // onActivityResult reads it back through cameraImageUri.getPath().
                                File tempFile=File.createTempFile(".abcd_",".jpg", new File(MoaUtil.SD_HOME_DIR));
                                cameraImageUri = Uri.fromFile(tempFile);
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                                startActivityForResult(intent, 100060);

                            } catch (IOException e) {
                                e.printStackTrace();
                                cameraImageUri = null;
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, 100060);
                            }
                            dialog.dismiss();
                        } else if (which == 1) {
                            //Gallery
                            Intent intent = new Intent(NewApproveDetailActivity.this, PhotoSelectorActivity.class);
                            intent.putExtra("key_max",1);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(intent, 100059);
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }
    
    /**
     * Every outcome (success with any status, HTTP failure, or a missing or empty file) ends in
     * uploadNextPhoto, which keeps the sequential chain moving until the queue is drained.
     */
    public void uploadFile(String filename) throws Exception {
        File uploadFile = new File(filename);
        if (uploadFile.exists() && uploadFile.length() > 0) {
            RequestParams params = new RequestParams();
            params.put("push_file", uploadFile);
            params.put("type", "bus");
            // The file goes up in the "push_file" field along with type "bus"; the JSON reply is
            // checked in onSuccess.
            MoaApplication.getInstance_2().getHttpClient().post(UrlUtil.getUrl("api/upload_file.php"), params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if(response.optInt("status") == 20000){
                        JSONObject json = response.optJSONObject("content");
                        if(json != null){
                            String imagePath = json.optString("file_path");
                            // Escape the path so it stays inside the JavaScript string literal
                            String safePath = imagePath.replace("\\", "\\\\").replace("'", "\\'");
                            final String js = String.format("javascript:add_img('%s')",safePath);
                            mWebView.loadUrl(js);
                        }
                    }
                    // Called outside the status check, so a reply whose status is not 20000 still
                    // moves on to the next file.
                    uploadNextPhoto();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    uploadNextPhoto();
                }
            });
        } else {
            uploadNextPhoto();
        }
    }

    /**
     * Post-increments the index before each upload. With two files, index 0 is sent, its callback
     * sends index 1, and the next callback finds 2 >= 2 and closes the dialog.
     */
    private void uploadNextPhoto() {
        if (currentPhotoIndex >= imageFiles.size()) {
            //Upload photos is completed
            if (waiting != null) {
                waiting.close();
            }
        } else {
            //Upload next photo
            final String filePath = imageFiles.get(currentPhotoIndex++);
            try {
                uploadFile(filePath);
            } catch (Exception e) {
                // A synchronous failure skips that file and recurses; the depth is bounded by the
                // number of queued files.
                uploadNextPhoto();
            }
        }
    }

    /**
     * The wait dialog is shown only when something is queued; an empty queue leaves the screen
     * unchanged.
     */
    private void uploadPhotos() {
        if (imageFiles.size() > 0) {

            waiting.show(this);
            uploadNextPhoto();
        }
    }

    
	private class LinkWebViewClient extends WebViewClient
	{
	    /**
	     * Conditions are tested in order and the first match wins, so a URL containing both
	     * "member_list" and "add_approve" is treated as member_list.
	     */
	    public void onPageStarted(WebView view, java.lang.String url, Bitmap favicon)
	    {
	        progressLoading.setVisibility(android.view.View.VISIBLE);

	        //Check sub view
	        if (url.contains("member_list"))
	        {
	            titleView.setText("选择审批人");
	            isSubView = true;
	            setSubViewActionBar();
	        }
	        else if (url.contains("add_approve"))
	        {
	            titleView.setText("添加申请");
	            isSubView = false;
	            setRootActionBar();
	        }
	        else if (url.contains("rate_approve")) 
			{
				// This branch does not touch isSubView; shouldOverrideUrlLoading sets it for
				// rate_approve links clicked inside the page.
				titleView.setText("查看进度");
				rightTv.setVisibility(View.GONE);
			}
	        super.onPageStarted(view, url, favicon);
	    }
	    
		@Override
		public void onPageFinished(WebView view, java.lang.String url)
		{
	        progressLoading.setVisibility(android.view.View.INVISIBLE);

			super.onPageFinished(view, url);
		}
		
		/**
		 * Returns true on every path, so the WebView never navigates by itself; ordinary links are
		 * loaded explicitly below, and onPageStarted still fires for them.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
            // Page commands arrive as "zdjs::command?param"
            String zdjsSchema = "zdjs";
            String [] paramsArr;
			// Example: "zdjs::alert?Saved" splits into ["zdjs", "alert?Saved"], then ["alert",
			// "Saved"], and shows the toast "Saved".
			paramsArr = url.split("::");
            if (paramsArr!=null && paramsArr.length>0){
                if(paramsArr[0].equalsIgnoreCase(zdjsSchema)){
                    String paramStr = paramsArr[1];
                    // The character class makes "?" a literal; as a bare regex it would be a
                    // quantifier.
                    paramsArr = paramStr.split("[?]");

                    if (paramsArr!=null && paramsArr.length>0)
                    {
                        String function = paramsArr[0];
                        if(function.equalsIgnoreCase("alert"))
                        {
                            String msg = paramsArr[1];
                            Toast.makeText(NewApproveDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else if (function.equalsIgnoreCase("upload_photos")) {
                            getImage();
                        } else if (function.equalsIgnoreCase("share")) {
                            String param = paramsArr[1];
                        } else if (function.equalsIgnoreCase("bfilter")) {
                            String param = paramsArr[1];
                        } else if (function.equalsIgnoreCase("chat")) {
                            String param = paramsArr[1];
                        }else if (function.equalsIgnoreCase("close_refresh"))
						{
							closeAndRefresh();
						}
						else if (function.equalsIgnoreCase("refresh_list"))
						{
							closeAndRefresh();
						}
						
                    }
                }else {
		            // Non-command link: after loading it, rate_approve marks a sub view so back
		            // returns to webUrl, and show_approve clears that mark and shows the approve
		            // action.
		            mWebView.loadUrl(url);
		            
		            if(url.contains("rate_approve"))
		            {
                        titleView.setText("审批进度");
                        rightTv.setVisibility(View.GONE);
                        isSubView = true;
		            }
		            else if(url.contains("show_approve"))
		            {
		            	rightTv.setVisibility(View.VISIBLE);
                        titleView.setText("审批详情");
                        isSubView = false;
		            }
                }

            }else {
	            mWebView.loadUrl(url);
	            
	            if(url.contains("rate_approve"))
	            {
                    titleView.setText("审批进度");
                    rightTv.setVisibility(View.GONE);
                    isSubView = true;
	            }
	            else if(url.contains("show_approve"))
	            {
	            	rightTv.setVisibility(View.VISIBLE);
                    titleView.setText("审批详情");
                    isSubView = false;
	            }
            }

			return true;
		}
	}
    
}
