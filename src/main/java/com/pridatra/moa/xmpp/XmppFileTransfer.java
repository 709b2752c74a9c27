/*
 * Sends and receives files over Smack's file transfer, restricted to in-band bytestreams. sendFile
 * starts an outgoing transfer to to/resource and polls its status every 3 s for about a minute,
 * throwing on error, cancel or refusal; deliverWish uses it to push a wish file to the fixed wish
 * room. setFileListener registers a listener that accepts each incoming request on its own thread
 * and stores the file under MoaUtil.getMoaDirRoot(). A file from a wishroom peer is reported
 * through getWishFile, which also asks WishRequest for the next wish, or through getWishFileError
 * on failure; XmppManager saves other files as messages.
 */
package com.pridatra.moa.xmpp;

import android.content.Intent;
import android.util.Log;

import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.MoaFileTransferInfo;
import com.pridatra.moa.util.MoaUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;

public class XmppFileTransfer {

	private static XmppFileTransfer instance;
	static MoaDBHelper mDbHelper;
	private static String TAG = "XmppFileSender";

	private ExecutorService executorService = MoaUtil.getExecutorService();

	public static XmppFileTransfer getInstance() {
		if (instance == null) {
			instance = new XmppFileTransfer();
			mDbHelper = MoaDBHelper.getInstance(MoaApplication.getContext());
		}
		return instance;
	}
	/**
	 * Send File
	 * 
	 * @param conn
	 */
	public void sendFile(String from, String to, String resource,XMPPConnection conn, File file) throws Exception{	
		sendFile(from,to,resource,conn,file,false,false);
	}
	
	public void sendFile(String from, String to, String resource,XMPPConnection conn, File file,boolean isMultiFile,boolean isBurnFile) throws Exception
	{

		Log.d(TAG, "send file to " + to + " resource = " + resource);
		Log.d(TAG, "send file path:" + file.getAbsolutePath());
		FileTransferNegotiator.setServiceEnabled(
				XmppManager.getInstance().getConnection(), true);
		// IBB_ONLY is a static switch, so it forces in-band bytestreams for every transfer in the
		// process, not just this one.
		FileTransferNegotiator.IBB_ONLY = true;
		FileTransferManager manager = new FileTransferManager(conn);

		OutgoingFileTransfer transfer;
		// Without a resource, the full JID is to, plus a slash, plus what parseUserId derives from
		// to.
		if (resource != null) {
			transfer = manager.createOutgoingFileTransfer(to + "/" + resource);
		} else {
			transfer = manager.createOutgoingFileTransfer(to + "/"
					+ XmppManager.getInstance().parseUserId(to));
		}
		 if(isBurnFile)
	    	 transfer.sendFile(file, null);
	     else if(isMultiFile)
	    	 transfer.sendFile(file, null);
	     else
	    	 transfer.sendFile(file, null);
		
		// spTime grows by 3000 before each sleep, and the loop breaks once it exceeds 60000, which
		// is the 21st check after 20 sleeps, about 60 s. Reaching the limit returns normally
		// without an exception, so deliverWish reports it as delivered.
		long timeOut = 60000;
		long sleepMin = 3000;
		long spTime = 0;
		Log.d(TAG, "status = "+transfer.getStatus());
		int rs = transfer.getStatus().compareTo(
				FileTransfer.Status.complete);
		while (rs!=0) {
			Log.d(TAG, "status = "+transfer.getStatus());
			Log.d(TAG, "progress = "+transfer.getProgress());
			rs = transfer.getStatus().compareTo(
					FileTransfer.Status.complete);
			if (transfer.getStatus() == FileTransfer.Status.error
					|| transfer.getStatus() == FileTransfer.Status.cancelled
					|| transfer.getStatus() == FileTransfer.Status.refused)
				throw new Exception("file transfer ended with status " + transfer.getStatus());
			spTime = spTime+sleepMin;
			if(spTime>timeOut)
				break;
			Thread.sleep(sleepMin);
		}		
		
	}

	/**
	 * Enables file transfer on the connection.
	 * 
	 * @param conn
	 */
	public void setFileListener(XMPPConnection conn) {
		new FileTransferManager(conn).addFileTransferListener(filetransferListener);
		FileTransferNegotiator.setServiceEnabled(conn, true);
		FileTransferNegotiator.IBB_ONLY = true;
		
		Log.d(TAG, "File transfere manager created");
	}

	private FileTransferListener filetransferListener = new FileTransferListener() {
		@Override
		public void fileTransferRequest(final FileTransferRequest request) {
			Log.d(TAG, "new file transfere request");
			Log.d(TAG, "from " + request.getRequestor());
			// Accepting and polling run on a new thread per request, so the minute-long wait below
			// does not hold the thread that delivered the request.
			Thread threadtransfer = new Thread() {
				@Override
				public void run() {
					IncomingFileTransfer transfer = request.accept();
					Log.d(TAG, "accepted");
					final File file;
					// indexOf > 0 requires @wishroom. after at least one character, so a peer that
					// begins with it is not treated as a wish sender.
					if (transfer.getPeer().indexOf("@wishroom.") > 0) {
						// keep only the last path segment of the stream id
						String streamName = new File(String.valueOf(transfer.getStreamID())).getName();
						// For example, stream id abc is saved as abc.wish under the Moa root, the
						// same path that WishRequest.getNextWish checks for jsid abc.
						file = new File(MoaUtil.getMoaDirRoot()+streamName+".wish");
					} else {
						// keep only the last path segment of the remote file name
						String fileName = request.getFileName();
						if (fileName != null)
							fileName = new File(fileName).getName();
						file = new File(MoaUtil.getMoaDirRoot() + fileName);
					}	
					try {
						Log.d(TAG,"file path ="+file.getPath());
						if(file.exists())
						{
							Log.d(TAG,file.getPath());
							file.delete();
						}
						transfer.recieveFile(file);
						long timeOut = 60000;
						long sleepMin = 3000;
						long spTime = 0;
						Log.d(TAG, "status = "+transfer.getStatus());
						int rs = transfer.getStatus().compareTo(
								FileTransfer.Status.complete);
						// The timing is the same 3 s / 60 s as in sendFile, but only complete ends
						// the loop normally. Error or timeout cancels the transfer and returns,
						// while cancelled or refused keep polling until the timeout.
						while (rs!=0) {
							Log.d(TAG, "thread id = "+Thread.currentThread().getId());
							Log.d(TAG, "stream id = "+transfer.getStreamID());
							Log.d(TAG, "status = "+transfer.getStatus());
							Log.d(TAG, "progress = "+transfer.getProgress());
							rs = transfer.getStatus().compareTo(
									FileTransfer.Status.complete);
							if(rs==0)
								break;
							spTime = spTime+sleepMin;
							if(spTime>timeOut || transfer.getStatus().compareTo(FileTransfer.Status.error)==0)
							{
								Log.d(TAG, "timeout or error");
								if(transfer.getPeer().indexOf("@wishroom.")>0)
								{
									getWishFileError();
								}
								transfer.cancel();
								return;
							}
							Thread.sleep(sleepMin);
						}
						MoaFileTransferInfo transferInfo = new MoaFileTransferInfo();
						boolean isRoom = false;
						if (transfer.getPeer().indexOf("@wishroom.") > 0) {
							// The resource part of the wishroom peer JID is taken as the wish's
							// sender, and the stream id serves as the jsid.
							String sender = XmppManager.getInstance().parseJidResource(transfer.getPeer());
							Log.d(TAG, "getwish from = "+sender+" jsid="+transfer.getStreamID());
							// broadcast the arrived wish
							getWishFile(transfer.getStreamID(),sender);							
						} else {
							String rm = transfer.getPeer();
							if (rm.indexOf("@conference.") > 0)
								isRoom = true;
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm:ss");
							Date time = new Date();
							String strtime = df.format(time);
							transferInfo.setMessageType(request.getMimeType());
							transferInfo.setFileName(file.getAbsolutePath());
							transferInfo.setToId(XmppManager.getInstance().getMyId());
							transferInfo.setTime(strtime);
							if (isRoom) {
								XmppManager.getInstance().parseFromIdOfRoomMsg(transfer.getPeer());
								// For room files, the room id comes from parseUserId of the peer
								// and the sender from its resource part; direct files use
								// parseUserId of the peer as the sender.
								rm = XmppManager.getInstance().parseUserId(transfer.getPeer());
								transferInfo.setIsRoom(true);
								transferInfo.setRoomId(rm);
								transferInfo.setFromId(XmppManager.getInstance().parseJidResource(transfer.getPeer()));
							} else {
								transferInfo.setFromId(XmppManager.getInstance().parseUserId(transfer.getPeer()));
							}
							XmppManager.getInstance().saveMessageInfoAndNotifation(transferInfo);							
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(transfer.getPeer().indexOf("@wishroom.")>0)
						{
							getWishFileError();
						}
					}

				}

			};

			threadtransfer.start();
		}};
		
		/**
		 * Sends a multi-file transfer to the fixed wish room, using this user's id from getMyId as
		 * resource. The result is true unless sendFile threw.
		 */
		public boolean deliverWish(File wishFile)
		{
			boolean result = false;
			String wishRoom = "wish01@wishroom.service1.chat.example";
			String resource = XmppManager.getInstance().getMyId();
			try {
				getInstance().sendFile(null, wishRoom, resource,
						XmppManager.getInstance().getConnection(), wishFile,true,false);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		public void getWishFile(String jsid,String sender)
		{
			Intent newWishIntent = new Intent("com.example.moa.MoaCoreService.ACTION_NEW_WISH_ARRIVE");
			newWishIntent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_WISH_JSID", jsid);
			newWishIntent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_WISH_SENDER", sender);
			// The send time is taken out of the queue map and is null if the jsid was never queued.
			String sendtime = WishRequest.getInstance().getJsidMap().remove(jsid);
			newWishIntent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_WISH_SENDETIME",sendtime);
			MoaApplication.getContext().sendBroadcast(newWishIntent);
			// Requesting the next wish after each arrival keeps the downloads sequential, and once
			// the queue is empty getNextWish sends the download-all broadcast.
			WishRequest.getInstance().getNextWish();
		}

		public void getWishFileError()
		{
			Intent errorWishIntent = new Intent("com.example.moa.MoaCoreService.ACTION_NEW_WISH_DOWNLOAD_ERROR");
			MoaApplication.getContext().sendBroadcast(errorWishIntent);
			// Clearing both the send-time list and the map stops the chain, so no further items
			// are requested until a new getWish fills the queue.
			WishRequest.getInstance().clear();
		}
	}
