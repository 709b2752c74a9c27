/*
 * Shows a blank activity whose only content is an alert dialog with a fixed title and message,
 * opened after a crash log is saved. Pressing the button or cancelling the dialog finishes the
 * activity. The "post_data" extra is only logged and passed to the dialog method.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class MoaQuickReportDialog extends Activity {
	
	private static final String LOG_TAG = "MoaQuickReportDialog";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new View(this));
		final String post_data = getIntent().getStringExtra("post_data");
			
		Log.d(LOG_TAG, "post_data:" + post_data);
		
		 // Posting to a Handler created here delays showing the dialog until onCreate has returned
		 // and the activity's window is set up.
		 Handler handler=new Handler();
				handler.post(new Runnable() {
			           public void run() {
			        	   showBugReportDialog(post_data);
			        	                 }
					});
	}
	
	private void showBugReportDialog(String post_data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MoaQuickReportDialog.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(R.string.moa_quick_report_title_name);
		builder.setMessage(R.string.moa_quick_report_content);
		// The button and cancelling both call finish, so leaving the dialog in either way also
		// closes the empty activity behind it.
		builder.setPositiveButton(R.string.social_chat_view_btn_text, new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
                finish();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();


			}
		});

		final AlertDialog dialog = builder.create();
		
		dialog.show();
		
	}


}
