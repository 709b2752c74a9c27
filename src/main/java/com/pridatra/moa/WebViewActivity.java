/*
 * Hosts a web page in a WebView under a custom top bar, and turns links of the form
 * zdjs::command?param into native actions: a toast, photo upload, sharing, a chat, or closing with
 * a result for the caller. Other links reload inside the same WebView, while tel: and sms: links
 * go to the dialer and messaging intents. Camera or gallery photos arrive in onActivityResult, are
 * compressed into imageFiles, and are then uploaded one at a time, with each stored path handed
 * back to the page through add_img. onPageFinished tracks the last two loaded URLs for the custom
 * back step and switches the top-bar buttons by URL.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.ValueCallback;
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

import com.example.destinationcheckin.httpclient.AsyncHttpClient;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;
import com.pridatra.moa.util.WebShare;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements OnClickListener{
	/**
	 * Passed to the gallery picker as key_max in getImage.
	 */
	public final static int MAX_IMAGE_SELECT = 3;
	/**
	 * Request code that pairs the generic file chooser opened for the page with its branch in
	 * onActivityResult.
	 */
	private final static int FILECHOOSER_RESULTCODE = 101;
	private View mainView;
	private String webUrl;
	private String title;
	private ProgressBar progressBar;
	private WebView mWebView;
	private View adContentView;
	private View adTopbarView;
	WaitDialog waiting = new WaitDialog();
	private TextView titleView;
	private ImageView topRightImg;
	private Button topRightBtn;
	private TextView topRightText;
	
	/**
	 * Temporary file the camera is asked to write to; when it is null, the camera result branch
	 * falls back to MoaUtil.getLastImage.
	 */
	private Uri cameraImageUri;
	/**
	 * Set when a page link is loaded inside this WebView, and cleared by the next back press,
	 * which then reloads previousUrl once instead of leaving.
	 */
	private boolean isBack = false;
	/**
	 * Upload queue: getImage empties it and resets currentPhotoIndex, onActivityResult fills it,
	 * and uploadNextPhoto walks it by currentPhotoIndex.
	 */
	private ArrayList<String> imageFiles = new ArrayList<String>();
    private int currentPhotoIndex = 0;
    
    private TextView lastPage;
    private TextView nextPage;
    private TextView refreshPage;
    
    /**
     * Shifted in onPageFinished, where previousUrl takes the old currentUrl; after pages A then B
     * finish, previousUrl is A and currentUrl is B.
     */
    private String previousUrl;
    private String currentUrl;
    
    /**
     * Pending chooser callbacks; each is answered once in onActivityResult and then nulled, so a
     * later result cannot reach it again.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

	private AsyncHttpClient client = new AsyncHttpClient();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Must come before setContentView further down, since window features cannot be requested
        // after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        webUrl = getIntent().getStringExtra("KEY_EXTRA_WEBVIEW_URL");
        title = getIntent().getStringExtra("KEY_EXTRA_WEBVIEW_TITLE");
        
        //Get main view
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.social_common_topbar, null);
		adContentView = ResourceUtil.getLayout(this,"moa_webview_content_layout");
		
		//Add top

		FrameLayout adNoticeTopbar = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		adNoticeTopbar.addView(adTopbarView);
				
		// load webview
		FrameLayout adNoticeContent = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		FrameLayout bottom = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		bottom.setVisibility(View.GONE);
		
		adNoticeContent.addView(adContentView);
		
		if (webUrl.indexOf("http://") < 0 && webUrl.indexOf("https://") < 0) {
			webUrl = "http://" + webUrl;
		}

        mWebView = (WebView) adContentView.findViewById(R.id.moa_webview);

        WebSettings mWebSettings = mWebView.getSettings();
        
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setCacheMode(0);
        mWebSettings.setSavePassword(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(false);
        // This local name shadows the HTTP client field only inside onCreate.
        final WebChromeClient client = new WebChromeClientImpl();
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.requestFocus();
		mWebView.setWebViewClient(new LinkWebViewClient());
		mWebView.setWebChromeClient(client);
		
        
		// Both URL slots start at the entry page; onPageFinished shifts them from there.
		mWebView.loadUrl(webUrl);
		previousUrl = webUrl;
        currentUrl = previousUrl;	
        
        setContentView(mainView);
		// init runs after loadUrl; the page callbacks that touch progressBar and titleView arrive
		// on the UI thread after onCreate returns, and by then init has set those views.
		init();
				
	}

	/**
	 * Binds the views that the top bar and the page callbacks use later, hides all three
	 * right-hand top-bar controls, and wires the back, forward and refresh controls to onClick.
	 */
	private void init() {
		progressBar = (ProgressBar) adContentView.findViewById(R.id.progress_loading);

		titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(title);
		
		
		topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightText = (TextView) adTopbarView.findViewWithTag("top_right_tv");
		
		topRightImg.setVisibility(View.GONE);
		topRightBtn.setVisibility(View.GONE);
		topRightText.setVisibility(View.GONE);
		
		showLeftArrow();
		
        lastPage = (TextView) adContentView.findViewById(R.id.moa_webview_lastpage);
        nextPage = (TextView) adContentView.findViewById(R.id.moa_webview_nextpage);
        refreshPage = (TextView) adContentView.findViewById(R.id.moa_webview_refresh);
        
		lastPage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		refreshPage.setOnClickListener(this);
	}
	
	private void hideRightBarButtons() {
		topRightImg.setVisibility(View.GONE);
		topRightBtn.setVisibility(View.GONE);
		topRightText.setVisibility(View.GONE);
	}

	/**
	 * Used only when the finished URL contains hr.php; the image opens MoaAddMemberActivity.
	 */
	private void setRightBarButtonForHr() {
		topRightImg.setVisibility(View.VISIBLE);
		topRightBtn.setVisibility(View.GONE);
		topRightText.setVisibility(View.GONE);
		topRightImg.setImageResource(R.drawable.add_friend_image_selector);
        topRightImg.setOnClickListener(addInternalContactListener);
	}
	

	private OnClickListener addInternalContactListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WebViewActivity.this, MoaAddMemberActivity.class);
			intent.putExtra("KEY_EXTRA_ADD_MEMBER_FROM_REGISTER", false);
			startActivity(intent);
		}

	};
	
	/**
	 * Used on member_list pages; the text control calls onBackPressed, so it follows the same
	 * isBack and title rules as the hardware back key.
	 */
	private void setupRightBarButtonItemForFinish() {
		topRightImg.setVisibility(View.GONE);
		topRightBtn.setVisibility(View.GONE);
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setText("完成");
		topRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 WebViewActivity.this.onBackPressed();
            }
        });
    }
    
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");

    	topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A page whose title text equals this string closes through closeAndRefresh, so
            	// the caller receives refresh=true instead of a plain finish.
            	if (titleView.getText().toString().equals("新建任务")) {
            		closeAndRefresh();
            	} else {
            		finish();
            	}
            }
        });
    }	

	@Override
	public void onBackPressed() {
		// The first press after an in-page link reloads previousUrl and clears the flag, and the
		// next press falls through to closing. Example: entry page A, link to B finished, back
		// loads A with isBack false; back again closes, or returns refresh for the special title.
		if (isBack){
			isBack = false;
			mWebView.loadUrl(previousUrl);
		} else {
			if (titleView.getText().toString().equals("新建任务")) {
				closeAndRefresh();
			} else {
				super.onBackPressed();
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Back and forward step through the WebView's own history, which is separate from the
		// previousUrl step used by onBackPressed.
		if (v.getId() == R.id.moa_webview_lastpage){
			if (mWebView.canGoBack())
				mWebView.goBack();
		} else if (v.getId() == R.id.moa_webview_nextpage){
			if (mWebView.canGoForward())
				mWebView.goForward();
		} else if (v.getId() == R.id.moa_webview_refresh){
			mWebView.reload();
		}
        
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
     	// Answers whichever chooser callback is pending. A cancelled pick or a missing intent
     	// yields null, and the multi-file callback then gets null rather than an empty array.
     	if (requestCode == FILECHOOSER_RESULTCODE) {
         if (null == mUploadMessage && null == mFilePathCallback)
        	 return;
         Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
         if (mUploadMessage != null) {
        	 mUploadMessage.onReceiveValue(result);
        	 mUploadMessage = null;
         }
         if (mFilePathCallback != null) {
        	 mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
        	 mFilePathCallback = null;
         }
       } else if (requestCode == 100059)
        {
        	try {
	            if (resultCode == RESULT_OK)
	            {
	                if (intent != null && intent.getExtras() != null )
	                {
	                	// Each selected PhotoModel is compressed by MoaUtil.compressImage with 480
	                	// * 800 and then saved; photos that compress to null are dropped, so
	                	// choosing 3 with one failing queues 2.
	                	List<PhotoModel> photos = (List<PhotoModel>) intent.getExtras().getSerializable("photos");
	                	if (photos != null && !photos.isEmpty())
	                	{
	                		for (int i = 0; i < photos.size(); ++i) {
	                			Bitmap bmp = MoaUtil.compressImage(photos.get(i).getOriginalPath(), 480 * 800); 
	                			if (bmp != null) {
	                				String filename = MoaUtil.saveBmp(bmp, photos.get(i).getOriginalPath());
	                				imageFiles.add(filename);
	                			}
	                		}

	                		// Uploading starts only after the whole selection is queued, so
	                		// uploadNextPhoto sees the final count.
	                		uploadPhotos();
	                	}
	                }
	                return;
	            }
        	} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
			}
        } else if(requestCode == 100060) {
        	if (resultCode == RESULT_OK)
    		{
                try {
                	String imagePath;
                	if (cameraImageUri == null)
                		imagePath = MoaUtil.getLastImage(WebViewActivity.this);
                	else
                		imagePath = cameraImageUri.getPath();
                	Bitmap bmp = MoaUtil.compressImage(imagePath, 480 * 800);
        			if (bmp != null) {
        				String filename = MoaUtil.saveBmp(bmp, imagePath);
        				imageFiles.add(filename);
        				uploadPhotos();
        			} else {
        				Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
        			}
                } catch (Exception e) {
    				Toast.makeText(getApplicationContext(), R.string.moa_clear_content_has_delete, Toast.LENGTH_SHORT).show();
                } 
    		}
        }
    }
        
	
	/**
	 * Resets the queue before offering camera or gallery, so each upload_photos command starts
	 * from an empty list at index 0.
	 */
	private void getImage() {
		imageFiles.clear();
		currentPhotoIndex = 0;
		String[] arrayChoose = new String[]{getString(R.string.social_my_profile_photo_setting_camera_btn), getString(R.string.social_my_profile_photo_setting_gallery_btn)};

		new AlertDialog.Builder(this)
		.setTitle("选择照片")
		.setItems(arrayChoose, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0){
					ContentValues values = new ContentValues(); 
					values.put(MediaStore.Images.Media.TITLE, "temp_image"); 
					values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg"); 

					Intent intent = new Intent();
					try {
						// The camera writes into a new temp file under MoaUtil.SD_HOME_DIR; if
						// that file cannot be created, the camera is not launched and the dialog
						// just closes.
						cameraImageUri = Uri.fromFile(File.createTempFile(".abcd_",
						".jpg", new File(MoaUtil.SD_HOME_DIR)));
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
						startActivityForResult(intent, 100060);
					} catch (IOException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				} else if (which == 1) {
					Intent intent = new Intent(WebViewActivity.this, PhotoSelectorActivity.class);
					intent.putExtra("key_max", MAX_IMAGE_SELECT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, 100059);
					dialog.dismiss();
				}
			}  
		})
		.create().show();
	}
	
    /**
     * Posts one file with type bus to api/upload_file.php and skips a missing or empty file.
     * Success, failure and skip each call uploadNextPhoto, which keeps the chain moving until the
     * queue ends.
     */
    public void uploadFile(String path) throws Exception {
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
        	RequestParams params = new RequestParams();
        	params.put("push_file", file);
        	params.put("type", "bus");
       	 	client.post(UrlUtil.getUrl("api/upload_file.php"), 
       			 	params,new JsonHttpResponseHandler(){
		            	@Override
		            	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		            		// Only a status of 20000 with a content object sends file_path to the
		            		// page's add_img function; the next upload follows in either case.
		            		if (response.optInt("status") == 20000) {
		            			JSONObject json = response.optJSONObject("content");
		            			if (json != null) {
		            				String imagePath = json.optString("file_path");
		            				// escape for the single-quoted JS string literal
		            				String escapedPath = imagePath.replace("\\", "\\\\").replace("'", "\\'");
		            				String js = String.format("javascript:add_img('%s')", escapedPath);
		            				mWebView.loadUrl(js);
		            			}
		            		}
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
     * Takes the file at currentPhotoIndex and advances the index before uploading. With 3 files it
     * uploads indices 0, 1 and 2, and on the fourth call (3 >= 3) it closes the wait dialog. An
     * upload that throws skips straight to the next file.
     */
    private void uploadNextPhoto() {
    	if (currentPhotoIndex >= imageFiles.size()) {
    		if (waiting != null) {
    			waiting.close();
    		}
    	} else {
    		String filePath = imageFiles.get(currentPhotoIndex++);
            try {
            	 uploadFile(filePath);
            } catch (Exception ex) {
            	uploadNextPhoto();
            }
    	}
    }
    
    /**
     * An empty queue shows no dialog and starts no upload.
     */
    private void uploadPhotos() {
    	if (imageFiles.size() > 0) {
    		waiting.show(WebViewActivity.this);
    		uploadNextPhoto();
    	}
	}
    
	/**
	 * Routes both file-chooser entry points through one ACTION_GET_CONTENT chooser of any type;
	 * the result arrives in onActivityResult under FILECHOOSER_RESULTCODE.
	 */
	private class WebChromeClientImpl extends WebChromeClient
	{
		 public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	         openFileChooser(uploadMsg, null, null);
	      }

	      public void openFileChooser(ValueCallback uploadMsg, String acceptType)  {
	         openFileChooser(uploadMsg, acceptType, null);
	      }

	      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	         mUploadMessage = uploadMsg;  
	         Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	         i.addCategory(Intent.CATEGORY_OPENABLE);  
	         i.setType("*/*");  
	         WebViewActivity.this.startActivityForResult(  
	         Intent.createChooser(i, "请选择要上传的文件"),   FILECHOOSER_RESULTCODE );   
      }

	      @Override
	      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
	    		  FileChooserParams fileChooserParams) {
	         mFilePathCallback = filePathCallback;
	         // The same chooser; with no single-file callback its answer goes to mFilePathCallback.
	         openFileChooser(null, "*/*", null);
	         // Returning true tells the WebView that this code will answer the callback.
	         return true;
	      }
		
	}

	/**
	 * Parses a query such as title=Hi%20there&url=x into a map, splitting each pair at its first
	 * '=' and URL-decoding the value as UTF-8, so title becomes Hi there. Pairs without '=' are
	 * skipped, absent keys reach WebShare as null, and img is parsed to a Uri only when present.
	 */
	private void webShare(String params) {
		String arrParams[] = params.split("&");
		HashMap<String, String> dicParams = new HashMap<String, String>();
		for (String s : arrParams) {
			String dicArray[] = s.split("=", 2);
			if (dicArray.length < 2)
				continue;
			try {
				dicParams.put(dicArray[0], URLDecoder.decode(dicArray[1], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
        WebShare
        	.getInstance()
        	.share(
        			WebViewActivity.this,
        			dicParams.get("title"),
        			dicParams.get("content"),
        			dicParams.get("url"),
        			dicParams.get("img") == null ? null : Uri.parse(dicParams.get("img"))
        	);

	}
    
    /**
     * Returns the raw parameter string to the caller as the filter extra, then closes.
     */
    private void addBussinessFilter(String params) {
    	Intent data = new Intent();
    	data.putExtra("filter", params);
    	setResult(RESULT_OK, data);
    	finish();
    }
    
    /**
     * Shared by the special-title back path and by the close_refresh and refresh_list commands.
     */
    private void closeAndRefresh() {
    	Intent data = new Intent();
    	data.putExtra("refresh", true);
    	setResult(RESULT_OK, data);
    	finish();
    }
    
	/**
	 * Opens ChatActivity for the given id, taking the member name from the local contact database,
	 * or an empty name when no contact is found.
	 */
	private void chatWith(String jid) {
		Intent intent = new Intent();
		intent.putExtra("KEY_EXTRA_CHAT_TYPE", 1);
		intent.putExtra("KEY_EXTRA_MEMBER_ID", jid);
		MoaDBContact contact = MoaDBHelper.getInstance(this).queryContact(jid);
		if (contact != null) {
			intent.putExtra("KEY_EXTRA_MEMBER_NAME", contact.getMemberName());
		} else {
			intent.putExtra("KEY_EXTRA_MEMBER_NAME",  "");
		}
		
		intent.setClass(this, ChatActivity.class);
		startActivity(intent);
	}    
    
	
	private class LinkWebViewClient extends WebViewClient {
		
		@Override
	     public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
	         super.onPageStarted(view, url, favicon);
	     }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
			} else if (url.startsWith("sms:")) {
				Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(it);
			} else {
				// Command links look like zdjs::share?title=A. Splitting on :: gives zdjs and
				// share?title=A, and splitting that on a literal ? gives the command share and its
				// parameter string. Both the prefix and the command match ignore case.
				String[] components = url.split("::");
				if (components != null && components.length > 0) {
					if (components[0].equalsIgnoreCase("zdjs")) {
						String commandArray[] = components[1].split("[?]");
						if (commandArray != null && commandArray.length > 0) {
							String command = commandArray[0];
							if (command.equalsIgnoreCase("alert")) {
								String param = commandArray[1];
								Toast.makeText(WebViewActivity.this, param, Toast.LENGTH_SHORT).show(); 
							} else if (command.equalsIgnoreCase("upload_photos")) {
								getImage();
							} else if (command.equalsIgnoreCase("share")) {
								String params = commandArray[1];
								webShare(params);
							} else if (command.equalsIgnoreCase("bfilter")) {
								String params = commandArray[1];
								addBussinessFilter(params);
							} else if (command.equalsIgnoreCase("chat")) {
								String params = commandArray[1];
								chatWith(params);
							} else if (command.equalsIgnoreCase("close_refresh")) {
								closeAndRefresh();
							} else if (command.equalsIgnoreCase("refresh_list")) {
								closeAndRefresh();
							} 
								
						}						
					} else {
						// Other links load in this WebView and arm the one-step back reload in
						// onBackPressed.
						view.loadUrl(url);
						isBack = true;
					}
				} else {
					view.loadUrl(url);
					isBack = true;
				}
			}
			return true;
		}
		
		@Override
	     public void onPageFinished(WebView view, String url) {
	         progressBar.setVisibility(View.GONE);
	         super.onPageFinished(view, url);
	         // Each finished page shifts the URL pair, then resets the title and hides the
	         // right-hand buttons before any URL-specific button is added, so a button from one
	         // page does not stay on the next.
	         previousUrl = currentUrl;
	         currentUrl = url;
	         titleView.setText(title);
	         hideRightBarButtons();
	         
	         if (url.contains("member_list")){
	        	 titleView.setText("选择联系人");
	        	 setupRightBarButtonItemForFinish();
	         } else if (url.contains("hr.php")){
	        	 setRightBarButtonForHr();
	         }
		 }
	}
	
  	
	
}
