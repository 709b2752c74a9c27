/*
 * Receives GCM client-library callbacks and turns pushed content into status-bar notifications and
 * app-wide EventBus events. Registration and unregistration results are shown to the user and
 * passed to the app server. The error callbacks log the error and display a message. The static
 * helpers need no service instance: addPushNotification stores a parsed push message, then either
 * logs the user out on an expel message or routes the message to a notification or a broadcast;
 * generateNotification builds a chat notification. Every notification here is posted with id 0, so
 * a new one replaces the previous one.
 */
package com.pridatra.moa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.util.GCMCommonUtilities;
import com.pridatra.moa.util.GCMServerUtilities;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.xmpp.XmppManager;

import de.greenrobot.event.EventBus;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        GCMCommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
        // The id is sent to the app server before the local cached copies are updated.
        GCMServerUtilities.register(context, registrationId);
        // Caches the id only when it is non-empty and differs from the one held; slot 0 of
        // REV_REG_IDS is overwritten alongside it so the two stay equal.
        if(registrationId!=null && !"".equals(registrationId) && !GCMCommonUtilities.MY_REG_ID_TEST.equals(registrationId)){
            GCMCommonUtilities.MY_REG_ID_TEST = registrationId;
            GCMCommonUtilities.REV_REG_IDS[0] = registrationId;
        }
    }

    /**
     * Method called when the GCM server unregisters the device.
     **/
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        GCMCommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        // Server unregistration is attempted only when the library still records this device as
        // registered on the server; otherwise the callback is only logged.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            GCMServerUtilities.unregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Method called when a GCM message is received
     **/
    @Override
    protected void onMessage(Context context, Intent intent) {
    }
    
    /**
     * Builds a notification from an already-parsed message. Unlike the String overload, it sets
     * CLEAR_TOP and SINGLE_TOP on the intent and does not attach the raw message text.
     */
    private static void DisplayToNotificationBar(Context context, MessageModel msg) {

        int icon = R.drawable.moa_icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);

        String title = context.getString(R.string.app_name);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(msg.getMessage())
                .setSmallIcon(icon)
                .setWhen(when)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        // set intent so it does not start a new activity
        Intent notificationIntent = new Intent(context, MoaMainActivity.class);
        // The parser's setting check is passed as a Boolean extra alongside the flag marking the
        // launch as coming from GCM.
        Boolean isSettingType = MessageParser.checkIfMsgForSetting(msg);
        notificationIntent.putExtra("KEY_EXTRA_IS_FROM_GCM", true);
        notificationIntent.putExtra("KEY_EXTRA_GCM_MESSAGE_TYPE", isSettingType);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the newest extras
        // replace those of an earlier notification.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Sets title, text and the tap intent on the built notification; this is where the content
        // intent gets attached.
        notification.setLatestEventInfo(context, title, msg.getMessage(), intent);

        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Id 0 is shared by every notification in this class, so the newest replaces the old one
        // and clearNotification removes it.
        notificationManager.notify(0, notification);

        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(100);
            
    }


    
    /**
     * Parses the raw text for the display string, but also passes the unparsed string as an extra
     * so the launched activity gets the full original message.
     */
    private static void DisplayToNotificationBar(Context context, String message) {
    	MessageModel msg = MessageParser.parseNotifyMessage(message);

        int icon = R.drawable.moa_icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);

        String title = context.getString(R.string.app_name);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(msg.getMessage())
                .setSmallIcon(icon)
                .setWhen(when)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        Intent notificationIntent = new Intent(context, MoaMainActivity.class);
        Boolean isSettingType = MessageParser.checkIfMsgForSetting(msg);
        notificationIntent.putExtra("KEY_EXTRA_IS_FROM_GCM", true);
        notificationIntent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE", message);
        notificationIntent.putExtra("KEY_EXTRA_GCM_MESSAGE_TYPE", isSettingType);
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, msg.getMessage(), intent);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(0, notification);

        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(100);
            
    }

    /**
     * Method called when receiving a push message
     *
     * @param context
     * @param systemJid
     * @param message
     * @param msgId
     */
    public static void addPushNotification(Context context, String systemJid, String message, 
    			String msgId) {
    	// The chat message id is attached and the message is stored first, so it is saved on both
    	// the expel path and the ordinary path.
    	MessageModel msg = MessageParser.parseNotifyMessage(message);
    	msg.setChatMessageId(msgId);
    	
    	MoaDBHelper.getInstance(context).insertPushMessage(msg);
    	
    	// An expel message logs the user out locally: cached account data and app info are
    	// removed, the core service is stopped and all notifications are cleared. Subscribers then
    	// receive HAS_BEEN_EXPEL with the message text; no PUSH_MESSAGE_UPDATE is posted on this
    	// path.
    	if(msg.getType().equals(MessageParser.NEW_MSG_TYPE_EXPEL)) {
    		
    		XmppManager.getInstance().setVCardNull();
    		// The other-client dialog sets this flag true when the user chooses re-login; an expel
    		// sets it false.
    		XmppManager.setIfReLogin(false);
    		ResourceUtil.removeAll(context.getApplicationContext());
    		MoaApplication.removeApproveInfo();
    		MoaApplication.removeCommunityTypeInfo();
    		MoaApplication.removeRegisterInfo();
    		MoaApplication.removeInviteRoomIDInfo();
    		Intent inte = new Intent(context.getApplicationContext(), MoaCoreService.class);
    		context.stopService(inte);
    		
    		clearAllNotification(context);
            EventBus.getDefault().post(
                            new NotifyEvent(NotifyEvent.EVENTTYPE.HAS_BEEN_EXPEL,
                                            msg.getMessage()));
        	
    	} else {

	        // With no message handler registered, the push goes to the status bar; otherwise it is
	        // broadcast on the core service's system-message action with the sender jid, raw text
	        // and id.
	        if (!MoaUtil.hasMessageHandler()) {
	            DisplayToNotificationBar(context, message);
	        } else {
	        	
	            Intent pushServerInt = new Intent("com.example.moa.MoaCoreService.ACTION_REV_SYSTEM_MESSAGE");
	            pushServerInt.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_FROM", systemJid);
	            pushServerInt.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE", message);
	            pushServerInt.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE_ID", msgId);
	            context.sendBroadcast(pushServerInt);
	        }
	        
	        // Posted on both non-expel routes, after the message has already been stored in the
	        // database.
	        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.EVENTTYPE.PUSH_MESSAGE_UPDATE));
	    }
    }

    /**
     * Method called on receiving a deleted message
     **/
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // The count of deleted messages is formatted into the resource text.
        String message = getString(R.string.gcm_deleted, total);
        GCMCommonUtilities.displayMessage(context, message);
    }

    /**
     * Method called on Error
     **/
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
        GCMCommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
    }

    /**
     * Method called on Recoverable Error
     **/
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        GCMCommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error,
                errorId));
        // Returning the superclass result keeps the library's default retry decision.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Create a notification to be shown in the status bar.
     */
    public static void generateNotification(Context context, String moaId, String name, int chatType, 
    				String notificationMsg, boolean isDelayMsg, 
    				boolean ifShake) {
        int icon = R.drawable.moa_icon;
        long when = System.currentTimeMillis();
        Log.d(TAG, "id="+moaId+" name="+name+" chatType="+chatType);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getString(R.string.app_name);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(notificationMsg)
                .setSmallIcon(icon)
                .setWhen(when)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        // set intent so it does not start a new activity
        Intent notificationIntent = new Intent(context, ChatActivity.class);
        // Extras carry the chat partner's id and name, the chat type and a GCM marker. With
        // CLEAR_TOP and SINGLE_TOP, an existing chat screen on top of the task receives the intent
        // instead of a new one being stacked.
        notificationIntent.putExtra("KEY_EXTRA_MEMBER_ID", moaId);
        notificationIntent.putExtra("KEY_EXTRA_MEMBER_NAME", name);
        notificationIntent.putExtra("KEY_EXTRA_CHAT_TYPE", chatType);
        notificationIntent.putExtra("KEY_EXTRA_CHAT_FROM_GCM", true);
        notificationIntent.putExtra("ParentActivity", "Notification");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, notificationMsg, intent);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // Id 0 again, so a chat notification replaces any push notification posted by this class,
        // and the reverse.
        notificationManager.notify(0, notification);
        
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	// Vibrates for 100 ms only for a live message with shaking on; a delayed message or shaking
	// off cancels vibration instead. For example, isDelayMsg false with ifShake true vibrates,
	// while isDelayMsg true cancels.
	if(!isDelayMsg && ifShake)
		vibe.vibrate(100);
	else
		vibe.cancel();
    }
    
    /**
     * Cancels only the id-0 notification that every builder in this class posts.
     */
    public static void clearNotification(Context context) {
        
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(0);
    }
    
    /**
     * Cancels every notification this app has shown, not only the id-0 one.
     */
    public static void clearAllNotification(Context context) {
        
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancelAll();
    }

}
