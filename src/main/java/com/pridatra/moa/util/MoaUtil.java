/*
 * Static helpers shared across the app: intent-extra keys, request codes, page flags and message
 * type prefixes, plus file, download, zip, bitmap, emoji, date, preference and validation
 * routines. Most file work happens under hidden folders in external storage, with the temp image
 * folder serving as the root that getMoaDirRoot returns. Loading the class runs a static block
 * that creates the image folders and also obtains a database helper from the application context.
 * Message texts carry a bracketed type prefix that composeTypedMessage adds and getMessageType and
 * getMessageBody detect and strip. Mutable static state includes a lazily built HTTP connection,
 * an executor, a media player, a handler-tag list and an account-to-image-path table.
 */
package com.pridatra.moa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.R;
import com.pridatra.moa.connection.MoaHttpConnection;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.ApiQueryResult;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.register.UserSMSActivity;
import com.pridatra.moa.xmpp.MoaVCard;
import com.pridatra.moa.xmpp.XmppManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * いろいろな定数値や状態値の変換クラス
 */
public class MoaUtil {
	
	private static final String TAG = "MoaUtil";
	
	public static final int GPS_TIMER = 10;
	
	public static final String moaOfficialAccount="88888";

	public static final String PREFERENCES_NAME = "com.example.moa.pref";
	
	public static final String MY_MEMBER_ID = "880001@server01.example";
	
	public static final String MY_MEMBER_ID_PW = "MEMBER_PASSWORD_PLACEHOLDER";
	
	public static final String TEST_MEMBER_ID = "test.member@mail.example";
	
	public static final String XMPP_PROPERTY_KEY_MESSAGE_ID = "messageID";
	
	/**
	 * Host marker checked by replaceHtmlURL; a URL containing it after position 0 keeps its
	 * hyphens instead of having them turned into slashes.
	 */
	private static final String PANDA_DOMAIN = "panda-net";
	
	// Preferences
	public static final String PREF_LASTED_LONGITUDEE6 = "pref_lasted_longitudeE6";
	public static final String PREF_LASTED_LATITUDEE6 = "pref_lasted_latitudeE6";
	public static final String PREF_LASTED_ZOOM = "pref_lasted_zoom";
	
	// Tokyo Shinjyuku center position
	public static final int SHINJUKU_CENTER_LATITUDE = 35689788;
	public static final int SHINJUKU_CENTER_LONGITUDE = 139700260;
	public static final int SHINJUKU_CENTER_ZOOM = 12;
	
	// Intent parameter
	public static final String KEY_EXTRA_TRANSFER_MESSAGE = "KEY_EXTRA_TRANSFER_MESSAGE";
	public static final String KEY_EXTRA_LATITUDE = "area_map_select_page_key_extra_latitude";
	public static final String KEY_EXTRA_LONGITUDE = "area_map_select_page_key_extra_longitude";
	public static final String KEY_EXTRA_ADDR_NAME = "area_map_select_page_key_extra_addr_name";
	public static final String KEY_EXTRA_AREA_ADDRESS_PID = "KEY_EXTRA_AREA_ADDRESS_PID";
	
	public static final String KEY_EXTRA_DIALOG_FLAG = "KEY_EXTRA_DIALOG_FLAG";
	public static final String KEY_EXTRA_ADS_DETAIL_RESULT = "KEY_EXTRA_ADS_DETAIL_RESULT";
	public static final String KEY_EXTRA_ADS_CONDITION = "KEY_EXTRA_ADS_CONDITION";
	public static final String KEY_EXTRA_ADS_DETAIL_MODIFY = "KEY_EXTRA_ADS_DETAIL_MODIFY";
	public static final String KEY_EXTRA_ADS_MEMO = "key_extra_ads_memo";
	public static final String KEY_EXTRA_ADS_TITLE = "key_extra_ads_title";
	
	public static final String KEY_EXTRA_END_DATE = "KEY_EXTRA_END_date";
	public static final String KEY_EXTRA_SCREEN_TYPE = "KEY_EXTRA_SCREEN_TYPE";
	
	public static final String KEY_EXTRA_CATEGORY_ID = "KEY_EXTRA_Category_id";
	public static final String KEY_EXTRA_SOCIAL_AREA = "KEY_EXTRA_SOCIAL_AREA";
	public static final String KEY_EXTRA_SOCIAL_MYPLACE = "KEY_EXTRA_SOCIAL_MYPLACE";
	
	public static final String KEY_EXTRA_ADS_ID = "KEY_EXTRA_ads_id";
	
	public static final String VALUE_PAGE_FLAG_HOT_SEARCH = "value_page_flag_hot_search";
	
	public static final String VALUE_PAGE_FLAG_MY_FAVORITES_LIST = "value_page_flag_my_favorites_list";
	
	public static final String VALUE_PAGE_FLAG_MY_LAUNCH = "value_page_flag_my_launch";
	
	public static final String KEY_PAGE_FLAG = "KEY_PAGE_FLAG";
	
	public static final String KEY_SEARCH_PAGE_FLAG = "KEY_SEARCH_PAGE_FLAG";
	
	public static final String KEY_EXTRA_WEBVIEW_URL = "KEY_EXTRA_WEBVIEW_URL";
	public static final String KEY_EXTRA_WEBVIEW_TITLE = "KEY_EXTRA_WEBVIEW_TITLE";
	
	public static final String KEY_EXTRA_NEW_USER_GUIDE_TYPE = "new_user_guide_type";
	
	public static final String KEY_EXTRA_LOGIN_TO_MAIN = "key_extra_login_to_main";
	
	public static final String KEY_EXTRA_BOOLEAN_VALUE = "KEY_EXTRA_BOOLEAN_VALUE";
	
	public static final String KEY_EXTRA_BOOLEAN_BATCH_IMPORT = "KEY_EXTRA_BOOLEAN_BATCH_IMPORT";
	
	public static final int ID_CHAT_TYPE_SINGLE = 1;
	
	public static final String KEY_EXTRA_ROOM_ID = "KEY_EXTRA_ROOM_ID";
	
	public static final String KEY_EXTRA_INVITER_Id = "KEY_EXTRA_INVITER_ID";
	
	public static final String KEY_EXTRA_INVITE_REASON = "KEY_EXTRA_INVITE_REASON";
	
	public static final String KEY_EXTRA_CHAT_FROM_GCM = "KEY_EXTRA_CHAT_FROM_GCM";

	public static final String KEY_EXTRA_CHAT_TYPE ="KEY_EXTRA_CHAT_TYPE";
	
	public static final int ID_CHAT_TYPE_ROOM = 2;
	
	public static final String KEY_EXTRA_ROOM_MEMBERS = "KEY_EXTRA_ROOM_MEMBERS";
	
	public static final String KEY_EXTRA_EDIT_ROOMNICK = "KEY_EXTRA_EDIT_ROOMNICK";
	
	public static final String KEY_EXTRA_EDIT_REMARK = "KEY_EXTRA_EDIT_REMARK";
	
	public static final String KEY_EXTRA_EDIT_EMAIL = "KEY_EXTRA_EDIT_EMAIL";
	
	public static final String KEY_EXTRA_PERMISSION_SETTING_SOLID_MEMBER = "KEY_EXTRA_PERMISSION_SETTING_SOLID_MEMBER";
	
	public static final String KEY_EXTRA_CONTACT_ISADD = "KEY_EXTRA_CONTACT_ISADD";
	
	public static final String KEY_EXTRA_LEAVE_ROOM = "KEY_EXTRA_LEAVE_ROOM";
	
	public static final String KEY_PR_PAGE_FLAG = "KEY_PR_PAGE_FLAG";
	
	public static final String KEY_EXTRA_MEMBER_ID = "KEY_EXTRA_MEMBER_ID";
	
	public static final String KEY_EXTRA_MEMBER_NAME = "KEY_EXTRA_MEMBER_NAME";
	
	public static final String KEY_EXTRA_MEMBER_ID_SRC = "KEY_EXTRA_MEMBER_ID_SRC";
	
	public static final String KEY_EXTRA_MEMBER_NAME_SRC = "KEY_EXTRA_MEMBER_NAME_SRC";

	public static final String KEY_EXTRA_FRIEND_ADD_REMIND = "KEY_EXTRA_FRIEND_ADD_REMIND";
	
	public static final String KEY_EXTRA_APPROVE_AID = "KEY_EXTRA_APPROVE_AID";
	
	public static final String KEY_EXTRA_BLOG_INFO = "KEY_EXTRA_BLOG_INFO";
	
	public static final String KEY_EXTRA_BLOG_DELIVER_TYPE_CONTENTLIST = "KEY_EXTRA_BLOG_DELIVER_TYPE_CONTENTLIST";
	
	public static final String KEY_EXTRA_BLOG_DELIVER_TYPE_IDLIST = "KEY_EXTRA_BLOG_DELIVER_TYPE_IDLIST";
	
	public static final String KEY_EXTRA_BLOG_COMMENT_POSITION = "KEY_EXTRA_BLOG_COMMENT_COMMENT";
	
	public static final String KEY_EXTRA_BLOG_DELIVER_TYPE_POSITION = "KEY_EXTRA_BLOG_DELIVER_TYPE_POSITION";
	
	public static final String KEY_EXTRA_BLOG_LIST_TYPE = "KEY_EXTRA_BLOG_LIST_TYPE";
	
	public static final String KEY_EXTRA_PAGE_TITLE = "KEY_EXTRA_PAGE_TITLE";
	
	public static final String KEY_EXTRA_PAGE_URL = "KEY_EXTRA_PAGE_URL";
	
	public static final String KEY_EXTRA_GCM_MESSAGE_TYPE = "KEY_EXTRA_GCM_MESSAGE_TYPE";
	
	public static final String KEY_EXTRA_PUSH_MSG_CONTENT_ID = "KEY_EXTRA_PUSH_MSG_CONTENT_ID";
	
	public static final String KEY_EXTRA_COMMON_LIST_TYPE = "KEY_EXTRA_COMMON_LIST_TYPE";
	
	public static final String KEY_EXTRA_MEMBER_PHONE = "KEY_EXTRA_MEMBER_PHONE";
	
	public static final String KEY_EXTRA_MEMBER_PROFILE = "KEY_EXTRA_MEMBER_PROFILE";
	
	public static final String KEY_EXTRA_SMS_PHONE_NUMBER = "KEY_EXTRA_SMS_PHONE_NUMBER";
	
	public static final String KEY_EXTRA_SMS_AUTH_CODE = "KEY_EXTRA_SMS_AUTH_CODE";
	
	public static final String KEY_EXTRA_SMS_AUTH_CODE_FLG = "KEY_EXTRA_SMS_AUTH_CODE_FLG";
	
	public static final String KEY_EXTRA_IS_ACCOUNT = "KEY_EXTRA_IS_ACCOUNT";
	
	public static final String KEY_EXTRA_MEMBER_PHONE_ID = "KEY_EXTRA_MEMBER_PHONE_ID";
	
	public static final String KEY_EXTRA_WISH_CONTENT = "KEY_EXTRA_WISH_CONTENT";
	
	public static final String KEY_EXTRA_COMMON_LIST_CONTENT = "KEY_EXTRA_COMMON_LIST_CONTENT";
	
	public static final String KEY_EXTRA_MEMBER_COMPANY_ADRESS = "KEY_EXTRA_MEMBER_COMPANY_ADRESS";
	
	public static final String KEY_EXTRA_MEMBER_POSITION = "KEY_EXTRA_MEMBER_POSITION";
	
	public static final String KEY_EXTRA_MEMBER_DEPARTMENT = "KEY_EXTRA_MEMBER_DEPARTMENT";
	
	public static final String KEY_EXTRA_CONTACT_TYPE = "KEY_EXTRA_CONTACT_TYPE";
	
	public static final String KEY_EXTRA_EDIT_NAME_SIGN_TEXT = "KEY_EXTRA_EDIT_NAME_SIGN_TEXT";
	
	public static final String KEY_EXTRA_EDIT_NAME_SIGN = "KEY_EXTRA_EDIT_NAME_SIGN";
	
	public static final String KEY_EXTRA_UPDATE_TYPE = "KEY_EXTRA_UPDATE_TYPE";
	
	public static final String KEY_EXTRA_USER_INFO_FROM_ROOMSETTING = "KEY_EXTRA_USER_INFO_FROM_ROOMSETTING";
	
	public static final String KEY_EXTRA_DATA_INFO = "KEY_EXTRA_DATA_INFO";
	
	public static final String KEY_EXTRA_IS_CHANGE_PASSWORD = "KEY_EXTRA_IS_CHANGE_PASSWORD";
	
	public static final String KEY_EXTRA_MEMBER_EMAIL = "KEY_EXTRA_MEMBER_EMAIL";
	
	public static final String KEY_EXTRA_MEMBER_REGION = "KEY_EXTRA_MEMBER_REGION";
	
	public static final String KEY_EXTRA_IS_FROM_GCM = "KEY_EXTRA_IS_FROM_GCM";
	
	public static final String KEY_EXTRA_LOGIN_FROM_LOGOUT = "KEY_EXTRA_LOGIN_FROM_LOGOUT";
	
	public static final String KEY_EXTRA_IS_REGISTER = "MoaUtil.VALUE_FORGET_PASSWORD";
	
	public static final String KEY_EXTRA_SELECT_STAFF_TYPE = "KEY_EXTRA_SELECT_STAFF_TYPE";
	
	public static final String KEY_EXTRA_ADD_MEMBER_FROM_REGISTER = "KEY_EXTRA_ADD_MEMBER_FROM_REGISTER";
	
	public static final String KEY_EXTRA_SELECTED_PHOTO_FILE = "KEY_EXTRA_SELECTED_PHOTO_FILE";
	
	public static final String KEY_EXTRA_AD_PRESENTATIONI_PAGE_DATA = "key_extra_ad_presentationi_page_data";
	
	// Page flag
	public static final String VALUE_PAGE_FLAG_EVENT_PRESENTATION = "value_page_flag_event_presentation";
	
	public static final String VALUE_PAGE_FLAG_ADS_PRESENTATION = "value_page_flag_ads_presentation";
	
	public static final String VALUE_PAGE_FLAG_ADS_PRESENTATION_PRIVATE = "value_page_flag_ads_presentation_private";
	
	public static final String VALUE_PAGE_FLAG_ADS_PRESENTATION_BUSINESS = "value_page_flag_ads_presentation_business";
	
	public static final String VALUE_PAGE_FLAG_ADS_SEARCH_PRIVATE = "value_page_flag_ads_search_private";
	
	public static final String VALUE_PAGE_FLAG_ADS_SEARCH_BUSINESS = "value_page_flag_ads_search_business";
	
	public static final String VALUE_PAGE_FLAG_AD_DETAIL_MAP = "value_page_flag_ad_detail_map";
	
	public static final String VALUE_PAGE_FLAG_CHAT_MAP_MY_PLACE = "value_page_flag_chat_map_my_place";
	
	public static final String VALUE_PAGE_FLAG_MAP_MY_PLACE = "value_page_flag_map_my_place";
	
	public static final String VALUE_PAGE_FLAG_SEARCH_ZONE = "value_page_flag_search_zone";
	
	public static final String VALUE_PAGE_FLAG_MY_ADS_LIST = "page_flag_my_ads_list";
	
	public static final String VALUE_PAGE_FLAG_QUERY_ADS_LIST = "page_flag_query_ads_list";
	
	// Request code
	public static final int REQUEST_CODE_VIDEO_CAMERA = 10001;
	
	public static final int REQUEST_CODE_VIDEO_ALBUM = 10002;
	
	public static final int REQUEST_CODE_AREA_MAP_SELECT_PAGE = 100058;
	
	public static final int REQUEST_CODE_PHOTO_ALBUM = 100059;
	
	public static final int REQUEST_CODE_PHOTO_CAMERA = 100060;
	
	public static final int REQUEST_CODE_CHAT_SETTING = 100061;
	
	public static final int REQUEST_CODE_CHAT_BG_SELECT = 100062;
	
	public static final int REQUEST_CODE_PROFILE_NAME_COMMENT = 100063;
	
	public static final int REQUEST_CODE_HOT_SEARCH = 100064;
	
	public static final int REQUEST_CODE_FRIEND_NAME_CARD = 100065;
	
	public static final int REQUEST_CODE_FRIEND_SELECTED = 100066;
	
	public static final int REQUEST_CODE_MY_LAUNCH = 100067;
	
	public static final int REQUEST_CODE_CONDITION = 100068;
	
	public static final int REQUEST_CODE_AD_CATEGORY_SELECT = 100069;
	
	public static final int REQUEST_CODE_AREA_ADDRESS_SELECT_PAGE = 100070;
	
	public static final int REQUEST_CODE_FRIEND_INFO_REMARK_MODIFY = 100071;
	
	public static final int REQUEST_CODE_CHAT_SETTING_CHANGE_ROOMNICK = 100072;
	
	public static final int REQUEST_CODE_ROOM_LIST_LEAVE_ROOM = 100073;
	
	public static final int REQUEST_CODE_ROOM_LIST_ROOM_ADD_MEMBER = 100074;
	
	public static final int REQUEST_CODE_DESTORY_ROOM = 100075;
	
	public static final int REQUEST_CODE_WISH_DELIVER_BACK =  100076;
	
	public static final int REQUEST_CODE_COMMUNITY_DELIVER_SELECTOR_BACK =  100077;
	
	public static final int REQUEST_CODE_ADD_EXTERNAL_CONTACT_BACK = 100078;
	
	public static final int REQUEST_CODE_BLOG_DELIVER_BACK = 100079;
	
	public static final int REQUEST_CODE_BLOG_INFO_CHANGE = 100080;
	
	public static final int REQUEST_CODE_MODIFY_EXTERNAL_CONTACT_BACK = 100081;
	
	public static final int REQUEST_CODE_CONTACT_DETAIL_BACK = 100082;
	
	public static final int REQUEST_CODE_LINK_ADD_BACK = 100083;
	
	public static final int REQUEST_CODE_DATA_ADD_BACK = 100084;
	
	public static final int REQUEST_CODE_DATA_EDIT_BACK = 100085;

	public static final int RESULE_ADD_MOBILE_MEMBER_BACK = 100086;
	
	public static final int RESULE_CODE_TODO_INFO_EDIT = 100087;
	
	public static final int RESULE_CODE_ITEM_DELETE_BACK = 100088;
	
	public static final int REQUEST_CODE_COMMUNITY_ITEM_CHANGE_BACK = 100089;
	
	public static final int REQUEST_CODE_IMAGE_SELECT_BACK = 100090;
	
	public static final int REQUEST_CODE_ADD_INTERNAL_CONTACT_BACK = 100091;
	
	public static final int REQUEST_CODE_CROP_IMAGE = 100092;
	
	public static final int REQUEST_CODE_SELECT_LATEST_USER = 100093;
	
	// Dialog flag
	public static final int DIALOG_FLAG_1 = 0;
	
	public static final int DIALOG_FLAG_2 = 1;
	
	public static final int DIALOG_FLAG_3 = 2;
	
	public static final int DIALOG_FLAG_4 = 3;
	
	// Flag
	public static final String ADS_IMAGE_FLAG_ON = "1";
	
	// Blog listのタイプ
	public static final int BLOG_LIST_TYPE_DEPARTMENT = 0;
	
	public static final int BLOG_LIST_TYPE_TYPE = 1;
	
	public static final int BLOG_LIST_TYPE_NEWEST = 2;
	
	public static final int BLOG_LIST_TYPE_STORE = 3;
	
	public static final int BLOG_LIST_TYPE_MYBLOG = 4;
	
	public static final int BLOG_LIST_TYPE_MYCOMMENT = 5;
	
	// Item count of get page
	public static final int PAGE_ITEM_MAX_COUNT = 15;

	public static final boolean DEBUG = true;
	
	public static final boolean IS_STANDARD_VERSION = false;
	
	public static final float DIFF_DISTANCE = 50;
	
	/**
	 * Chunk size in bytes for the stream copies, downloads and zip buffers below; saveFileData
	 * uses it as a char count instead.
	 */
	private static final int BUFF_SIZE = 1024;
	
	/**
	 * Bracketed prefixes that mark a message's kind at the start of its text. composeTypedMessage
	 * prepends them and getMessageType and getMessageBody detect them after trimming; the
	 * burn-after-reading marker is appended at the end instead, and the comment marker splits a
	 * multi body into its parts.
	 */
	public static final String TYPE_SCHEMA_VOICE = "[VOICE]";

	public static final String TYPE_SCHEMA_IMAGE = "[IMAGE]";

	public static final String TYPE_SCHEMA_MY_PLACE = "[ADDRESS]";

	public static final String TYPE_SCHEMA_NOTIFY = "[NOTIFY]";

	public static final String TYPE_SCHEMA_IMMEDIATLY = "[IMMEDIATLYBURN]";

	public static final String TYPE_SCHEMA_NAMECARD = "[NAMECARD]";

	public static final String TYPE_SCHEMA_COMMENT = "[COMMENT]";

	public static final String TYPE_SCHEMA_MULTI = "[MULTI]";

	public static final String TYPE_SCHEMA_VIDEO = "[VIDEO]";
	
	public static int moa_note_counts = 0;
	
	public static int moa_todo_counts = 0;
	
	public static int moa_shedule_counts = 0;
	
	public static final int IMAGE_RESIZE_SEND_IMAGE_MAX = 384000;
	
	public static final int IMAGE_SIZE_MAX = 20 * 1024;
	
	public static final int WISH_IMAGE_PRESS_SIZE = 200 * 1024;
	
	public static final int LIMIT_VOICE_SIZE = 1000000;
	
	/**
	 * Obtained when the class is loaded, so the first touch of any member of this class, even a
	 * constant read at run time, needs the application context to be available.
	 */
	static MoaDBHelper dbHelper = MoaDBHelper.getInstance(MoaApplication.getContext());
	
	/**
	 * Size limit in bytes, 100,000,000 in decimal units, that the size-bounded clearFile trims a
	 * folder down to by deleting its oldest files.
	 */
	public static final int FILELIMITSIZE = 100*1000*1000;

	/**
	 * Image files held directory name
	 */
	public static final String SD_HOME_DIR = Environment.getExternalStorageDirectory().toString();
	public static final String SD_APP_DOWNLOAD_FOLDER = "Moa";
	/**
	 * Folder names starting with a dot are hidden from ordinary listings. The temp image folder is
	 * also the root that getMoaDirRoot, getCacheSize and clearCache work on.
	 */
	public static final String SD_IMG_TEMP_DIR = ".MoaImage";
	public static final String SD_IMG_MEMO_DIR = ".MemoImage";
	public static final String SD_IMG_COMMUNITY_DIR = ".CommunityImage";
	public static final String SD_IMG_WISH_DIR = ".WishImage";
	public static final String SD_IMG_MULTI_CHAT = "MultiChat";
	public static final String SD_USER_IMAGE_DIR = ".UserImage";
	
	public static final String SD_IMG_MEMO_FILE_EXTEND = ".zip";
	
	/**
	 * Creates the temp image folder and the user image folder, each with an empty .nomedia file so
	 * the media scanner skips their pictures. mkdir creates only the last path level, and any
	 * exception is swallowed so that class loading always completes.
	 */
	static
	{

		try {
			File tempFile = new File(SD_HOME_DIR+File.separator+SD_IMG_TEMP_DIR);
			if(!tempFile.exists())
			{
				tempFile.mkdir();
			}
			
			File nomedia = new File(tempFile.getAbsolutePath()+File.separator+".nomedia");
			if(!nomedia.exists())
			{
				nomedia.createNewFile();
			}
			
			tempFile = new File(SD_HOME_DIR+File.separator+SD_USER_IMAGE_DIR);
			if(!tempFile.exists())
			{
				tempFile.mkdir();
			}
			
			nomedia = new File(tempFile.getAbsolutePath()+File.separator+".nomedia");
			if(!nomedia.exists())
			{
				nomedia.createNewFile();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * GregorianCalendar.getInstance builds a new calendar in the default zone and locale on each
	 * call, so callers may change it freely without affecting each other.
	 */
	public static Calendar getCalendar() {
		return GregorianCalendar.getInstance();
	}

	/**
	 * Formats milliseconds as zero-padded mm:ss. A seconds remainder of 0 is shown as 01, so
	 * 120000 ms gives 02:01 while 75000 ms gives 01:15. Minutes are not wrapped into hours, so
	 * 3600000 ms gives 60:01.
	 */
	public static String turnDisplayTime(int duration) {
		int disPlayM = duration / 1000 / 60;
		int disPlayS;
		disPlayS = (duration / 1000) % 60 == 0 ? 1 : (duration / 1000) % 60;
		String displayM = String.valueOf(disPlayM);
		String displayS = String.valueOf(disPlayS);
		if (disPlayM < 10) displayM = "0" + String.valueOf(disPlayM);
		if (disPlayS < 10) displayS = "0" + String.valueOf(disPlayS);
		return displayM + ":" + displayS;
	}

	public static int getNowYear() {
		return getCalendar().get(Calendar.YEAR);
	}

	/**
	 * Month as Calendar numbers it, zero-based: January is 0, so add 1 before showing it.
	 */
	public static int getNowMonth() {
		return getCalendar().get(Calendar.MONTH);
	}

	public static int getNowDay() {
		return getCalendar().get(Calendar.DAY_OF_MONTH);
	}

	public static int getNowHour() {
		return getCalendar().get(Calendar.HOUR_OF_DAY);
	}

	public static int getNowMinute() {
		return getCalendar().get(Calendar.MINUTE);
	}

	/**
	 * Maps both null and the literal four-letter text null to an empty string; every other value,
	 * including whitespace, is returned unchanged.
	 */
	public static String getEmpty(final String string) {

		if (string == null || "null".equals(string)) {
			return "";
		} else {
			return string;
		}
	}

	/**
	 * Unlike getEmpty, the text null and whitespace-only strings both count as non-empty here.
	 */
	public static boolean isEmpty(String string) {
		return (string == null || string.length() == 0);
	}

	/**
	 * The prefix test runs on a lower-cased copy, so HTTP and https addresses both pass, while
	 * relative paths and the text null fail.
	 */
	public static boolean checkImageUrl(final String url) {
		if (url == null) return false;
		if ("null".equals(url)) return false;
		if (url.toLowerCase().startsWith("http")) return true;
		return false;
	}

	public static String replaceHtmlURL(String url) {
		char[] tempArr = { '\\' };
		String temp = new String(tempArr);
		String[] findArr = { temp };
		String[] replArr = { "" };
		url = TextUtils.replace(url, findArr, replArr).toString();
		
		String defaultDomain = PANDA_DOMAIN;
		String testDomain = "test";
		
		if (url.indexOf(defaultDomain) <= 0 && url.indexOf(testDomain) <= 0)
		{
			url = url.replaceAll("-","/");
		}
		 
		return url;
	}

	/**
	 * Removes only the backslashes and leaves hyphens alone, unlike replaceHtmlURL.
	 */
	public static String replaceUrl(String url) {
		char[] tempArr = { '\\' };
		String temp = new String(tempArr);
		String[] findArr = { temp };
		String[] replArr = { "" };
		url = TextUtils.replace(url, findArr, replArr).toString();		
		return url;
	}

	/**
	 * Created on the first getConnection call and reused by every later call.
	 */
	private static MoaHttpConnection connection;

	public static MoaHttpConnection getConnection() {
		if (connection == null) {
			connection = new MoaHttpConnection();
		}
		return connection;
	}

	private static ExecutorService executorService;

	/**
	 * Each call returns a new single-thread executor. If the previous one has not been shut down,
	 * shutdownNow interrupts its running task and drops its queued ones, so a caller keeping an
	 * older executor will find it unusable after someone else calls this.
	 */
	public static ExecutorService getExecutorService() {
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdownNow();
			executorService = Executors.newSingleThreadExecutor();
		} else {
			executorService = Executors.newSingleThreadExecutor();
		}
		return executorService;
	}

	//以年月日生成时间
	public static String getYYYYMMDD(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based as Calendar expects, so month 0 prints as 01. The calendar is
		// lenient, so day 32 of month 0 rolls over to the second day of the next month instead of
		// failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Calendar calendar = getCalendar();
		calendar.set(year, monthOfYear, dayOfMonth);
		return sdf.format(calendar.getTime());
	}

	public static String getJPYYYYMMDD(int year, int monthOfYear, int dayOfMonth, String jpDateFormat) {
		// Same calendar handling as getYYYYMMDD, but the output pattern comes from the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(jpDateFormat);
		Calendar calendar = getCalendar();
		calendar.set(year, monthOfYear, dayOfMonth);
		return sdf.format(calendar.getTime());
	}

	/**
	 * whether the two locations are at least distanceDelta meters apart
	 */
	public static boolean doUpdateLocation(Location oldLocation, Location newLocation, float distanceDelta) {
		// Location.distanceBetween writes the distance in meters into distance[0]. Returns true
		// once the move reaches distanceDelta; for example, with the 50 m DIFF_DISTANCE, a 49.9 m
		// move is ignored and 50 m triggers an update. Null locations throw.
		float[] distance = new float[1];
		Location.distanceBetween(
				oldLocation.getLatitude(),
				oldLocation.getLongitude(),
				newLocation.getLatitude(),
				newLocation.getLongitude(), distance);
		Log.d("update distance", String.valueOf(distance[0]));
		if (distance[0] >= distanceDelta) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only builds the path of the download folder; the folder itself is not created here.
	 */
	public static String getUpdateAppPath() {
		return SD_HOME_DIR + File.separator + SD_APP_DOWNLOAD_FOLDER;
	}

	/**
	 * A null path or missing file is a quiet no-op. The result of delete is ignored, and
	 * File.delete removes a directory only when it is empty.
	 */
	public static void deleteFile(String deletefile) {

		if (deletefile != null) {
			File deleteF = new File(deletefile);
			if (deleteF.exists()) {
				deleteF.delete();
			}
		}
	}

	public static boolean checkFileExist(String deletefile)
	{
		boolean isExisted = false;
		
		if (deletefile != null) {
			File deleteF = new File(deletefile);
			if (deleteF.exists()) {
				isExisted = true;
			}
		}
		
		return isExisted;
	}
	
	/**
	 * Replaces any existing file with the given bytes. Exceptions are printed and not rethrown, so
	 * callers cannot tell success from failure.
	 */
	public static void saveFileByte(byte[] filedata, String filename) {

		try {
			File file = new File(filename);
			FileOutputStream fops = new FileOutputStream(file);
			fops.write(filedata);
			fops.flush();
			fops.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes any old file, then copies the string through a char buffer into a FileWriter, which
	 * encodes it with the platform default charset.
	 */
	public static void saveFileData(String filename, String data) {

		try {

			File saveFile = new File(filename);
			if (saveFile.exists()) {
				saveFile.delete();
			}

			BufferedReader br = new BufferedReader(new StringReader(data));
			BufferedWriter bw = new BufferedWriter(new FileWriter(saveFile));

			char[] buf = new char[BUFF_SIZE];
			int len;
			while ((len = br.read(buf)) != -1) {
				bw.write(buf, 0, len);
			}
			bw.flush();
			bw.close();
			br.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String ReadTxtFile(String strFilePath) {
		String path = strFilePath;
		// Each line is appended with a trailing \n, so Windows line endings are normalised and a
		// non-empty result always ends in a newline. A directory, a missing file or a read error
		// all yield an empty string or the partial content read so far; the platform default
		// charset is used for decoding.
		String content = ""; // read file’s content

		// read every line for content
		File file = new File(path);

		// a directory cannot be read as text
		if (file.isDirectory()) {
			Log.d(TAG, "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line;
					// read
					while ((line = buffreader.readLine()) != null) {
						content += line + "\n";
					}
					instream.close();
				}
			} catch (java.io.FileNotFoundException e) {
				Log.d(TAG, "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d(TAG, e.getMessage());
			}
		}

		return content;
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect on the output bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * make full data from the file
	 * 
	 * @param filePath path name of all data file
	 * @return byte[] all the data of which from name of the file
	 * @throws IOException
	 */
	public static byte[] getFileBytes(String filePath) throws IOException {

		// The file length is cast to int and read with one read call. If that call returns fewer
		// bytes than the length, an IOException is thrown instead of a partial array; an empty
		// file returns an empty array.
		File file = new File(filePath);
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			int bytes = (int) file.length();
			byte[] buffer = new byte[bytes];
			int readBytes = bis.read(buffer);
			if (readBytes != buffer.length) {
				throw new IOException("Entire file not read");
			}
			return buffer;
		} finally {
			if (bis != null) {
				bis.close();
			}
		}
	}

	/**
	 * save message image
	 * 
	 * @param url URL address of messaging image 
	 * @param filename file name
	 * @return String saved path name
	 * @throws IOException
	 */
	public static String saveMessageImage(String url, String filename) throws IOException {
		// Saves into the temp image folder under the caller's file name, deleting any older copy
		// first. The URL is opened as given, with no base URL prefix, unlike downloadImage. The
		// copy loop ends when read returns -1 and returns the full saved path.
		String tempDir = SD_IMG_TEMP_DIR;
		String name = SD_HOME_DIR + File.separator + tempDir;
		File tempFile = new File(name);
		if (!tempFile.exists()) {
			tempFile.mkdir();
		}
		name = name + File.separator + filename;
		File file = new File(name);
		if (file.exists()) {
			file.delete();
		}

		URL myurl = new URL(url);
		InputStream stream = myurl.openStream();
		byte[] buffer = new byte[BUFF_SIZE];
		int len;
		len = stream.read(buffer);
		FileOutputStream outStream = new FileOutputStream(new File(name));
		while (len > 0) {
			outStream.write(buffer, 0, len);
			len = stream.read(buffer);
		}
		outStream.flush();
		outStream.close();
		stream.close();
		return name;
	}

	/**
	 * save user's image to the local
	 * 
	 * @param userId user id
	 * @param filename file name
	 * @return String path name of saved file
	 * @throws IOException
	 */
	public static String saveUserImage(String userId, String filename) throws IOException {
		// Loads the user's vCard over the XMPP connection and returns null when there is no
		// connected session or the load throws. Avatar bytes go to a temp file that is then
		// renamed to <userId>.jpg in the user image folder; without an avatar, the bundled default
		// profile picture is written there instead.
		MoaVCard vcard = new MoaVCard();
		String photoname = userId + ".jpg";
		String tempDir = SD_USER_IMAGE_DIR;
		String name = SD_HOME_DIR + File.separator + tempDir;
		File tempFile = new File(name);
		if (!tempFile.exists())
		{
			tempFile.mkdir();
		}

		name = name + File.separator + photoname;
		// The temp file is created in the same folder as the target so the later renameTo stays
		// within one file system and readers never see a half-written final file.
		File tempfile = File.createTempFile("temp_", ".jpg",tempFile);
		
		try
		{
			if (XmppManager.getInstance().getConnection() != null
					&& XmppManager.getInstance().getConnection().isConnected())
			{
				vcard.load(XmppManager.getInstance().getConnection(), userId);
				
				if (vcard == null)
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		if (vcard.getAvatar() != null)
		{
			try
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(vcard.getAvatar());
				byte[] buf = new byte[BUFF_SIZE];
				int numread;
				FileOutputStream fos = new FileOutputStream(tempfile);
				while ((numread = bais.read(buf)) != -1) 
				{
					fos.write(buf, 0, numread);
				}
				bais.close();
				fos.close();
				
				// Any existing target is removed before the rename so renameTo does not run into
				// an existing file.
				File f = new File(name);
				if (f.exists())
				{
					f.delete();
				}
				
				tempfile.renameTo(f);
				
				return name;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		
		try 
		{
			// Fallback path: the default profile drawable is re-encoded by drawable2Byte as PNG
			// bytes, even though the target name ends in .jpg.
			byte[] buf = drawable2Byte(R.drawable.social_profile_100_05);
			FileOutputStream fos = new FileOutputStream(tempfile);
			fos.write(buf);
			fos.close();
		
			File f = new File(name);
			if (f.exists())
			{
				f.delete();
			}
			
			tempfile.renameTo(f);
			
			return name;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * make drawable into byte array
	 * @param drawableID id of drawable
	 * @return byte[] byte array of drawable
	 */
	private static byte[] drawable2Byte(int drawableID) 
	{
		// Decodes the drawable through the application's resources and re-encodes it as PNG bytes.
		Bitmap bmp = null;
		bmp=BitmapFactory.decodeResource(MoaApplication.getInstance_2().getResources(), drawableID);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * make body part of video message
	 * @param thumbnailUrl URL of thumbnail
	 * @param videoUrl URL of video
	 * @return String video message body
	 */
	public static String composeVideoMessageBody(String thumbnailUrl, String videoUrl) {

		// Builds a JSON object with THUMBNAIL and URL keys, the same keys that
		// getVideoThumbnailUrl and getVideoUrl read back. If JSON building fails, the plain video
		// URL is returned instead of the JSON text.
		JSONObject json = new JSONObject();
		try {
			json.put("THUMBNAIL", thumbnailUrl);
			json.put("URL", videoUrl);
			videoUrl = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoUrl;
	}

	/**
	 * Result is [VIDEO] followed by the JSON body, which getMessageType reports as VIDEO.
	 */
	public static String composeVideoMessage(String thumbnailUrl, String videoUrl) {
		return TYPE_SCHEMA_VIDEO + composeVideoMessageBody(thumbnailUrl, videoUrl);
	}

	/**
	 * Path of <public_id>.zip inside the memo folder nested in the temp folder. The folder is not
	 * created here, unlike getCommunityImgFilePath; wishFileSaveImage produces this same path for
	 * the same id.
	 */
	public static String getMemoZipFilePath(String public_id) {

		String tempDir = SD_IMG_TEMP_DIR;
		String name = SD_HOME_DIR + File.separator + tempDir + File.separator + SD_IMG_MEMO_DIR;

		return name + File.separator + public_id + SD_IMG_MEMO_FILE_EXTEND;

	}

	/**
	 * checkAndCreateFolder makes the Moa root first and then the community folder, so the returned
	 * path's parent exists.
	 */
	public static String getCommunityImgFilePath(String md5Name){
		String tempDir = SD_IMG_TEMP_DIR;
		String name = SD_HOME_DIR + File.separator + tempDir + File.separator + SD_IMG_COMMUNITY_DIR;
		checkAndCreateFolder(name);
		return name + File.separator + md5Name;
	}

	/**
	 * save wish image information
	 * 
	 * @param url image's URL address
	 * @param filename image's name
	 * @return String full path of saved image
	 * @throws IOException
	 */
	public static String wishFileSaveImage(String url, String filename) throws IOException {
		// Ensures the Moa root, then the memo folder, and downloads the image to <filename>.zip,
		// replacing any earlier file. The URL is relative, since downloadImage prefixes the base
		// URL.
		checkVoiceFolder();
		String tempDir = SD_IMG_TEMP_DIR;
		String name = SD_HOME_DIR + File.separator + tempDir + File.separator + SD_IMG_MEMO_DIR;
		File tempFile = new File(name);

		if (!tempFile.exists()) {
			tempFile.mkdir();
		}

		name = name + File.separator + filename + SD_IMG_MEMO_FILE_EXTEND;
		File file = new File(name);
		if (file.exists()) {
			deleteFile(name);
		}

		downloadImage(name, url);
		return name;
	}

	/**
	 * Names the cache file by the 16-character MD516 of the URL and downloads only when that file
	 * is missing. An existing copy is never refreshed, even if the server content changes.
	 */
	public static String communitySaveImage(String url) throws IOException {

		String filename = MoaUtil.MD516(url);

		String filepath = getCommunityImgFilePath(filename);

		File file = new File(filepath);
		if (!file.exists()) {
			downloadImage(filepath,url);
		}
		return filepath;

	}

	/**
	 * The url argument is appended to UrlUtil.getBaseUrl(), so callers pass a server-relative
	 * path. The stream is opened before the output file, so when the connection fails, no empty
	 * file is left behind.
	 */
	static void downloadImage(String path, String url) throws IOException {
		URL myurl = new URL(UrlUtil.getBaseUrl() + url);
		InputStream stream = myurl.openStream();
		byte[] buffer = new byte[BUFF_SIZE];
		int len;
		len = stream.read(buffer);
		FileOutputStream outStream = new FileOutputStream(new File(path));
		while (len > 0) {
			outStream.write(buffer, 0, len);
			len = stream.read(buffer);
		}
		outStream.flush();
		outStream.close();
		stream.close();
	}

	/**
	 * Returns the full path only when the file already exists in the temp image folder, and null
	 * otherwise.
	 */
	public static String getImagePath(String filename) throws IOException {
		String name = SD_HOME_DIR + File.separator + SD_IMG_TEMP_DIR + File.separator + filename;
		File tempFile = new File(name);
		
		if (!tempFile.exists())
		{
			name = null;
		}
		return name;
	}
	
	public static String getUserImagePath(String filename) throws IOException {
		String name = SD_HOME_DIR + File.separator + SD_USER_IMAGE_DIR + File.separator + filename;
		File tempFile = new File(name);
		
		if (!tempFile.exists())
		{
			name = null;
		}
		return name;
	}

	public static String getUserImageDir() {
		return SD_HOME_DIR + File.separator + SD_USER_IMAGE_DIR;
	}
	
	/**
	 * Reads from preferences on each call; there is no in-memory copy.
	 */
	public static ApiQueryResult getAllApi() {
		return LoadApiFromPreference();
	}

	/**
	 * The API map and the ads link list are stored as JSON made by Gson; the remaining fields are
	 * stored as single string or boolean keys. The keys here must match the ones
	 * LoadApiFromPreference reads.
	 */
	public static void SaveApiToPreference(ApiQueryResult apiList) {
		Log.d(TAG, "Save API list to preference.");
		// Stored in the "com.pridatra.moa" preferences file, not PREFERENCES_NAME.
		// LoadApiFromPreference reads the same file and keys.
		SharedPreferences settings = getContext().getSharedPreferences("com.pridatra.moa",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Map<String, String> map = apiList.getApiList();
		List<String> adList = apiList.getAdsLinkList();
		Gson gson = new Gson();
		String str = gson.toJson(map);
		editor.putString("apiList", str);

		str = gson.toJson(adList, new TypeToken<List<String>>() {
		}.getType());
		editor.putString("adsLinkList", str);

		str = apiList.getBusiness_event_category_id();
		editor.putString("business_event_category_id", str);
		str = apiList.getBusiness_event_category_name();
		editor.putString("business_event_category_name", str);
		str = apiList.getBusiness_event_parent_category_id();
		editor.putString("business_event_parent_category_id", str);

		str = apiList.getBusiness_info_category_id();
		editor.putString("business_info_category_id", str);
		str = apiList.getBusiness_info_category_name();
		editor.putString("business_info_category_name", str);
		str = apiList.getBusiness_info_parent_category_id();
		editor.putString("business_info_parent_category_id", str);

		str = apiList.getPrivate_event_category_id();
		editor.putString("private_event_category_id", str);
		str = apiList.getPrivate_event_category_name();
		editor.putString("private_event_category_name", str);
		str = apiList.getPrivate_event_parent_category_id();
		editor.putString("private_event_parent_category_id", str);

		str = apiList.getPrivate_info_category_id();
		editor.putString("private_info_category_id", str);
		str = apiList.getPrivate_info_category_name();
		editor.putString("private_info_category_name", str);
		str = apiList.getPrivate_info_parent_category_id();
		editor.putString("private_info_parent_category_id", str);

		boolean blnDoUpdate = apiList.getDo_update();
		editor.putBoolean("do_update", blnDoUpdate);

		blnDoUpdate = apiList.getIs_old_version();
		editor.putBoolean("is_old_version", blnDoUpdate);

		str = apiList.getBusinessText();
		editor.putString("businessText", str);

		str = apiList.getDis_flg();
		editor.putString("dis_flg", str);

		str = apiList.getNew_version_date();
		editor.putString("new_version_date", str);

		str = apiList.getNew_version_url();
		editor.putString("new_version_url", str);

		str = apiList.getVersion();
		editor.putString("version", str);

		str = apiList.getSearchZoneText();
		editor.putString("searchZoneText", str);

		str = apiList.getSz_dis_flg();
		editor.putString("sz_dis_flg", str);

		str = apiList.getReg_hint_dis_flg();
		editor.putString("reg_hint_dis_flg", str);

		str = apiList.getReg_hint_msg();
		editor.putString("reg_hint_msg", str);
		
		// commit writes synchronously on the calling thread and returns only after the write.
		editor.commit();
	}
	
	/**
	 * If nothing was saved yet, the apiList and adsLinkList keys are absent, and Gson.fromJson of
	 * null yields null, so the result's map and list are null. Missing strings default to empty
	 * text and missing flags default to false.
	 */
	public static ApiQueryResult LoadApiFromPreference() {
		ApiQueryResult result = new ApiQueryResult();

		SharedPreferences settings = getContext().getSharedPreferences("com.pridatra.moa",
				Activity.MODE_PRIVATE);

		String str = settings.getString("apiList", null);
		new TypeToken<Map<String, String>>() {
		}.getType();
		Gson gson = new Gson();
		Map<String, String> map = gson.fromJson(str, new TypeToken<Map<String, String>>() {
		}.getType());
		result.setApiList(map);

		str = settings.getString("adsLinkList", null);
		List<String> adList = gson.fromJson(str, new TypeToken<List<String>>() {
		}.getType());
		result.setAdsLinkList(adList);

		str = settings.getString("business_event_category_id", "");
		result.setBusiness_event_category_id(str);
		str = settings.getString("business_event_category_name", "");
		result.setBusiness_event_category_name(str);
		str = settings.getString("business_event_parent_category_id", "");
		result.setBusiness_event_parent_category_id(str);

		str = settings.getString("business_info_category_id", "");
		result.setBusiness_info_category_id(str);
		str = settings.getString("business_info_category_name", "");
		result.setBusiness_info_category_name(str);
		str = settings.getString("business_info_parent_category_id", "");
		result.setBusiness_info_parent_category_id(str);

		str = settings.getString("private_event_category_id", "");
		result.setPrivate_event_category_id(str);
		str = settings.getString("private_event_category_name", "");
		result.setPrivate_event_category_name(str);
		str = settings.getString("private_event_parent_category_id", "");
		result.setPrivate_event_parent_category_id(str);

		str = settings.getString("private_info_category_id", "");
		result.setPrivate_info_category_id(str);
		str = settings.getString("private_info_category_name", "");
		result.setPrivate_info_category_name(str);
		str = settings.getString("private_info_parent_category_id", "");
		result.setPrivate_info_parent_category_id(str);

		boolean blnDoUpdate = settings.getBoolean("do_update", false);
		result.setDo_update(blnDoUpdate);
		blnDoUpdate = settings.getBoolean("is_old_version", false);
		result.setIs_old_version(blnDoUpdate);
		str = settings.getString("new_version_date", "");
		result.setNew_version_date(str);
		str = settings.getString("new_version_url", "");
		result.setNew_version_url(str);
		str = settings.getString("version", "");
		result.setVersion(str);
		str = settings.getString("businessText", "");
		result.setBusinessText(str);
		str = settings.getString("dis_flg", "");
		result.setDis_flg(str);
		str = settings.getString("searchZoneText", "");
		result.setSearchZoneText(str);
		str = settings.getString("sz_dis_flg", "");
		result.setSz_dis_flg(str);
		str = settings.getString("reg_hint_msg", "");
		result.setReg_hint_msg(str);
		str = settings.getString("reg_hint_dis_flg", "");
		result.setReg_hint_dis_flg(str);

		return result;
	}

	/**
	 * Formats a whole number as Japanese yen currency, for example 1500 gains the yen sign and
	 * grouping as 1,500, and cuts off any text from .0 onward. Text that Integer.parseInt rejects,
	 * such as 1,500, decimals or values beyond int range, is returned unchanged.
	 */
	public static String getFormattedMoney(final String money) {
		String chineseIntegerString;
		try {
			NumberFormat nfCur = NumberFormat.getCurrencyInstance(Locale.JAPAN);
			chineseIntegerString = nfCur.format(Integer.parseInt(money));

			if (chineseIntegerString != null && chineseIntegerString.indexOf(".0") > 0) {
				int intLocation = chineseIntegerString.indexOf(".0");

				chineseIntegerString = chineseIntegerString.substring(0, intLocation);
			}
		} catch (NumberFormatException e) {
			chineseIntegerString = money;
			e.printStackTrace();
		}
		return chineseIntegerString;
	}

	public static Context getContext() {
		return MoaApplication.getContext();
	}

	/**
	 * Falls back to the part of the account before @ when the name is null, the word null in any
	 * case, or blank. For example, account 1001@host with no name gives 1001. A null account
	 * throws when the fallback is needed.
	 */
	public static String getContactName(String account, String name) {
		String result = name;
		if (name == null || "null".equals(name.toLowerCase()) || name.trim().equals("")) {
			String[] sa = account.split("@");
			if (sa.length > 0) {
				result = sa[0];
			}
		}
		return result;
	}

	/**
	 * Strips the domain only when splitting on @ gives more than one piece. 1001@host gives 1001,
	 * while a trailing 1001@ comes back unchanged because split drops the trailing empty piece.
	 */
	public static String getContactId(String account) {
		String result = account;
		if (account != null) {
			String[] sa = account.split("@");
			if (sa.length > 1) {
				result = sa[0];
			}
		}
		return result;
	}

	/**
	 * In-memory map from account to image file path, filled by putMemberImageFile. Hashtable is
	 * synchronized and rejects null keys and values, so storing a null account or path throws.
	 */
	private static Hashtable<String, String> imageFileHash = new Hashtable<String, String>();

	public static String getMemberImageFile(String account) {
		return imageFileHash.get(account);
	}

	public static void putMemberImageFile(String account, String file) {
		imageFileHash.put(account, file);
	}

	/**
	 * save image after decoding base64
	 * @param base64 image encoded in Base64
	 * @param filename path name for saving image
	 * @return boolean result for saving image, false if the file already exists
	 */
	public static boolean saveBase64Image(String base64, String filename) {
		// Refuses to overwrite: an existing file makes this return false without decoding.
		// Otherwise it returns true only after the bytes are fully written.
		boolean result = false;
		if (new File(filename).exists()) return false;

		byte[] imgData = Base64.decode(base64, 0);
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			fos.write(imgData);
			fos.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * compress file and ZipOutputStream both in buffer for zipping files
	 * 
	 * @param resFileList partial path list of files we like to zip up
	 * @param zipFile file name of zipping file
	 * @param comment information about zipping file
	 * @throws IOException
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile, String comment) throws IOException {
		// Each file or folder in the list becomes an entry at the zip root under its own name, and
		// folders are walked recursively. The optional comment is set before close, which writes
		// the central directory.
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFF_SIZE));
		for (File resFile : resFileList) {
			zipFile(resFile, zipout, "");
		}
		if (comment != null) {
			zipout.setComment(comment);
		}
		zipout.close();
	}

	/**
	 * compress file contents to readable bytes, ZipOutputStream both in buffer for zipping file
	 * @param resFile file name of zipping file
	 * @param zipout out put binary stream in buffer for zipping file
	 * @param rootpath root folder name for zipping file
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static void zipFile(File resFile, ZipOutputStream zipout, String rootpath)
					throws FileNotFoundException, IOException {
		// Builds entry names as parent/child, with no separator for top-level items; for example,
		// folder a holding b.jpg yields a/b.jpg. Folders themselves get no entry, so empty folders
		// are not stored.
		rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : File.separator) + resFile.getName();
		// Takes each character's ISO-8859-1 byte and decodes the bytes as GB2312. ASCII names pass
		// through unchanged, and upZipSelectedFile applies the same conversion when extracting.
		rootpath = new String(rootpath.getBytes("8859_1"), "GB2312");
		if (resFile.isDirectory()) {
			File[] fileList = resFile.listFiles();
			for (File file : fileList) {
				zipFile(file, zipout, rootpath);
			}
		} else {
			byte buffer[] = new byte[BUFF_SIZE];
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(resFile),
							BUFF_SIZE);
			zipout.putNextEntry(new ZipEntry(rootpath));
			int realLength;
			while ((realLength = in.read(buffer)) != -1) {
				zipout.write(buffer, 0, realLength);
			}
			in.close();
			zipout.flush();
			zipout.closeEntry();
		}
	}

	/**
	 * convert value to int, in base 10, 16 or 8
	 * @param charSeq sequence bytes for convert value
	 * @param defaultValue value returned when charSeq is null
	 * @return int value of bytes and sequence bytes
	 */
	public static final int convertValueToInt(CharSequence charSeq, int defaultValue) {
		// Accepts an optional minus sign, then 0x or 0X for hex, a leading 0 for octal, # for hex,
		// otherwise decimal: 0x1F gives 31, 017 gives 15, #ff gives 255, -10 gives -10, and 0 or
		// -0 give 0. An empty string throws StringIndexOutOfBoundsException, and a value beyond
		// int range, such as #ffffffff, throws NumberFormatException.
		if (null == charSeq)
			return defaultValue;

		String nm = charSeq.toString();
		// 正の符号チェック
		int sign = 1;
		int index = 0;
		int len = nm.length();
		int base = 10;

		if ('-' == nm.charAt(0)) {
			sign = -1;
			index++;
		}

		if ('0' == nm.charAt(index)) {
			//数値がゼロの場合
			if (index == (len - 1))
				return 0;
			char c = nm.charAt(index + 1);
			if ('x' == c || 'X' == c) { // 16進数
				index += 2;
				base = 16;
			}
			else {
				index++;
				base = 8;
			}
		}
		else if ('#' == nm.charAt(index)) {
			index++;
			base = 16;
		}
		return Integer.parseInt(nm.substring(index), base) * sign;
	}

	/**
	 * filter phone information
	 * @param message phone message we like to filter
	 * @return String new phone information replacing '-' in the old one
	 */
	public static String filterPhone(String message) {
		// Removes every hyphen, so 12-34 becomes 1234; null is returned as null.
		String result = message;
		if (message != null) {
			result = result.replaceAll("-", "");
		}
		return result;
	}

	/**
	 * Tags of the message handlers currently registered. addMessageHandler ignores duplicates, so
	 * each tag appears at most once, and the list is not synchronized.
	 */
	private static List<String> msgHandlers = new ArrayList<String>();

	public static void addMessageHandler(String handlerTag) {
		if (!msgHandlers.contains(handlerTag)) {
			msgHandlers.add(handlerTag);
		}
	}

	public static void removeMessageHandler(String handlerTag) {
		if (msgHandlers.contains(handlerTag)) {
			msgHandlers.remove(handlerTag);
		}
	}
	
	public static void clearMessageHandler() {
		msgHandlers.clear();
	}
	
	/**
	 * False when the only registered tag is the main service handler tag; otherwise true whenever
	 * any tag is registered. So main plus one other tag gives true, while main alone gives false,
	 * and hasMainHandler covers exactly that case.
	 */
	public static boolean hasMessageHandler() {
		return (msgHandlers.size()==1 && "com.example.moa.MoaCoreService.MESSAGE_HANDLER_MAIN".equals(msgHandlers.get(0)))?false:(msgHandlers.size()>0);
	}
	
	public static boolean hasMainHandler() {
		return (msgHandlers.size()==1 && "com.example.moa.MoaCoreService.MESSAGE_HANDLER_MAIN".equals(msgHandlers.get(0)));
	}
	
	public static boolean noMessageHandler() {
		return (msgHandlers.size()==0);
	}

	//判断图片大小
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// Rounds the estimate up to a power of two when it is 8 or less, and up to a multiple of 8
		// above that: 3 gives 4, 5 gives 8, 9 gives 16 and 17 gives 24. An estimate of 0 or 1
		// gives 1.
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * sample size derived from the pixel limit and the minimum side length
	 * 
	 * @param options decoded bounds of the image
	 * @param minSideLength minimum side length, -1 for none
	 * @param maxNumOfPixels maximum pixel count, -1 for none
	 * @return initial sample size
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// lowerBound is the smallest factor that brings the pixel count under maxNumOfPixels;
		// upperBound is the largest factor that keeps both sides at least minSideLength, or 128
		// when there is no side limit. Example: a 4000×3000 image with limit 384000 gives
		// ceil(sqrt(31.25)) = 6, and computeSampleSize then rounds it to 8.
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * 
	 * @param fileName file name of the image we want to compress
	 * @param maxPixels the upper limit we accept for compressing the image
	 * @return Bitmap
	 */
	public static Bitmap compressImage(String fileName, int maxPixels) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// outHeight outWidth
		opts.inJustDecodeBounds = true;
		// First pass with inJustDecodeBounds fills only outWidth and outHeight, so the full image
		// is not loaded yet. A missing file leaves both at 0, which leads to sample size 1 and a
		// null bitmap.
		opts.inPurgeable = true;
		BitmapFactory.decodeFile(fileName, opts);

		// -1 turns off the side-length limit, so only maxPixels drives the sample size.
		opts.inSampleSize = computeSampleSize(opts, -1, maxPixels);
		Log.d(TAG, "inSampleSize = " + opts.inSampleSize);
		opts.inJustDecodeBounds = false;

		try {
			bitmap = BitmapFactory.decodeFile(fileName, opts);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * get the compressed Image form file name
	 * @param context current active context
	 * @param fileName file name we want to compress
	 * @return Bitmap Bitmap data of the image
	 */
	public static Bitmap compressImage(Context context, String fileName) {
		// No downsampling here: the whole image is decoded as RGB_565, two bytes per pixel with no
		// alpha. A missing or unreadable file is caught and null is returned.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		File file = new File(fileName);

		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, opt);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * get the compressed Image form source
	 * @param context current active context
	 * @param resid resource id for getting the image
	 * @return Bitmap Bitmap data of the image
	 */
	public static Bitmap getBitmapFromResource(Context context, int resid) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resid);
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * get the full Moa root directory
	 * @return String full Moa root path
	 */
	public static String getMoaDirRoot()
	{
		// Ends with a separator, so the file-name builders below append names directly.
		return SD_HOME_DIR + File.separator + SD_IMG_TEMP_DIR + File.separator;
	}

	/**
	 * get the full Moa record file name
	 * @return moa record voice file name with the path
	 */
	public static String getMoaRecordFile()
	{
		// Named by the current millisecond, so two calls within the same millisecond return the
		// same path; getPackageFilePath, getBlogFile, getImgFile and getMultiChatFile share this
		// pattern.
		return getMoaDirRoot() + System.currentTimeMillis() + ".amr";
	}

	/**
	 * make full path for message file
	 * @return String path and file name
	 */
	public static String getPackageFilePath() {
		return getMoaDirRoot() + System.currentTimeMillis() + ".multi";
	}

	/**
	 * make full path for blog file
	 * @return String path and file name
	 */
	public static String getBlogFile()
	{
		return getMoaDirRoot() + System.currentTimeMillis() + ".zip";
	}

	/**
	 * make full path for image file
	 * @return String path and file name
	 */
	public static String getImgFile()
	{
		return getMoaDirRoot() + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * make full path for multi message file
	 * @return String path and file name
	 */
	public static String getMultiChatFile() {
		return getMoaDirRoot() + System.currentTimeMillis() + ".multi";
	}

	/**
	 * check folder status
	 */
	public static void checkVoiceFolder(){
		// Creates only the Moa root; mkdir does not create missing parent folders.
		String folderName = getMoaDirRoot();
		File file = new File(folderName);
		if(!file.exists())
		{
			file.mkdir();
		}
	}

	/**
	 * check and create local folder
	 * 
	 * @param folder folder name
	 */
	public static void checkAndCreateFolder(String folder){

		// The Moa root is made first so that a folder one level below it can be created with a
		// single mkdir.
		checkVoiceFolder();
		File file = new File(folder);
		if(!file.exists()){
			file.mkdir();
		}
	}

	/**
	 * Decodes the file at full size in ARGB_8888, four bytes per pixel. A missing file decodes to
	 * null, which clears the image view.
	 */
	public static void setImageViewFromFile(String url, ImageView iv)
	{
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false; 
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(url, opts);
			
			
			if (iv != null)
			{
			    iv.setImageBitmap(bm);
			    iv.invalidate();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, "error setImageViewFromFile");
		}
	}


	/**
	 * Reverses the name conversion of zipFile for the entry's comment: GB2312 bytes are read back
	 * as ISO-8859-1.
	 */
	public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException{

		return new String(entry.getComment().getBytes("GB2312"), "8859_1");
	}

	/**
	 * Returns the first entry, or null when the zip is empty or cannot be opened. The ZipFile is
	 * closed before returning, so the entry is good for its name, size and comment but not for
	 * reading its data.
	 */
	public static ZipEntry getEntry(File zipFile)
	{
		ZipEntry entry = null;
		ZipFile zf;
		try
		{
			zf = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> entries = zf.entries();
			if (entries.hasMoreElements())
			{
				entry = entries.nextElement();
			}
			zf.close();
		}
		catch (ZipException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return entry;
	}

	/**
	 * unzip the file into the Moa root dir
	 * @param zipFile compressed file
	 * @return ArrayList<File> extracted file list
	 * @throws ZipException 
	 * @throws IOException 
	 */
	public static ArrayList<File> upZipSelectedFile(File zipFile) throws ZipException, IOException{

		// Extracts every entry into the Moa root and returns the written files in entry order.
		// Existing files with the same name are overwritten.
		String folderPath = getMoaDirRoot();
		ArrayList<File> fileList = new ArrayList<File>();

		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdir();
		}
			
		String desDirPath = desDir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());

			String str = folderPath + entry.getName();
			// Same ISO-8859-1 to GB2312 conversion as zipFile applies when writing names, so names
			// of ASCII characters stay unchanged.
			str = new String(str.getBytes("8859_1"), "GB2312");
			File desFile = new File(str);
			// getCanonicalPath resolves .. parts and symbolic links, so an entry named ../x, which
			// would land outside the Moa root, is logged and skipped instead of written.
			if (!desFile.getCanonicalPath().startsWith(desDirPath)) {
				Log.d(TAG, "skip zip entry outside of " + desDirPath);
				continue;
			}
			InputStream in = zf.getInputStream(entry);
			if (!desFile.exists()) {

				File fileParentDir = desFile.getParentFile();
				if (!fileParentDir.exists()) {
					fileParentDir.mkdirs();
				}
				desFile.createNewFile();
			}

			OutputStream out = new FileOutputStream(desFile);
			byte buffer[] = new byte[BUFF_SIZE];
			int realLength;
			while((realLength = in.read(buffer)) > 0) {
				out.write(buffer, 0, realLength);
			}
			in.close();
			out.close();
			fileList.add(desFile);
		}
		} finally {
			zf.close();
		}

		return fileList;

	}


	/**
	 * entries of the zip file
	 * 
	 * @param zipFile
	 * @return
	 * @throws ZipException
	 * @throws IOException
	 */
	public static Enumeration<?> getEntriesEnumeration(File zipFile) throws ZipException,
			IOException{

		ZipFile zf = new ZipFile(zipFile);
		return zf.entries();
	}

	/**
	 * Reads the entry name's GB2312 bytes back as ISO-8859-1.
	 */
	public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException{

		return new String(entry.getName().getBytes("GB2312"), "8859_1");
	}

	/**
	 * getEntryName's conversion is applied here once more to its result, so each name passes
	 * through that byte mapping twice.
	 */
	public static ArrayList<String> getEntriesNames(File zipFile) throws ZipException, IOException{

		ArrayList<String> entryNames = new ArrayList<String>();
		Enumeration<?> entries = getEntriesEnumeration(zipFile);
		while (entries.hasMoreElements()) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			entryNames.add(new String(getEntryName(entry).getBytes("GB2312"), "8859_1"));
		}
		return entryNames;
	}

	/**
	 * Writes a JPEG at quality 100 as <userid>.jpg in the user image folder and returns its path,
	 * or null on any error. checkVoiceFolder creates the Moa root, while the user image folder
	 * itself comes from the static block.
	 */
	public static String saveUserPhotoByBmp(Bitmap bmp, String userid)
	{
		checkVoiceFolder();
		String filename = null;
		try
		{
			filename = getUserImageDir() + File.separator + userid + ".jpg";
			FileOutputStream stream = new FileOutputStream(filename);
		    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		    stream.flush();
		    stream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	    return filename;
	}
	
	/**
	 * Encodes at JPEG quality 85 under a name taken from the current millisecond.
	 */
	public static String saveBmp(Bitmap bmp)
	{
		checkVoiceFolder();
		String filename = SD_HOME_DIR + File.separator + SD_IMG_TEMP_DIR + File.separator + System.currentTimeMillis() +  ".jpg";
		try
		{
			FileOutputStream stream = new FileOutputStream(filename);
		    bmp.compress(Bitmap.CompressFormat.JPEG, 85, stream);
		    stream.flush();
		    stream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	    return filename;
	}
	
	/**
	 * Names the file by the MD532 of fileName, so the same key always maps to one path, and an
	 * existing file is returned without encoding again. New images are written to a temp file and
	 * renamed, so the final name never points at a half-written file.
	 */
	public static String saveBmp(Bitmap bmp, String fileName)
	{
		checkVoiceFolder();
		String filename = SD_HOME_DIR + File.separator + SD_IMG_TEMP_DIR + File.separator + MD532(fileName) +  ".jpg";
		if (new File(filename).exists())
		{
			return filename;
		}
		try
		{
			File f = File.createTempFile("temp", ".jpg",new File(SD_HOME_DIR + File.separator + SD_IMG_TEMP_DIR));
			FileOutputStream stream = new FileOutputStream(f.getAbsolutePath());
		    bmp.compress(Bitmap.CompressFormat.JPEG, 85, stream);
		    stream.flush();
		    stream.close();
		    f.renameTo(new File(filename));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
	    return filename;
	}

	/**
	 * Today's messages show HH:mm. Other messages from the same calendar year use the yesterday
	 * pattern when the next day is today, and the other pattern otherwise; all remaining messages
	 * use the other pattern. Both patterns are read from string resources.
	 */
	@SuppressWarnings("deprecation")
	public static String calcMessageTime(Date messageTime, Context context) 
	{
		String result = "";
		Date now = new Date();
		if (now.getYear() == messageTime.getYear() 
				&& now.getMonth() == messageTime.getMonth()
				&& now.getDate() == messageTime.getDate())
		{
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			result = sdf.format(messageTime);
		}
		else if (now.getYear() == messageTime.getYear())
		{
			// Adding one day to the message date and comparing that with today tests for yesterday
			// without having to handle month ends. A message from the last day of the previous
			// year falls into the final branch because the year check comes first.
			Calendar c = Calendar.getInstance();
			c.setTime(messageTime);
			c.add(Calendar.DAY_OF_MONTH, 1);
			Date yesterday = c.getTime();
			if (now.getYear() == yesterday.getYear() 
					&& now.getMonth() == yesterday.getMonth()
					&& now.getDate() == yesterday.getDate())
			{
				String format = ResourceUtil.getString(context, "social.chat.date.format.yesterday");
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				result = sdf.format(messageTime);
			}
			else
			{
				String format = ResourceUtil.getString(context, "social.chat.date.format.other");
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				result = sdf.format(messageTime);
			}
		}
		else
		{
			String format = ResourceUtil.getString(context, "social.chat.date.format.other");
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			result = sdf.format(messageTime);
		}
		return result;
	}

	/**
	 * The text must match yyyy/MM/dd HH:mm:ss; a parse failure gives an empty string.
	 */
	public static String calcMessageTime(String messageTime, Context context) 
	{
		String result = "";
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = format.parse(messageTime);
			result = calcMessageTime(date, context);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Repeatedly hands the remaining text to processEmoji, which consumes plain text up to and
	 * including one known emoji and returns the rest. For hi[x] there, where [x] is a known emoji,
	 * the result is hi, an image span, then the rest of the text. Once processEmoji returns null,
	 * the remaining text is appended as-is.
	 */
	public static Spanned fromEmojiText(String body, Context context)
	{
		String temp = body;
		SpannableStringBuilder text = new SpannableStringBuilder();
		Collection<String> emojiList = EmojiUtil.getEmojiCharList();
		while (temp.length() > 0)
		{
			String middle = processEmoji(text, emojiList, context, temp);
			if (middle == null)
			{
				text.append(temp);
				break;
			}
			temp = middle;
		}
		return text;
	}

	/**
	 * Searches for every known emoji in the body; the loop does not stop early after a match.
	 */
	public static boolean hasEmoji(String body)
	{
		boolean result = false;
		Collection<String> emojiList = EmojiUtil.getEmojiCharList();
		
		for(String emotion:emojiList)
		{
			if(body.indexOf(emotion)>=0)
			{
				result =true;
			}
		}
		return result;
	}

	/**
	 * Looks only at the first [ and the first ] after it. When they form a known emoji, the text
	 * before them is appended, an image span is added, and the text after ] is returned. Otherwise
	 * null is returned, so the caller appends everything left, including any later emoji, as plain
	 * text.
	 */
	private static String processEmoji(SpannableStringBuilder text,
			Collection<String> emojiList, Context context, String temp) 
	{
		String result = "";
		if(temp.length() > 0 ){
			int idxFirst = temp.indexOf("[");
			int idxSecond = temp.indexOf("]");
			if (idxFirst < 0 || idxSecond <= idxFirst)
			{
				result=null;
			}
			else
			{
				String unit = temp.substring(idxFirst, idxSecond+1);
				if (emojiList.contains(unit))
				{
					String first = temp.substring(0, idxFirst);
					if (first.length() > 0)
					{
						text.append(first);
					}
					String emojiSrc = EmojiUtil.getEmojiSource(unit);
					Log.d(TAG, "emojiSrc=" + emojiSrc);
					
					// Looks up the drawable by name; a name with no matching drawable makes
					// getIdentifier return 0, and getDrawable then throws.
					int resId = context.getResources().getIdentifier(emojiSrc, "drawable", context.getPackageName());
					Drawable d1 = context.getResources().getDrawable(resId);
					d1.setBounds(0, 0, d1.getIntrinsicWidth(), d1.getIntrinsicHeight());
					// The span keeps the drawable's name as its source, which toEmojiText later
					// maps back to the emoji text.
					ImageSpan what = new ImageSpan(d1, emojiSrc);
					int len = text.length();
					// object replacement character carries the image span
					text.append("\ufffc");
					text.setSpan(what, len, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					result = temp.substring(idxSecond+1);
					Log.d(TAG, "result=" + result);
				}
				else
				{
					result = null;
				}
			}
			
		}
		return result;
	}
	
	public static class XMPPMessage
	{
		public String id;
	}

	/**
	 * Turns spans back into text, the inverse of fromEmojiText. It walks the ranges between
	 * quote-span boundaries, splits each range into paragraphs, and then splits each paragraph by
	 * character-style boundaries.
	 */
	public static String toEmojiText(Spanned text) 
	{
		StringBuilder out = new StringBuilder();
		int len = text.length();
		int next;
        for (int i = 0; i < text.length(); i = next) 
        {
			next = text.nextSpanTransition(i, len, QuoteSpan.class);
               withinBlockquote(out, text, i, next);
        }
		return out.toString();
	}

	/**
	 * Finds each paragraph end and counts the run of newlines after it. The range passed on ends
	 * before those newlines, and withinParagraph copies only its own range, so a\nb comes out as
	 * ab.
	 */
	private static void withinBlockquote(StringBuilder out, Spanned text,
			int start, int end) 
	{
		int next;
		for (int i = start; i < end; i = next) 
		{
			next = TextUtils.indexOf(text, '\n', i, end);
			if (next < 0) 
			{
				next = end;
			}
			int nl = 0;
			while (next < end && text.charAt(next) == '\n') 
			{
				nl++;
				next++;
			}
			withinParagraph(out, text, i, next - nl, nl, next == end);
		}
		
	}

	/**
	 * For a range covered by an ImageSpan, i jumps to next, so the placeholder character is not
	 * copied. For a plain ImageSpan, the emoji text for its source is emitted instead. All other
	 * characters are copied by withinStyle.
	 */
	private static void withinParagraph(StringBuilder out, Spanned text,
			int start, int end, int nl, boolean last) 
	{
		int next;
		for (int i = start; i < end; i = next) 
		{
			next = text.nextSpanTransition(i, end, CharacterStyle.class);
			CharacterStyle[] style = text.getSpans(i, next, CharacterStyle.class);
			for (int j = 0; j < style.length; j++) 
			{
				if (style[j] instanceof ImageSpan) 
				{
					if (style[j] instanceof HGImageSpan) 
					{
						HGImageSpan hgSpan = (HGImageSpan)style[j];
						
						String tag = hgSpan.getImageTag();
						
						String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
						
					}
					else
					{
						String source = ((ImageSpan) style[j]).getSource();
						out.append(EmojiUtil.getEmojiChar(source));
					}
					i = next;
				}
			}
			withinStyle(out, text, i, next);
		}
		
	}

	/**
	 * Copies characters one by one, leaving spans and styling behind.
	 */
	private static void withinStyle(StringBuilder out, Spanned text, int start, int end) 
	{
		for (int i = start; i < end; i++) 
		{
            char c = text.charAt(i);
			out.append(c);
		}
	}
	
	/**
	 * Only PHOTO, VOICE, NAMECARD, MULTI and VIDEO get a prefix; every other type, including TEXT,
	 * returns the body unchanged.
	 */
	public static String composeTypedMessage(MessageRecord.Type type, String body){
		String result = body;

		if (type == MessageRecord.Type.PHOTO) {
			result = TYPE_SCHEMA_IMAGE + body;
		} else if (type == MessageRecord.Type.VOICE) {
			result = TYPE_SCHEMA_VOICE + body;
		} else if (type == MessageRecord.Type.NAMECARD) {
			result = TYPE_SCHEMA_NAMECARD + body;
		} else if (type == MessageRecord.Type.MULTI) {
			result = TYPE_SCHEMA_MULTI + body;
		} else if (type == MessageRecord.Type.VIDEO) {
			result = TYPE_SCHEMA_VIDEO + body;
		}
		return result;
	}

	/**
	 * Same as the enum version but selected by prefix text, and it also handles the [ADDRESS]
	 * prefix; an unknown type returns the body unchanged.
	 */
	public static String composeTypedMessage(String type, String body){
		String result = body;

		if (TYPE_SCHEMA_IMAGE.equals(type)) {
			result = TYPE_SCHEMA_IMAGE + body;
		} else if (TYPE_SCHEMA_VOICE.equals(type)) {
			result = TYPE_SCHEMA_VOICE + body;
		} else if (TYPE_SCHEMA_NAMECARD.equals(type)) {
			result = TYPE_SCHEMA_NAMECARD + body;
		} else if (TYPE_SCHEMA_MY_PLACE.equals(type)) {
			result = TYPE_SCHEMA_MY_PLACE + body;
		} else if (TYPE_SCHEMA_MULTI.equals(type)) {
			result = TYPE_SCHEMA_MULTI + body;
		} else if (TYPE_SCHEMA_VIDEO.equals(type)) {
			result = TYPE_SCHEMA_VIDEO + body;
		}
		return result;
	}

	/**
	 * Tested on the trimmed text in a fixed order, with TEXT as the default. A message starting
	 * with [ADDRESS] is reported as TEXT here, even though getMessageBody strips that prefix.
	 */
	public static MessageRecord.Type getMessageType(String message){
		MessageRecord.Type result = MessageRecord.Type.TEXT;
		if (message != null) {
			if (message.trim().startsWith(TYPE_SCHEMA_IMAGE))
			{
				result = MessageRecord.Type.PHOTO;
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_VOICE))
			{
				result = MessageRecord.Type.VOICE;
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_NAMECARD))
			{
				result = MessageRecord.Type.NAMECARD;
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_MULTI))
			{
				result = MessageRecord.Type.MULTI;
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_VIDEO))
			{
				result = MessageRecord.Type.VIDEO;
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_NOTIFY))
			{
				result = MessageRecord.Type.NOTIFY;
			}
		}
		return result;
	}
	
	/**
	 * The result is trimmed only when a known prefix matched: an input of spaces followed by
	 * [IMAGE]a.jpg gives a.jpg. Unprefixed input is returned exactly as given, spaces included.
	 */
	public static String getMessageBody(String message){
		String result = message;
		if (message != null) {
			if (message.trim().startsWith(TYPE_SCHEMA_IMAGE))
			{
				result = message.trim().substring(TYPE_SCHEMA_IMAGE.length());
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_VOICE))
			{
				result = message.trim().substring(TYPE_SCHEMA_VOICE.length());
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_NAMECARD))
			{
				result = message.trim().substring(TYPE_SCHEMA_NAMECARD.length());
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_MY_PLACE))
			{
				result = message.trim().substring(TYPE_SCHEMA_MY_PLACE.length());
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_MULTI))
			{
				result = message.trim().substring(TYPE_SCHEMA_MULTI.length());
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_VIDEO))
			{
				result = message.trim().substring(TYPE_SCHEMA_VIDEO.length());
			}
			else if (message.trim().startsWith(TYPE_SCHEMA_NOTIFY)){
				result = message.trim().substring(TYPE_SCHEMA_NOTIFY.length());
			}
		}
		return result;
	}
	/**
	 * Returns the text before [COMMENT]; for p.zip[COMMENT]hi that is p.zip. The marker must come
	 * after index 0, otherwise the input is returned whole.
	 */
	public static String getMultiPathBoty(String msgBody){
		String result = msgBody;
		if(msgBody != null && msgBody.indexOf(TYPE_SCHEMA_COMMENT)>0){
			//结果为原字符串从0开始长度为TYPE_SCHEMA_COMMENT的开始位置  所截取字符串的结尾
			result = msgBody.trim().substring(0,msgBody.indexOf(TYPE_SCHEMA_COMMENT));
			}
		return result;
	}
	/**
	 * Returns the text after [COMMENT], for example hi from p.zip[COMMENT]hi; an empty string when
	 * there is no marker after index 0.
	 */
	public static String getMultiTextComment(String msgBody){
		String result = msgBody;
		if(msgBody != null ){
			if(msgBody.indexOf(TYPE_SCHEMA_COMMENT)>0){
				//结果为原字符串从TYPE_SCHEMA_COMMENT位置+TYPE_SCHEMA_COMMENT长度的位置开始  截取到字符串的结尾
				result = msgBody.trim().substring(msgBody.indexOf(TYPE_SCHEMA_COMMENT) + TYPE_SCHEMA_COMMENT.length());		
			}
			else{
				result = "";
			}
		}
		return result;
	}
	/**
	 * Like getMultiTextComment but keeps the marker: p.zip[COMMENT]hi gives [COMMENT]hi.
	 */
	public static String getMultiText(String msgBody){

		Log.d(TAG,"message = "+msgBody);
		String result = msgBody;
		if (msgBody != null) {
			if(msgBody.indexOf(TYPE_SCHEMA_COMMENT)>0){
				//结果为原字符串从TYPE_SCHEMA_COMMENT位置开始截取到字符串的结尾
				result = msgBody.trim().substring(msgBody.indexOf(TYPE_SCHEMA_COMMENT));		
			}
			else{
				result = "";
			}
		}
		return result;
	}
	
	/**
	 * add  typeschema to message
	 * 
	 * @param message 
	 * @return trimmed message with the burn-after-reading marker appended
	 */
	public static String getImmediatlyBurnMsg(String message){
		// Appends the burn marker after the trimmed text: abc gives abc[IMMEDIATLYBURN].
		String result = message;
		if (message != null) {
			result = message.trim()+TYPE_SCHEMA_IMMEDIATLY;
		}
		return result;
	}
	
	/**
	 * 发送阅后即焚消息体-显示倒计时
	 * @param message
	 * @return
	 */
	public static int getImmediatlyBurnTime(String message){
		// Parses the digits after the burn marker as an int, so abc[IMMEDIATLYBURN]10 gives 10. No
		// digits after the marker, or a null message, throws NumberFormatException.
		String result = message;
		if (message != null) {
			result = message.trim().substring(message.indexOf(TYPE_SCHEMA_IMMEDIATLY)+TYPE_SCHEMA_IMMEDIATLY.length());
		}
		return Integer.parseInt(result);
	}
	
	/**
	 * 发送阅后即焚消息体-是否阅后即焚的消息
	 * @param message
	 * @return
	 */
	public static boolean checkImmediatlyBurnMsg(String message){
		// True when the marker appears anywhere in the message; a null message throws.
		if(message.contains(TYPE_SCHEMA_IMMEDIATLY)){
			
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Returns the marker and everything after it, such as [IMMEDIATLYBURN]10.
	 */
	public static String getImmediatlyBurnMsgInfo(String message){
		String result = message;
		if (message != null) {
			result = message.trim().substring(message.indexOf(TYPE_SCHEMA_IMMEDIATLY));
		}
		return result;
	}
	
	/**
	 * Returns the text before the marker, such as abc; a message without the marker throws because
	 * indexOf gives -1.
	 */
	public static String getImmediatlyBurnMsgBody(String message){
		String result = message;
		if (message != null) {
			result = message.trim().substring(0,message.indexOf(TYPE_SCHEMA_IMMEDIATLY));
		}
		return result;
	}
	
	/**
	 * True from 09:00 up to but not including 15:00, local time.
	 */
	public static boolean isDayNoon()
	{
		boolean result = false;
		Date now = new Date();
		int hour = now.getHours();
		if (hour >= 9 && hour < 15)
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Free space the app can use on external storage, in bytes: available blocks times block size,
	 * both held as long so the product does not overflow.
	 */
	public static long getAvailaleSize(){  

		File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径  
		StatFs stat = new StatFs(path.getPath());  
		long blockSize = stat.getBlockSize();  
		long availableBlocks = stat.getAvailableBlocks();  
		return availableBlocks * blockSize;

	}  
	
	/**
	 * Returns 0 for null, blank or non-numeric text, and for values beyond int range.
	 */
	public static int getInt(String intStr)
	{
		int result = 0;
		try
		{
			result = Integer.parseInt(intStr);
		}
		catch (NumberFormatException e)
		{
		}
		return result;
	}
	
	/**
	 * Asset file names that callers pass to playNoticeVoice.
	 */
	public static String getMessageVoiceFile()
	{
		return "message.mp3";
	}
	
	public static String getShakeVoiceFile()
	{
		return "dice.mp3";
	}
	
	/**
	 * At most one notification sound plays at a time: playNoticeVoice starts only when this is
	 * null, and the completion listener releases the player and clears it again.
	 */
	private static MediaPlayer player;
	
	public static void playNoticeVoice(Context context, String fileName) 
	{
		if (player == null) 
		{
			player = new MediaPlayer();
			player.setVolume(120,120);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{
					@Override
					public void onCompletion(MediaPlayer mp) 
					{
						player.release();
						player = null;
					}
				}
			);
			try 
			{
				// openFd requires the asset to be stored uncompressed in the package. On failure
				// the player is released and cleared so the next call can try again.
				AssetFileDescriptor afd = context.getAssets().openFd(fileName);
				Log.d(TAG, afd.toString());
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				player.prepare();
				player.start();
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "prepare() failed");
				if (player != null) 
				{
					player.release();
				}
				player = null;
			}
		}
	}
	
	/**
	 * Needs phone-state permission, and the result may be null or empty when the SIM does not
	 * report a number.
	 */
	public static String getTelNumber(Context context)
	{		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	/**
	 * Sorting by _ID in descending order puts the most recently added image first. Returns its
	 * file path, or null when the library has no images.
	 */
	public static String getLastImage(Activity act) 
	{
		String path = null;
		
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor cursor = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
		if (cursor.moveToFirst()) 
		{
			path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			Log.d(TAG, "getLastImage::path " + path);
		}
		cursor.close();
		
		return path;
	}
	
	/**
	 * Accepts only digit strings of length 11 that start with 1. Any other character rejects at
	 * once, an empty string gives false, and null throws.
	 */
	public static boolean checkPhoneNumberLegal(String phoneNumber)
	{
		boolean result = false;
		if (phoneNumber.length() > 0)
		{
			for (int i = 0; i < phoneNumber.length(); i++)
			{
				if (phoneNumber.charAt(i) >= '0' && phoneNumber.charAt(i) <= '9')
				{
				}
				else
				{
					return result;
				}
			}
			
			if (phoneNumber.substring(0, 1).equals("1") && phoneNumber.length() == 11)
			{
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * Requires 6 to 16 characters. A space at index 0 is not detected, because the test is indexOf
	 * > 0, while a space at any later position rejects.
	 */
	public static boolean checkPasswordLegal(String password)
	{
		boolean result = false;
		if (password.length() >= 6 && password.length() <= 16)
		{
			if (password.indexOf(" ") > 0)
			{
				return false;
			}
			result = true;
		}
		return result;
	}
	
	public static boolean checkLegal(String str)
	{
		boolean result = false;
		result = checkEmailLegal(str) || checkPhoneNumberLegal(str);
		return result;
	}
	
	public static boolean checkEmailLegal(String email)
	{
		boolean result = false;
		result = isEmail(email);
		return result;
	}
	
	/**
	 * Local part of letters, digits and -_.+%, then @, a domain, and a final part of 2 to 4
	 * letters, so a six-letter ending fails. The pattern is compiled again on every call.
	 */
	public static boolean isEmail(String strEmail) 
	{
		String strPattern = "^[A-Za-z0-9-_.+%]+@[A-Za-z0-9-.]+\\.[A-Za-z]{2,4}$"; 
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
	
		return m.matches();
 	}

	/**
	 * Recursively sums file lengths. f must be a directory, since listFiles returns null for a
	 * plain file or an unreadable folder, and that makes the loop throw.
	 */
	public static long getFileSize(File f) throws Exception
	{
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++)
		{
			if (flist[i].isDirectory())
			{
				size = size + getFileSize(flist[i]);
				
			}
			else
			{
				size = size + flist[i].length();
			}
		}
		return size;
	}
	
	/**
	 * Extracts the bundle into the Moa root, then sorts each extracted file by path: a path
	 * containing amr or wav anywhere is passed to setMultiVoice, and every other file to
	 * setMultiImg. A burn-after-reading message (flag 1) has its zip deleted after extraction.
	 */
	public static void parseMultiRes(File file, MessageRecord msg) {
			
		try 
		{
			ArrayList<File> filelistOut = upZipSelectedFile(file);
			for (File resultfile : filelistOut) 
			{
				if (resultfile.getPath().contains("amr")
						|| resultfile.getPath().contains("wav")) {
					String voicePath = resultfile.getPath();
					msg.setMultiVoice(voicePath);
				}  else {
					String imgPath = resultfile.getPath();
					msg.setMultiImg(imgPath);
				}
			}
			
			if(msg.getIfBurnMessage()==1){
				deleteFile(file.getPath());
			}
		} 
		catch (ZipException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Orders fileInfo items by last-modified time, oldest first, so clearFile removes the oldest
	 * files first.
	 */
	static Comparator comp = new Comparator(){
		@Override
		public int compare(Object object1, Object object2) {
			fileInfo p1 = (fileInfo) object1;
			fileInfo p2 = (fileInfo) object2;
			
			if (p1.lastModifyTime < p2.lastModifyTime)
				return -1;
			else if (p1.lastModifyTime == p2.lastModifyTime)
				return 0;
			else if (p1.lastModifyTime > p2.lastModifyTime)
				return 1;
			return 0;
		}
		};

	/**
	 * bigfilesize is the caller's measured total for f. Each subfolder's size is taken off that
	 * total and the subfolder is trimmed recursively against its own size. Loose files are then
	 * deleted oldest first until the rest is at or below FILELIMITSIZE. For example, 150,000,000
	 * bytes with 40,000,000 in subfolders leaves 110,000,000 to trim here.
	 */
	public static void clearFile(File f, long bigfilesize)
	{
		ArrayList<fileInfo> filesizelist = new ArrayList<fileInfo>();
		long currFileSize = bigfilesize;
		long hasDelSzie = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++)
		{
			if (flist[i].isDirectory())
			{
				try	
				{
					long filesize = getFileSize(flist[i]);
					currFileSize = currFileSize - filesize;
					clearFile(flist[i], filesize);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			else
			{
				fileInfo fz = new fileInfo();
				fz.filePath = flist[i].getAbsolutePath();
				fz.fileF = flist[i];
				fz.size = flist[i].length();
				fz.lastModifyTime = flist[i].lastModified();
				filesizelist.add(fz);
			}
		}
		
		// delete oldest files first until the folder is within the limit
		Collections.sort(filesizelist, comp); 
		for (fileInfo file : filesizelist)
		{
			deleteFile(file.filePath);
			hasDelSzie += file.size;
			// The check runs after each deletion, so when loose files exist, at least the oldest
			// one is deleted even if the total was already under the limit.
			if (currFileSize - hasDelSzie <= FILELIMITSIZE)
			{
				break;
			}
		}
	}
	
	/**
	 * Deletes every plain file directly in f. Subfolders only go through the size-limited variant,
	 * which trims them down to FILELIMITSIZE but does not empty them, and the folders themselves
	 * are kept.
	 */
	public static void clearFile(File f)
	{
		ArrayList<fileInfo> filesizelist = new ArrayList<fileInfo>();
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++)
		{
			if (flist[i].isDirectory())
			{
				try	
				{
					long filesize = getFileSize(flist[i]);
					clearFile(flist[i], filesize);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			else
			{
				fileInfo fz = new fileInfo();
				fz.filePath = flist[i].getAbsolutePath();
				fz.fileF = flist[i];
				fz.size = flist[i].length();
				fz.lastModifyTime = flist[i].lastModified();
				filesizelist.add(fz);
			}
		}
		
		for (fileInfo file : filesizelist)
		{
			deleteFile(file.filePath);
		}
	}
	
	/**
	 * Snapshot of a file's path, size and timestamp taken when clearFile lists a folder, used for
	 * sorting and for counting deleted bytes.
	 */
	public static class fileInfo
	{
		File fileF;
		String filePath;
		long size;
		long lastModifyTime;
	}
	
	/**
	 * Clears the temp image folder, the same folder that getMoaDirRoot returns.
	 */
	public static void clearCache()
	{
		File testSet = null; 
		 
		 String tempDir = SD_IMG_TEMP_DIR;
		 String name = SD_HOME_DIR + File.separator + tempDir;
		 
		if (name != null)
		{
			testSet = new File(name);
		}
		else
		{
			return;
		}
		
		clearFile(testSet);
	}

	/**
	 * Size of the Moa root in bytes; a missing or unreadable folder yields 0 after the exception
	 * is printed.
	 */
	public static long getCacheSize()
	{
		long totalSize = 0;
		try 
		{
			totalSize = totalSize + getFileSize(new File(getMoaDirRoot()));
		} 
		catch (Exception e) 
		{
			
			e.printStackTrace();
		}
		
		return totalSize;
	}
	
	/**
	 * real scale bitmap from width to imageView
	 * 
	 * @param img imageView of bitmap image
	 * @param realWidth original width of image
	 * @param realHeight original height of image
	 * @param destWidth width of imageView
	 */
	public static void scaleBitmap(ImageView img,int realWidth,int realHeight , int destWidth)
	{
		// Keeps the aspect ratio by fixing the width: 800×600 shown at 400 wide gives a scale of
		// 2.0 and a height of 300. The LinearLayout parameters assume the view sits in a
		// LinearLayout.
		int width = destWidth;
		double scaleSize = realWidth/(width*1.0);
		int height = (int)(realHeight/scaleSize);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	/**
	 * Opens in append mode, so each call adds to the end of the file; the text is encoded with the
	 * platform default charset.
	 */
	public static void saveFileAppend(String data, String filename) {

		try {
			FileWriter fw = new FileWriter(filename, true);
			fw.write(data);
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends to an errorLog file in the Moa folder on external storage. No separator is added
	 * between calls, so callers include their own newlines.
	 */
	public static void saveErrorLogToSDCard(String errorMsg) throws IOException {
		String filename = "errorLog";
		String tempDir = "Moa";
		String name = SD_HOME_DIR + File.separator + tempDir;
		File tempFile = new File(name);
		if (!tempFile.exists()) {
			tempFile.mkdir();
		}
		name = name + File.separator + filename;
		saveFileAppend(errorMsg, name);
	}
	
	/**
	 * Compares only day-of-month numbers with today's: a difference of 0, 1 or 2 gives the today,
	 * yesterday or day-before labels, and anything else gives a month-day label built from mon and
	 * day. Days from an earlier month fall to the last case unless their day number happens to
	 * match.
	 */
	public static String getDate(String mon, String day)
	{
		String timeFormated = "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		String time = sdf.format(d);
		String month = time.substring(5, 7);
		
		String date = time.substring(8, 10);
		
		int temp = Integer.parseInt(date) - Integer.parseInt(day);
		switch (temp)
		{
			case 0:
				timeFormated = "今天";
				break;
			case 1:
				timeFormated = "昨天";
				break;
			case 2:
				timeFormated = "前天";
				break;
			default:
				timeFormated = (Integer.parseInt(mon))+"月" + (Integer.parseInt(day))+"日";
				break;
		}
		
		return timeFormated;
	}

	/**
	 * s is formatted as milliseconds. The result is getDate's label followed by HH:mm with no
	 * space between them, or null when formatting throws.
	 */
	public static String getTime(long s){
		  SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  String time = null;
	  
		  try {
			 
			Date currentdate = new Date();
			long l = (currentdate.getTime()/1000-s)/60;

			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			String str = sdf.format(new Timestamp(s));
			time = str.substring(11,16);
			String month = str.substring(5, 7);
			
			String date = str.substring(8, 10);
			
			time = getDate(month, date) + time;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * turn time format to timestamp format
	 * 
	 * @param user_time
	 * @return 时间点
	 */
	public static String getTime(String user_time){
		// Parses yyyy-MM-dd HH:mm:ss and keeps the first 10 digits of the epoch milliseconds,
		// which equal the epoch seconds while the millisecond value has 13 digits. A parse failure
		// returns null.
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
				long l = d.getTime();
				String str = String.valueOf(l);
				re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return re_time;
	}
	
	/**
	 * Inverse of getTime(String): treats the text as epoch seconds, multiplies by 1000 and formats
	 * as yyyy-MM-dd HH:mm:ss. Non-numeric text throws NumberFormatException.
	 */
	public static String getStrTime(String cc_time) {  
        String re_StrTime = null;  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long  lcc_time = Long.valueOf(cc_time);  
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));    
        return re_StrTime;  
      
    } 

	/**
	 * MD5 of the UTF-8 bytes, written as 32 lowercase hex digits with zero padding. If MD5 is
	 * unavailable, the process exits.
	 */
	public static String MD516(String s){
		MessageDigest messageDigest = null;
		try
		{
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(s.getBytes("UTF-8"));
		}
		catch(NoSuchAlgorithmException e)
		{
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();														
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++)
		{				
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
			{
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			}
			else
			{
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}	
		// Keeps hex characters 8 to 23, the middle 16 of the 32, used as community image cache
		// names.
		return md5StrBuff.substring(8, 24).toString().toLowerCase();
	}
	
	/**
	 * Full 32-digit lowercase MD5 hex, or an empty string when MD5 is unavailable.
	 */
	public static String MD532(String s) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Each char is cast to one byte, keeping only its low 8 bits. For ASCII input this equals
		// the UTF-8 bytes, so characters 8 to 23 of this result then match MD516 of the same text;
		// non-Latin characters hash differently.
		char[] charArray = s.toCharArray();
		byte[] byteArray = new byte[charArray.length];
 
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * Appends @ and the server suffix unless the ID already ends with them, so calling it twice
	 * never doubles the suffix; a null ID throws.
	 */
	public static String composeCompleteJid(String jid) {
		if (!jid.endsWith("@" + UrlUtil.getOpenfireExpandName())) {
			jid += "@" + UrlUtil.getOpenfireExpandName();
		}
		return jid;
	}
	
	/**
	 * Needs the network-state permission. No active network, or one that is not connected, gives
	 * false.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		
		ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		
		NetworkInfo info = connMan.getActiveNetworkInfo();
		return info == null ? false : info.isConnected();
	}

	/**
	 * Strips the type prefix and reads THUMBNAIL from the JSON body, giving null when the key is
	 * missing. If the body is not JSON, the stripped body is returned as-is.
	 */
	public static String getVideoThumbnailUrl(String message) {
		String result = MoaUtil.getMessageBody(message);
		JSONObject json;
		try {
			json = new JSONObject(result);
			String address = json.optString("THUMBNAIL", null);
			result = address;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same flow as getVideoThumbnailUrl, reading the URL key instead.
	 */
	public static String getVideoUrl(String message) {
		String result = MoaUtil.getMessageBody(message);
		JSONObject json;
		try {
			json = new JSONObject(result);
			String address = json.optString("URL", null);
			result = address;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String createVideoThumbnail(String videoFile) {
		String result = null;
		// Kind 1 is ThumbnailUtils' MINI_KIND, a reduced-size frame.
		Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoFile, 1);
		String tempDir = SD_IMG_TEMP_DIR;
		String name = SD_HOME_DIR + File.separator + tempDir;

		File tempFile = new File(name);
		if (!tempFile.exists()) {
			tempFile.mkdir();
		}
		// The cache name is the MD532 of the video path, so each video gets one thumbnail file and
		// later calls reuse it. If encoding throws, for instance because no frame could be
		// decoded, the file is deleted, but the path is still returned in every case.
		name = name + File.separator + MoaUtil.MD532(videoFile) + ".jpg";
		File file = new File(name);
		if (!file.exists()) {
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(new File(name));
				videoThumb.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
			} catch (Exception e) {
				file.delete();
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		result = name;

		return result;
	}

	/**
	 * Saves the file in the temp image folder and downloads it only when not already stored there.
	 */
	public static String saveMessageFile(String url) throws IOException {
		String tempDir = SD_IMG_TEMP_DIR;
		String storeFileName = SD_HOME_DIR + File.separator + tempDir;
		File tempFile = new File(storeFileName);
		if (!tempFile.exists()) {
			tempFile.mkdir();
		}
		// Keeps an extension only when the last dot comes after the last slash: .../a/b.jpg gives
		// <md5>.jpg, while .../v1.2/file gets no extension. Anything after the dot, such as a
		// query string, becomes part of the stored name's extension.
		if (url.lastIndexOf(".") > url.lastIndexOf("/")) {
			String extention = url.substring(url.lastIndexOf("."));
			storeFileName = storeFileName + File.separator
					+ MoaUtil.MD532(url) + extention;
		} else {
			storeFileName = storeFileName + File.separator + MoaUtil.MD532(url);
		}

		File file = new File(storeFileName);
		if (!file.exists()) {
			URL myurl = new URL(url);
			InputStream stream = myurl.openStream();
			byte[] buffer = new byte[BUFF_SIZE];
			int len;
			len = stream.read(buffer);
			FileOutputStream outStream = new FileOutputStream(new File(
					storeFileName));
			while (len > 0) {
				outStream.write(buffer, 0, len);
				len = stream.read(buffer);
			}
			outStream.flush();
			outStream.close();
			stream.close();
			return storeFileName;
		} else {
			return storeFileName;
		}
	}

	/**
	 * CookieSyncManager must be created before getInstance is used; the final sync pushes the
	 * removal to storage on platforms that still use this manager.
	 */
	@SuppressWarnings("deprecation")
	public static void deleteAllCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives 4.5
	 * and rounds to 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The pixel array is row-major, so the index is x + y × width. Set bits become black pixels
	 * and clear bits white.
	 */
	private static Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}
				rawData[i + (j * w)] = color;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * The encoder scales the code to the requested size in pixels. A WriterException, such as too
	 * much data for a QR code, gives a null bitmap.
	 */
	public static Bitmap generateQRCode(String data, int width, int height) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE,
					width, height);
			bitmap = bitMatrix2Bitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Copies the bitmap onto a new white canvas and draws the text at 10 dp, horizontally centred,
	 * with its baseline half the text height above the bottom edge. For a 200×200 bitmap and text
	 * bounds of 80×12, x is 60 and y is 194.
	 */
	public static Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap,
			String gText) {
		Resources resources = gContext.getResources();
		float scale = resources.getDisplayMetrics().density;

		android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
		// set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#d4DDFF"));
		// text size in pixels
		paint.setTextSize((int) (10 * scale));
		// text shadow

		paint.setShadowLayer(1f, 0f, 1f,  Color.WHITE);

		// draw text horizontally centered near the bottom
		Rect bounds = new Rect();
		paint.getTextBounds(gText, 0, gText.length(), bounds);
		int x = (bitmap.getWidth() - bounds.width()) / 2;
		int y = bitmap.getHeight() - bounds.height() / 2;

		Bitmap newBitmap = Bitmap
				.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
						bitmapConfig);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawText(gText, x, y, paint);

		return newBitmap;
	}
	
	/**
	 * The confirm button opens UserSMSActivity with the bind flag set to true; the cancel button
	 * only dismisses the dialog.
	 */
	public static void showPhoneBindDialog(final Activity activity)
	{
		// alertdialog
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);		

		dialog.setMessage("必须绑定手机才可使用，现在绑定？");
		dialog.setTitle("提示");

		// Confirm
		dialog.setPositiveButton(R.string.moa_topbar_ad_detail_confirm_text, 
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						
						Intent intent = new Intent(activity, UserSMSActivity.class);
						intent.putExtra(UserSMSActivity.INTENT_PARAM_BIND, true);
						activity.startActivity(intent);
					}
				}
		);

		// Cancel
		dialog.setNegativeButton(R.string.moa_gnb_area_select_cancel_text, 
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.dismiss();
					}
				}
		);
		
		dialog.create().show();
	}
	
}
