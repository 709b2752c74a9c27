/*
 * Stores the signed-in user's profile, company selection, login account data, third-party bind
 * ids, notification switches, draft chat and wish-deliver state, and server endpoints as key/value
 * pairs in the app's default SharedPreferences. It also has two helpers that look up layout and
 * string resources by name at runtime. Every save or remove method opens an Editor, changes one or
 * more keys and calls commit, so the write is finished when the method returns. Every preference
 * getter reads the same file with a fixed fallback. Several methods share keys, so the last writer
 * wins: DB_MYUID is written by saveMyUid and saveSelectedCompanyInfo, and the name, company,
 * danwei and zhiwu keys by both saveMyPersonalInfo overloads and saveSelectedCompanyInfo.
 * removeAll clears a chosen subset of keys to end a session.
 */
package com.pridatra.moa.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.pridatra.moa.model.BaseUrlInfo;
import com.pridatra.moa.model.SPMCResponseResult.CompanyCreatedResult;
import com.pridatra.moa.model.SPMCResponseResult.CompanyInfo;
import com.pridatra.moa.model.SPMCResponseResult.UserInfo;
import com.pridatra.moa.model.UserLoginResult;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Has only static members and keeps no state of its own besides updateUrl. Each method takes a
 * Context or Activity only to reach the default preferences file or the app resources.
 */
public class ResourceUtil {
	// ****************************** moa user data save
	private static final String DB_INITIALIZED = "my_zone_db_initialized";
	/**
	 * Written by saveMyUid and also by saveSelectedCompanyInfo, which puts the selected company's
	 * old_uid here.
	 */
	private static final String DB_MYUID = "moa_my_uid";
	private static final String DB_MY_NAME = "my_zone_db_myname";
	private static final String DB_MY_DANWEI = "my_personal_danwei";
	private static final String DB_MY_ZHIWU = "my_personal_zhiwu";
	private static final String DB_MY_PHONE = "my_personal_phone";
	
	/**
	 * Separate from DB_MYUID. Only saveOldUid writes it, and removeAll leaves it in place.
	 */
	private static final String DB_MY_OLD_UID = "moa_my_old_uid";
	private static final String DB_MY_COMPANY_ID = "my_company_id";
	private static final String DB_MY_COMPANY_KEY_CODE = "my_company_key_code";
	private static final String DB_MY_COMPANY_NAME = "my_company_myname";
	
	private static final String DB_MYFULL_NAME = "moa_my_full_name";
	private static final String DB_ACCOUNT = "my_zone_db_account";
	private static final String DB_ACCOUNT_PASS = "my_zone_db_account_pass";
	////// 登录账号类型
	private static final String DB_ACCOUNT_TYPE = "db_account_type";
	/**
	 * Written together with DB_ACCOUNT_TYPE by saveLoginAccount. It is a different key from
	 * DB_ACCOUNT, which the Xmpp account methods use.
	 */
	private static final String DB_LOGIN_ACCOUNT = "login_db_account";
	////// 第三方绑定账号
	private static final String OPENID_QQ = "OPENID_QQ";
	private static final String OPENID_WEIXIN = "OPENID_WEIXIN";
	private static final String OPENID_WEIBO = "OPENID_WEIBO";
	/////// 对话消息背景图
	private static final String DB_CHAT_BG_PRE = "db_chat_bg_pre";
	////// 聊天置顶
	private static final String DB_CHAT_TOP = "db_chat_top";
	////// 登录日期
	private static final String DB_LOGIN_DATE = "db_login_date";
	
	/////// 设置 ---> 新消息通知
	private static final String DB_NEWMSG_NOTIFY = "db_newmsg_notify";
	////// 设置 ----> 语音通知
	private static final String DB_NEWMSG_VOICE_NOTIFY = "db_newmsg_voice_notify";
	////// 设置 -----> 摇一摇通知
	private static final String DB_NEWMSG_SHAKE_NOTIFY = "db_newmsg_shake_notify";
	////// 设置 -----> 社区通知
	private static final String DB_NEWMSG_COMMUNITY_NOTIFY = "db_newmsg_community_notify";
	////// 设置 -----> 加入申请
	private static final String DB_NEWMSG_APPLY_NOTIFY = "db_newmsg_apply_notify";
	////// 设置 -----> 人事变更
	private static final String DB_NEWMSG_PERSONNEL_NOTIFY = "db_newmsg_personnel_notify";
	////// 设置 -----> 工作通知
	private static final String DB_NEWMSG_WORK_NOTIFY = "db_newmsg_work_notify";
	
	//////////// version
	private static final String DB_STAR_VERSION_DOWNLOADING = "moa_version_update";
	/**
	 * Unlike most keys here, its getter falls back to null, not an empty string, when nothing was
	 * saved.
	 */
	private static final String DB_STAR_JID_RESOURCE = "moa_jid_resource";
	
	//////////// 签到、投票日期
	private static final String DB_CHECKIN_DATE = "db_checkin_date";
	private static final String DB_VOTE_DATE = "db_vote_date";
	
	////////// chat state
	private static final String DB_CHAT_STATE_IS_MULTI = "chat_is_multi";
	private static final String DB_CHAT_STATE_IS_BURNMSG = "chat_is_burnmsg";
	private static final String DB_CHAT_STATE_VOICE_FILE = "chat_voice_file";
	private static final String DB_CHAT_STATE_SEND_TEXT = "chat_send_text";
	private static final String DB_CHAT_STATE_IMAGE_FILE = "chat_image_file";
	
	
	////////// app login info
	private static final String DB_BASE_URL = "base_url";
	private static final String DB_OPENFIRE_DOMAIN = "openfire_domain";
	private static final String DB_XMPP_EXPAND_NAME = "xmpp_expand_name";
	
	////////// wish deliver state
	private static final String DB_WISH_DELIVER_STATE_VOICE_FILE = "wish_deliver_voice_file";
	private static final String DB_WISH_DELIVER_STATE_SEND_TEXT = "wish_deliver_send_text";
	private static final String DB_WISH_DELIVER_STATE_IMAGE_FILE = "wish_deliver_image_file";
	private static final String DB_WISH_DELIVER_STATE_IMAGE_SCALE_W = "wish_deliver_image_scale_w";
	
	/**
	 * Holds a UserInfo serialized to JSON by Gson, not its separate fields.
	 */
	private static final String PREF_USER_INFO = "UserInfo";
	
	/**
	 * Holds the ad text exactly as passed to saveCachedAd.
	 */
	private static final String DB_CACHE_AD = "db_cache_ad";
	
	/**
	 * getIdentifier returns 0 for an unknown name, so a misspelled layout name gives null instead
	 * of an exception. Inflating with a null root gives a View with no parent, and its root
	 * element's layout_ attributes are not turned into LayoutParams until the caller adds it to a
	 * container.
	 */
	public static View getLayout(Context appContext, String fileName) {
		int id = appContext.getResources().getIdentifier(fileName,
				"layout", appContext.getPackageName());
		if (id == 0) {
			return null;
		} else {
			return LayoutInflater.from(appContext).inflate(id, null);
		}
	}
	
	/**
	 * Does no lookup or check. An id that is not a layout makes inflate throw
	 * Resources.NotFoundException.
	 */
	public static View getView(Context appContext, int id) {
		return LayoutInflater.from(appContext).inflate(id, null);
	}
	
	/**
	 * Same runtime lookup as getLayout but with resource type "string". It returns null for an
	 * unknown key, otherwise the text for the current configuration's locale.
	 */
	public static String getString(Context appContext, String key) {
		int id = appContext.getResources().getIdentifier(key, "string", appContext.getPackageName());
		if (id == 0) {
			return null;
		} else {
			return appContext.getString(id);
		}
	}
	
	/**
	 * Static for the whole process and never persisted, so it is null again after the process
	 * restarts. Any code may overwrite it.
	 */
	public static String updateUrl;
	
	/**
	 * Uses the literal key "mydate", which is not among the constants above, so removeAll leaves
	 * it.
	 */
	public static void saveDate(Context context, String date){
		SharedPreferences spf=PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit=spf.edit();
		edit.putString("mydate", date);
		edit.commit();
	}
	
	public static String getDate(Context context){
		SharedPreferences spf=PreferenceManager.getDefaultSharedPreferences(context);
		// Never returns null: a missing key, or one cleared by saveDate(null), yields the fixed
		// fallback string.
		return spf.getString("mydate", "2015-01-12 18:09:55");
	}
	
	/**
	 * Returns the stored value, or an empty string when the key is absent. A stored empty string
	 * also returns empty, so callers get "" in both cases.
	 */
	public static String getPass(Context context){
		String pass=PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_INITIALIZED, "");
		//如果用户没登录则为空
		if (pass.length() <= 0) {
			return "";
		}
		return pass;
	}
	
	/**
	 * Literal key "cache_size", untouched by removeAll.
	 */
	public static void saveCacheSize(Context context,long size){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putLong("cache_size", size);
		edit.commit();
	}
	
	public static long getCacheSize(Context context){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Gives 0 when no size was ever saved.
		return pref.getLong("cache_size", 0);
	}
	
	/**
	 * Passing null removes the key, after which getPass returns an empty string.
	 */
	public static void savePass(Context context, String value){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_INITIALIZED, value);
		edit.commit();
	}
	
	/**
	 * Returns whichever uid was written last, by saveMyUid or by saveSelectedCompanyInfo. It is
	 * empty before either has run and after removeAll.
	 */
	public static String getMyUid(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MYUID, "");
	}
	
	public static void saveMyUid(Context context, String value){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_MYUID, value);
		edit.commit();
	}
	
	public static String getMyFullName(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MYFULL_NAME, "");
	}
	/**
	 * getBaseContext resolves to the same default preferences file as the Context overloads,
	 * because that file is named from the package.
	 */
	public static void saveMyFullName(Activity context, String username) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_MYFULL_NAME, username);
		edit.commit();
	}
	
	public static String getMyXmppAccount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_ACCOUNT, "");
	}
	
	/**
	 * Removing the key makes getMyXmppAccount return an empty string again.
	 */
	public static void removeMyXmppAccount(Context context){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.remove(DB_ACCOUNT);
		edit.commit();
	}
	
	/**
	 * removeAll also clears this key, while it keeps DB_ACCOUNT.
	 */
	public static void removeMyXmppAccountPass(Context context){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.remove(DB_ACCOUNT_PASS);
		edit.commit();
	}
	
	/**
	 * Both values go through one Editor and one commit, so readers see the new account and its
	 * type together. removeAll keeps both.
	 */
	public static void saveLoginAccount(Activity context,String account, boolean isThirdParty) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_LOGIN_ACCOUNT, account);
		edit.putBoolean(DB_ACCOUNT_TYPE, isThirdParty);
		edit.commit();
	}
	
	public static String getLoginAccount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_LOGIN_ACCOUNT, "");
	}
	
	/**
	 * Gives false when saveLoginAccount never ran.
	 */
	public static boolean getIsThirdPartyAccount(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(DB_ACCOUNT_TYPE, false);
	}
	
	public static void saveMyXmppAccount(Activity context, String account) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_ACCOUNT, account);
		edit.commit();
	}

	public static String getMyXmppAccountPass(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_ACCOUNT_PASS, "");
	}
	
	public static void saveUserInfo(Context context, UserInfo userInfo) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		// A new Gson instance serializes the whole object each call. getUserInfo turns the JSON
		// back into a UserInfo.
		edit.putString(PREF_USER_INFO, new Gson().toJson(userInfo));
		edit.commit();
	}

	/**
	 * Returns null when nothing was saved or after removeAll. Malformed stored JSON makes Gson's
	 * fromJson throw JsonSyntaxException.
	 */
	public static UserInfo getUserInfo(Context context) {
		String result = PreferenceManager.getDefaultSharedPreferences(context).getString(
				PREF_USER_INFO, null);
		if (result != null) {
			return new Gson().fromJson(result, UserInfo.class);
		} else {
			return null;
		}
	}
	
	/**
	 * Writes five keys from the login result in one commit. It does not touch the company key code
	 * or company id, so values left from an earlier saveSelectedCompanyInfo stay.
	 */
	public static void saveMyPersonalInfo(Activity context, UserLoginResult personalInfo) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_MY_NAME, personalInfo.getName());
		edit.putString(DB_MY_COMPANY_NAME, personalInfo.getCname());
		
		edit.putString(DB_MY_DANWEI, personalInfo.getDanwei());
		edit.putString(DB_MY_ZHIWU, personalInfo.getZhiwu());
		edit.putString(DB_MY_PHONE, personalInfo.getPhone());
		edit.commit();
	}
	
	/**
	 * Here DB_MY_COMPANY_NAME takes the cname parameter, while DB_MY_DANWEI takes the result's own
	 * cname field. This overload writes the key code but not the phone, so any earlier phone value
	 * remains.
	 */
	public static void saveMyPersonalInfo(Context context, String cname, CompanyCreatedResult personalInfo) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_MY_NAME, personalInfo.name);
		edit.putString(DB_MY_COMPANY_NAME, cname);
		edit.putString(DB_MY_DANWEI, personalInfo.cname);
		edit.putString(DB_MY_ZHIWU, personalInfo.position);
		edit.putString(DB_MY_COMPANY_KEY_CODE, personalInfo.key_code);
		edit.commit();
	}
	
	/**
	 * Switches the stored company in one commit: six keys change together. The company's old_uid
	 * goes into DB_MYUID, not DB_MY_OLD_UID, so getMyUid returns it afterwards.
	 */
	public static void saveSelectedCompanyInfo(Activity context, CompanyInfo selectedCompany) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_MYUID, selectedCompany.old_uid);
		edit.putString(DB_MY_COMPANY_KEY_CODE, selectedCompany.key_code);
		edit.putString(DB_MY_COMPANY_NAME, selectedCompany.cname);
		edit.putString(DB_MY_DANWEI, selectedCompany.dname);
		edit.putString(DB_MY_ZHIWU, selectedCompany.position);
		edit.putString(DB_MY_COMPANY_ID, selectedCompany.cid);
		edit.commit();
	}
	
	/**
	 * Shares DB_MY_NAME with both saveMyPersonalInfo overloads, so whichever runs last decides
	 * getMyName.
	 */
	public static void saveAccountName(Context context, String accountName){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_MY_NAME, accountName);
		edit.commit();
	}
	
	public static void saveOldUid(Context context, String oldUid){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_MY_OLD_UID, oldUid);
		edit.commit();
	}
	
	public static void saveMyCompanyId(Context context, String companyId){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_MY_COMPANY_ID, companyId);
		edit.commit();
	}
	
	public static void saveMyCompanyCode(Context context, String keyCode){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_MY_COMPANY_KEY_CODE, keyCode);
		edit.commit();
	}
	
	public static void saveMyPhone(Context context, String phone){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_MY_PHONE, phone);
		edit.commit();
	}
	
	/**
	 * This getter and the ones down to getMyName return an empty string, never null, when their
	 * key is missing. A saved null removes the key, so it also reads back as empty.
	 */
	public static String getOldUid(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MY_OLD_UID, "");
	}
	
	public static String getMyCompanyId(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MY_COMPANY_ID, "");
	}
	
	public static String getMyCompanyCode(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MY_COMPANY_KEY_CODE, "");
	}
	
	public static String getMyCompanyName(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MY_COMPANY_NAME, "");
	}
	
	public static String getMyDanwei(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MY_DANWEI, "");
	}
	
	public static String getMyZhiwu(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MY_ZHIWU, "");
	}
	
	public static String getMyPhone(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MY_PHONE, "");
	}
	
	public static String getMyName(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_MY_NAME, "");
	}
	
	/**
	 * Cleared by both removeAll and removeMyXmppAccountPass. The matching DB_ACCOUNT survives
	 * removeAll.
	 */
	public static void saveMyXmppAccountPass(Activity context, String password) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_ACCOUNT_PASS, password);
		edit.commit();
	}

	public static void saveChatBg(Activity context,String key, String name) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		// One entry per chat. An empty key writes to the bare prefix key itself.
		edit.putString(DB_CHAT_BG_PRE + key, name);
		edit.commit();
	}
	
	public static String getChatBg(Activity context,String key) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		// Returns an empty string when no background was saved for this key.
		return pref.getString(DB_CHAT_BG_PRE + key, "");
	}

	/**
	 * Stores a single string for all chats, unlike the per-key chat backgrounds. Its encoding is
	 * up to the callers.
	 */
	public static void saveChatTop(Activity context, String value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_CHAT_TOP, value);
		edit.commit();
	}
	
	public static String getChatTop(Activity context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		return pref.getString(DB_CHAT_TOP,"");
	}
	
	public static void saveLoginDate(Activity context){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		// Formats the current time in the default time zone as "yyyy/MM/dd". Calls at 09:00 and
		// 23:00 on the same local day store equal strings, while a call just past midnight stores
		// a different one, so comparing with today's formatted date tests whether the event
		// happened today.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		String str = sf.format(new Date());
		edit.putString(DB_LOGIN_DATE, str);
		edit.commit();
	}
	
	/**
	 * Each notification switch has a save and a get method. Each get method falls back to true, so
	 * a switch counts as on until a false is saved.
	 */
	public static void saveSettingNewmsgNotify(Context context,
			boolean isNotice) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putBoolean(DB_NEWMSG_NOTIFY, isNotice);
		edit.commit();
	}
	
	/**
	 * After removeAll deletes this key, the getter returns true again.
	 */
	public static boolean getNewmsgNotify(Context context){
		return PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean(
						DB_NEWMSG_NOTIFY, true);
	}

	/**
	 * The only switch setter taking an Activity; it writes to the same file through
	 * getBaseContext.
	 */
	public static void saveSettingNewmsgVoiceNotify(Activity context,
			boolean isNotice) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putBoolean(DB_NEWMSG_VOICE_NOTIFY, isNotice);
		edit.commit();
	}
	
	public static boolean getNewmsgVoiceNotify(Context context){
		return PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean(DB_NEWMSG_VOICE_NOTIFY, true);
	}
	
	public static void saveSettingNewmsgShakeNotify(Context context,
			boolean isNotice) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putBoolean(DB_NEWMSG_SHAKE_NOTIFY, isNotice);
		edit.commit();
	}
	
	/**
	 * removeAll does not delete this key or the apply, personnel and work keys, so those switches
	 * stay as set across sessions.
	 */
	public static boolean getNewmsgCommunityNotify(Context context){
		return PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean(DB_NEWMSG_COMMUNITY_NOTIFY, true);
	}
	
	public static void saveSettingNewmsgCommunityNotify(Context context,
			boolean isNotice) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putBoolean(DB_NEWMSG_COMMUNITY_NOTIFY, isNotice);
		edit.commit();
	}
	 
	public static boolean getNewmsgApplyNotify(Context context){
		return PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean(DB_NEWMSG_APPLY_NOTIFY, true);
	}

	public static void saveSettingNewmsgApplyNotify(Context context,
			boolean isNotice) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putBoolean(DB_NEWMSG_APPLY_NOTIFY, isNotice);
		edit.commit();
	}
	
	public static boolean getNewmsgPersonnelNotify(Context context){
		return PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean(DB_NEWMSG_PERSONNEL_NOTIFY, true);
	}

	public static void saveSettingNewmsgPersonnelNotify(Context context,
			boolean isNotice) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putBoolean(DB_NEWMSG_PERSONNEL_NOTIFY, isNotice);
		edit.commit();
	}
	
	public static boolean getNewmsgWorkNotify(Context context){
		return PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean(DB_NEWMSG_WORK_NOTIFY, true);
	}
	
	public static void saveSettingNewmsgWorkNotify(Context context,
			boolean isNotice) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putBoolean(DB_NEWMSG_WORK_NOTIFY, isNotice);
		edit.commit();
	}
	
	public static boolean getNewmsgShakeNotify(Context context){
		return PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean(DB_NEWMSG_SHAKE_NOTIFY, true);
	}
	
	/**
	 * Returns an empty string when saveLoginDate never ran or after removeAll.
	 */
	public static String getLoginDate(Activity context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		return pref.getString(DB_LOGIN_DATE,"");
	}
	
	public static void saveVoteDate(Activity context){
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		// Same "yyyy/MM/dd" daily format as the login date, so the stored value changes only when
		// the local day changes.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		String str = sf.format(new Date());
		edit.putString(DB_VOTE_DATE, str);
		edit.commit();
	}
	
	public static String getVoteDate(Activity context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		return pref.getString(DB_VOTE_DATE,"");
	}

	public static void saveCheckinDate(Activity context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		// Same daily format. removeAll clears it along with the vote and login dates.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		String str = sf.format(new Date());
		edit.putString(DB_CHECKIN_DATE, str);
		edit.commit();
	}
	
	public static String getCheckinDate(Activity context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		return pref.getString(DB_CHECKIN_DATE,"");
	}
	
	/**
	 * removeAll clears this key, so getMoaJidResource returns null afterwards.
	 */
	public static void saveMoaJidResource(Context context, String value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_STAR_JID_RESOURCE, value);
		edit.commit();
	}
	
	public static String getMoaJidResource(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(DB_STAR_JID_RESOURCE, null);
	}

	/**
	 * In-memory draft of a chat screen. saveChatState and getChatState persist and restore only
	 * the two flags and three strings; bmp is never written or read by them.
	 */
	public static class ChatState {
		public boolean isMulti = false;
		public boolean isBurnMsg = false;
		public String voiceFile;
		public String sendText;
		public String imageFile;
		public Bitmap bmp;
	}
	
	/**
	 * All five values go in one commit. A null string counts as a remove under the Editor
	 * contract, so getChatState later returns null for that field.
	 */
	public static void saveChatState(Activity context, ChatState chatState) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putBoolean(DB_CHAT_STATE_IS_MULTI, chatState.isMulti);
		edit.putBoolean(DB_CHAT_STATE_IS_BURNMSG, chatState.isBurnMsg);
		edit.putString(DB_CHAT_STATE_VOICE_FILE, chatState.voiceFile);
		edit.putString(DB_CHAT_STATE_SEND_TEXT, chatState.sendText);
		edit.putString(DB_CHAT_STATE_IMAGE_FILE, chatState.imageFile);
		edit.commit();
	}
	
	/**
	 * The fresh object's field values serve as fallbacks, so missing keys give false, false and
	 * null. bmp in the result is always null.
	 */
	public static ChatState getChatState(Activity context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context
				.getBaseContext());
		ChatState state = new ChatState();
		state.isMulti = pref.getBoolean(DB_CHAT_STATE_IS_MULTI, state.isMulti);
		state.isBurnMsg = pref.getBoolean(DB_CHAT_STATE_IS_BURNMSG, state.isBurnMsg);
		state.voiceFile = pref.getString(DB_CHAT_STATE_VOICE_FILE, state.voiceFile);
		state.sendText = pref.getString(DB_CHAT_STATE_SEND_TEXT, state.sendText);
		state.imageFile = pref.getString(DB_CHAT_STATE_IMAGE_FILE, state.imageFile);
		return state;
	}
	
	/**
	 * Writes false for both flags and null for the three strings. The nulls remove those keys, so
	 * a later getChatState returns what it would if nothing had been saved.
	 */
	public static void saveBlankChatState(Activity context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putBoolean(DB_CHAT_STATE_IS_MULTI, false);
		edit.putBoolean(DB_CHAT_STATE_IS_BURNMSG, false);
		edit.putString(DB_CHAT_STATE_VOICE_FILE, null);
		edit.putString(DB_CHAT_STATE_SEND_TEXT, null);
		edit.putString(DB_CHAT_STATE_IMAGE_FILE, null);
		edit.commit();
	}
	
	/**
	 * Draft of a wish-deliver screen, stored under its own keys and separate from ChatState.
	 */
	public static class WishDeliverState {
		public String voiceFile;
		public String sendText;
		public String imageFile;
		public int imageScaleWidth;
	}
	
	public static void saveWishDeliverState(Activity context, WishDeliverState deliverState) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context
				.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_WISH_DELIVER_STATE_VOICE_FILE, deliverState.voiceFile);
		edit.putString(DB_WISH_DELIVER_STATE_SEND_TEXT, deliverState.sendText);
		edit.putString(DB_WISH_DELIVER_STATE_IMAGE_FILE, deliverState.imageFile);
		// The width is stored as an int and reads back as 0 when missing.
		edit.putInt(DB_WISH_DELIVER_STATE_IMAGE_SCALE_W, deliverState.imageScaleWidth);
		edit.commit();
	}
	
	/**
	 * Missing keys fall back to the new object's defaults: null strings and width 0.
	 */
	public static WishDeliverState getWishDeliverState(Activity context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context
				.getBaseContext());
		WishDeliverState state = new WishDeliverState();
		state.voiceFile = pref.getString(DB_WISH_DELIVER_STATE_VOICE_FILE, state.voiceFile);
		state.sendText = pref.getString(DB_WISH_DELIVER_STATE_SEND_TEXT, state.sendText);
		state.imageFile = pref.getString(DB_WISH_DELIVER_STATE_IMAGE_FILE, state.imageFile);
		state.imageScaleWidth = pref.getInt(DB_WISH_DELIVER_STATE_IMAGE_SCALE_W, state.imageScaleWidth);
		return state;
	}
	
	/**
	 * The null strings remove their keys. The width is written as an explicit 0, which reads back
	 * the same as a missing key.
	 */
	public static void saveBlankWishDeliverState(Activity context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context.getBaseContext());
		Editor edit = pref.edit();
		edit.putString(DB_WISH_DELIVER_STATE_VOICE_FILE, null);
		edit.putString(DB_WISH_DELIVER_STATE_SEND_TEXT, null);
		edit.putString(DB_WISH_DELIVER_STATE_IMAGE_FILE, null);
		edit.putInt(DB_WISH_DELIVER_STATE_IMAGE_SCALE_W, 0);
		edit.commit();
	}
	
	/**
	 * Always returns a new, non-null BaseUrlInfo. Each missing key becomes an empty string, so
	 * callers test for emptiness rather than null.
	 */
	public static BaseUrlInfo getBaseUrl(Context context) {
		BaseUrlInfo info = new BaseUrlInfo();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		info.setApi(pref.getString(DB_BASE_URL, ""));
		info.setOpenfire(pref.getString(DB_OPENFIRE_DOMAIN, ""));
		info.setDomain(pref.getString(DB_XMPP_EXPAND_NAME, ""));
		return info;
	}
	
	/**
	 * The three endpoint values change together in one commit. A null getter result removes its
	 * key, which getBaseUrl then reads as an empty string. removeAll keeps all three.
	 */
	public static void saveBaseUrl(Context context, BaseUrlInfo baseUrlInfo) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_BASE_URL, baseUrlInfo.getApi());
		edit.putString(DB_OPENFIRE_DOMAIN, baseUrlInfo.getOpenfire());
		edit.putString(DB_XMPP_EXPAND_NAME, baseUrlInfo.getDomain());
		edit.commit();
	}
	
	public static String getCachedAd(Context context) {
		// Returns null, not an empty string, when nothing is cached. removeAll leaves this key.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(DB_CACHE_AD, null);
	}
	
	public static void saveCachedAd(Context context, String adStr) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(DB_CACHE_AD, adStr);
		edit.commit();
	}
	// qq
	public static String getOpenIdQQ(Context context) {
		// Null when no QQ id is stored or after removeOpenIdQQ. removeAll keeps this key and the
		// other two open ids.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPENID_QQ, null);
	}
	
	/**
	 * adStr holds the open id. Passing null removes the key.
	 */
	public static void saveOpenIdQQ(Context context, String adStr) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(OPENID_QQ, adStr);
		edit.commit();
	}
	
	public static void removeOpenIdQQ(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.remove(OPENID_QQ);
		edit.commit();
	}
	
	// weibo
	public static String getOpenIdWeiBo(Context context) {
		// Null when no Weibo id is stored or after removeOpenIdWeiBo.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPENID_WEIBO, null);
	}
	
	/**
	 * adStr holds the Weibo open id. Passing null removes it.
	 */
	public static void saveOpenIdWeiBo(Context context, String adStr) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(OPENID_WEIBO, adStr);
		edit.commit();
	}
	
	public static void removeOpenIdWeiBo(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.remove(OPENID_WEIBO);
		edit.commit();
	}
	
	// weixin
	public static String getOpenIdWeiXin(Context context) {
		// Null when no WeiXin id is stored or after removeOpenIdWeiXin.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(OPENID_WEIXIN, null);
	}
	
	/**
	 * adStr holds the WeiXin open id. Passing null removes it.
	 */
	public static void saveOpenIdWeiXin(Context context, String adStr) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.putString(OPENID_WEIXIN, adStr);
		edit.commit();
	}
	
	public static void removeOpenIdWeiXin(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.remove(OPENID_WEIXIN);
		edit.commit();
	}
	
	/**
	 * Clears the session keys listed below in one commit. It keeps DB_ACCOUNT, DB_LOGIN_ACCOUNT,
	 * DB_ACCOUNT_TYPE, DB_MY_NAME, DB_MYFULL_NAME, DB_MY_OLD_UID, the open ids, the base URL keys,
	 * the cached ad, "cache_size", "mydate" and four of the notification switches.
	 */
	public static void removeAll(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		edit.remove(DB_MYUID);
		edit.remove(DB_INITIALIZED);
		edit.remove(DB_ACCOUNT_PASS);
		edit.remove(DB_MY_DANWEI);
		edit.remove(DB_MY_ZHIWU);
		edit.remove(DB_MY_PHONE);
		// Removes only the bare prefix key. Backgrounds saved by saveChatBg with a non-empty key
		// live under longer keys and stay.
		edit.remove(DB_CHAT_BG_PRE);
		edit.remove(DB_CHAT_TOP);
		edit.remove(DB_LOGIN_DATE);
		edit.remove(DB_VOTE_DATE);
		edit.remove(DB_CHECKIN_DATE);
		// Removing these three switches resets their getters to the default true.
		edit.remove(DB_NEWMSG_NOTIFY);
		edit.remove(DB_NEWMSG_VOICE_NOTIFY);
		edit.remove(DB_NEWMSG_SHAKE_NOTIFY);
		edit.remove(DB_CHAT_STATE_IS_MULTI);
		edit.remove(DB_CHAT_STATE_IS_BURNMSG);
		edit.remove(DB_CHAT_STATE_VOICE_FILE);
		edit.remove(DB_CHAT_STATE_SEND_TEXT);
		edit.remove(DB_CHAT_STATE_IMAGE_FILE);
		edit.remove(DB_WISH_DELIVER_STATE_VOICE_FILE);
		edit.remove(DB_WISH_DELIVER_STATE_SEND_TEXT);
		edit.remove(DB_WISH_DELIVER_STATE_IMAGE_FILE);
		edit.remove(DB_WISH_DELIVER_STATE_IMAGE_SCALE_W);
		// No method in this class reads or writes this key; it is only removed here.
		edit.remove(DB_STAR_VERSION_DOWNLOADING);
		edit.remove(DB_STAR_JID_RESOURCE);
		edit.remove(DB_MY_COMPANY_NAME);
		edit.remove(DB_MY_COMPANY_KEY_CODE);
		edit.remove(DB_MY_COMPANY_ID);
		// After this, getUserInfo returns null until saveUserInfo runs again.
		edit.remove(PREF_USER_INFO);
		edit.commit();
	}
	
}
