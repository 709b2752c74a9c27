/*
 * Keeps one process-wide queue of pending wishes and downloads them one at a time. getWish sends a
 * WishIQ, then expects the queue to be filled with addToJsidList and the flag raised with
 * setJsidGetStatus(true); it sorts the send times and starts with getNextWish. Each getNextWish
 * removes one send time, looks up its jsid and sends a WishItemsIQ. XmppFileTransfer.getWishFile
 * calls it again after every arrived file until the queue is empty.
 */
package com.pridatra.moa.xmpp;

import android.content.Intent;
import android.util.Log;

import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.util.MoaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class WishRequest {

	public static final int GETWISHTYPENONE = 0;
	public static final int GETWISHTYPE1 = 1;
	public static final int GETWISHTYPE2 = 2;
	public static final int GETWISHTYPE3 = 3;
	/**
	 * getNextWish reads this to choose which end of the sorted queue to take: GETWISHTYPE2 takes
	 * the lowest send time, and any other value takes the highest.
	 */
	public static int getDataType = GETWISHTYPENONE;

	private static WishRequest instance = null;
	private String TAG = "WishRequest";
	/**
	 * This flag is set through setJsidGetStatus once the queue is filled, and getWish resets it to
	 * false whenever it stops waiting.
	 */
	boolean jsidGetStatus = false;
	// send times of the pending wishes
	ArrayList<String> timeList = new ArrayList<String>();
	// hashmap jsid and sendtime
	HashMap<String, String> jsidMap = new HashMap<String, String>();

	public static WishRequest getInstance() {
		if (instance == null) {
			instance = new WishRequest();
		}
		return instance;
	}

	public HashMap<String,String> getJsidMap()
	{
		return jsidMap;
	}
	public void addToJsidList(String sendtime, String jsid)
	{
		timeList.add(sendtime);
		jsidMap.put(jsid,sendtime);
	}
	
	public void setJsidGetStatus(boolean status) {
		jsidGetStatus = status;
	}

	public void getWishItem(String sid) {
		XMPPConnection connection = XmppManager.getInstance().getConnection();
		WishItemsIQ itemIq = new WishItemsIQ(sid);
		itemIq.setType(IQ.Type.GET);
		itemIq.setPacketID("MoRRb-30");
		Log.d(TAG, "wishItemIq request = " + itemIq.toXML());
		connection.sendPacket(itemIq);
	}

	/**
	 * Scans linearly for the first jsid whose send time equals time. With equal times, the
	 * HashMap's iteration order picks one, and no match gives null.
	 */
	public String getJsidByTime(HashMap<String, String> jsidMap, String time) {
		String jsid = null;
		Iterator it = jsidMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue().equals(time)) {
				jsid = (String) entry.getKey();
				break;
			}
		}
		return jsid;
	}
	
	public void clear()
	{
		timeList.clear();
		jsidMap.clear();
	}
	
	/**
	 * Requests the next pending wish, or broadcasts that all wishes are downloaded.
	 * @return true if a wish was requested
	 */
	public boolean getNextWish() {
		boolean result = false;
		// After sorting, times [t1, t2, t3] with GETWISHTYPE2 give t1 first, otherwise t3; each
		// call removes exactly one entry.
		if (timeList.size() > 0) {
			int size = timeList.size();
			String sid = null;
				if(getDataType == GETWISHTYPE2)
				{
					sid = getJsidByTime(jsidMap,timeList.get(0));
					timeList.remove(0);					
				}
				else
				{
					sid = getJsidByTime(jsidMap,timeList.get(size - 1));
					timeList.remove(size - 1);
				}
			Log.d(TAG, "sid count= " + timeList.size());
			Log.d(TAG, "get sid = " + sid);
			String filepath = MoaUtil.getMoaDirRoot() + sid + ".wish";
			if (!MoaUtil.checkFileExist(filepath)) {	
				getWishItem(sid);
			} else {
				MoaUtil.deleteFile(filepath);
				getWishItem(sid);
			}
			result = true;
		} else {
			// An empty queue ends the chain: the map is cleared, the download-all broadcast is
			// sent and false is returned.
			jsidMap.clear();
			Intent newWishIntent = new Intent("com.example.moa.MoaCoreService.ACTION_NEW_WISH_DOWNLOAD_ALL");
			MoaApplication.getContext().sendBroadcast(newWishIntent);
		}
		return result;
	}

	public boolean getWish(String direction,String time,int count) {
		boolean result = false;
		XMPPConnection connection = XmppManager.getInstance().getConnection();
		String countstring = String.valueOf(count);
		WishIQ wishIq = new WishIQ(direction,time,countstring);
		wishIq.setType(IQ.Type.GET);
		wishIq.setPacketID("MoRRb-30");
		Log.d(TAG, "iq request = " + wishIq.toXML());
		connection.sendPacket(wishIq);
		boolean hasWait = false;
		// The loop waits at most once: a first miss sleeps 1.5 s and a second miss gives up. An
		// interrupted sleep leaves hasWait false, so the sleep is tried again.
		while (true) {
			if (jsidGetStatus) {
				Collections.sort(timeList);				
				boolean re = getNextWish();
				jsidGetStatus = false;
				if(re)
					result = true;
				break;
			} else {
				if(!hasWait)
				{
					try {
						Thread.sleep(1500);
						hasWait = true;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{
					jsidGetStatus = false;
					break;
				}
			}
		}
		return result;
	}
	
	public boolean getBeforeWish(String time,int count)
	{
		return getWish("beford",time,count);
	}
	
	public boolean getAfterWish(String time,int count)
	{
		return getWish("after",time,count);
	}
	
	public boolean getNewestWish(int count)
	{
		return getWish("before","",count);
	}
	
	
	public class WishItemsIQ extends IQ {

		public static final String ELEMENT = "query";
		public static final String NAMESPACE = "urn:xmpp:wishitems";
		String mJsid = null;

		public WishItemsIQ(String jsid) {
			mJsid = jsid;
		}

		/**
		 * Produces an empty query element in urn:xmpp:wishitems whose sid attribute names the jsid
		 * to download.
		 */
		@Override
		public String getChildElementXML() {
			StringBuffer sb = new StringBuffer();
			sb.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE)
					.append("\"");
			sb.append(" sid=\"" + mJsid + "\"").append("/>");
			return sb.toString();
		}

	}

}
