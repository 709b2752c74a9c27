/*
 * Turns server response text into the app's result and model objects, with one static method per
 * response type. Most methods follow one path: create the result, read "status", compare it with
 * STATUS_SUCCESS, record or log an error on a mismatch, and otherwise copy known keys into
 * setters, each key guarded by has(). The JSON methods catch JSONException themselves and print
 * it, so callers get whatever was filled in before the failure instead of an exception.
 * parseBlogTypeInfo and parseTodoCountsData also write shared state: the CommunityTypeInfo held by
 * MoaApplication and static counters on MoaUtil.
 */
package com.pridatra.moa.util;

import android.util.Log;

import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.model.AdCategoryResultRow;
import com.pridatra.moa.model.AdMoneyQueryResult;
import com.pridatra.moa.model.AddApproveResult;
import com.pridatra.moa.model.AddApproveSettingResult;
import com.pridatra.moa.model.AddCommunityItemResult;
import com.pridatra.moa.model.AddContactResult;
import com.pridatra.moa.model.AddDailyWorkResult;
import com.pridatra.moa.model.AddLinkResult;
import com.pridatra.moa.model.AddMemoResult;
import com.pridatra.moa.model.AddNewsBulletinResult;
import com.pridatra.moa.model.AddTaskResult;
import com.pridatra.moa.model.AddTodoResult;
import com.pridatra.moa.model.AddressBookInfo;
import com.pridatra.moa.model.AddressBookResult;
import com.pridatra.moa.model.AddressListResultRow;
import com.pridatra.moa.model.AdsDetailResult;
import com.pridatra.moa.model.AdsRegisterResult;
import com.pridatra.moa.model.AnswerBlogResult;
import com.pridatra.moa.model.ApiQueryResult;
import com.pridatra.moa.model.ApproveHistoryInfo;
import com.pridatra.moa.model.ApproveInfo;
import com.pridatra.moa.model.ApproveSettingInfo;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.BaseUrlInfo;
import com.pridatra.moa.model.BlogInfo;
import com.pridatra.moa.model.CalenderInfo;
import com.pridatra.moa.model.CategoryListResultRow;
import com.pridatra.moa.model.CommunityTypeData;
import com.pridatra.moa.model.CommunityTypeInfo;
import com.pridatra.moa.model.CommuntiyRepliesInfo;
import com.pridatra.moa.model.CompanyInfo;
import com.pridatra.moa.model.CompanyNewsInfo;
import com.pridatra.moa.model.DailyWorkCommentInfo;
import com.pridatra.moa.model.DailyWorkCommentResult;
import com.pridatra.moa.model.DailyWorkInfo;
import com.pridatra.moa.model.DeliverBlogResult;
import com.pridatra.moa.model.FileSendResult;
import com.pridatra.moa.model.GetApproveHistoryResult;
import com.pridatra.moa.model.GetApproveResult;
import com.pridatra.moa.model.GetApproveSettingResult;
import com.pridatra.moa.model.GetBaseUrlRequestResult;
import com.pridatra.moa.model.GetBlogCommentResult;
import com.pridatra.moa.model.GetBlogListResult;
import com.pridatra.moa.model.GetCalenderResult;
import com.pridatra.moa.model.GetContactsResult;
import com.pridatra.moa.model.GetDailyWorkCommentResult;
import com.pridatra.moa.model.GetDailyWorkResult;
import com.pridatra.moa.model.GetLinksResult;
import com.pridatra.moa.model.GetNewsBulletinResult;
import com.pridatra.moa.model.GetNewsListResult;
import com.pridatra.moa.model.GetPermissionsResult;
import com.pridatra.moa.model.GetSimilarCompanyResult;
import com.pridatra.moa.model.GetStaffApplyResult;
import com.pridatra.moa.model.GetTaskHistoryResult;
import com.pridatra.moa.model.GetTodoResult;
import com.pridatra.moa.model.HotSearchResultRow;
import com.pridatra.moa.model.ImagePriceResultRow;
import com.pridatra.moa.model.LinksInfo;
import com.pridatra.moa.model.MemberIdQueryResult;
import com.pridatra.moa.model.MemoGetResult;
import com.pridatra.moa.model.MemoInfo;
import com.pridatra.moa.model.MessageRecord;
import com.pridatra.moa.model.MessageStatusListResult;
import com.pridatra.moa.model.MessageStatusResult;
import com.pridatra.moa.model.MoaMessagePackage;
import com.pridatra.moa.model.NewsBulletinInfo;
import com.pridatra.moa.model.NewsBulletinResult;
import com.pridatra.moa.model.OptionPriceResultRow;
import com.pridatra.moa.model.PaymentPriceQueryResult;
import com.pridatra.moa.model.PhoneInfoQueryResult;
import com.pridatra.moa.model.PublicPeriodPriceResultRow;
import com.pridatra.moa.model.QueryFriendInfoResult;
import com.pridatra.moa.model.SmsAuthResult;
import com.pridatra.moa.model.StaffApplyInfo;
import com.pridatra.moa.model.TaskHistoryInfo;
import com.pridatra.moa.model.TaskInfo;
import com.pridatra.moa.model.TodoInfo;
import com.pridatra.moa.model.UserInfoSettingReqResult;
import com.pridatra.moa.model.UserLoginResult;
import com.pridatra.moa.model.UserRegisterResult;
import com.pridatra.moa.model.VersionCheckResult;
import com.pridatra.moa.model.Wish;
import com.pridatra.moa.model.WishDeliverResult;
import com.pridatra.moa.model.WishGetResult;
import com.pridatra.moa.model.XmppUserRegResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and no method keeps state between calls except the shared objects some
 * of them write: the community info on MoaApplication and the count fields on MoaUtil. Callers
 * pass the raw body text and read flags, status and error text off the returned object, or a
 * primitive for the small status-only parsers.
 */
public class JSONParserUtil {

    private static final String TAG = "JSONParserUtil";
    /**
     * Success code compared with the response's "status" text through equals. A missing status
     * leaves the local variable null, which never matches, so a response without a status always
     * takes the failure branch. A numeric 20000 also matches, because getString returns the text
     * form of a number.
     */
    public final static String STATUS_SUCCESS = "20000";

    /**
     * 分类搜索结果
     */
    public static List<AdCategoryResultRow> parseQueryAdList(String response) {
        // This list is what the caller receives in every case. A body that does not parse, a
        // missing "data" key or a non-array value throws JSONException, which is caught at the
        // end, and the caller gets the rows parsed so far, possibly none.
        List<AdCategoryResultRow> list = new ArrayList<AdCategoryResultRow>();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);

            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            // The status is only logged here. Parsing of "data" goes on whatever the code was, so
            // a failed response that still carries rows yields them as if it had succeeded.
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseQueryAdList", "status = " + status);
            }
            JSONArray jsonArray = jsonObj.getJSONArray("data");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return list;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                AdCategoryResultRow row = new AdCategoryResultRow();
                // An element that is not a JSON object throws and ends the loop. Rows added before
                // it stay in the returned list, so a caller can receive a shortened list with no
                // sign of the failure beyond the printed stack trace.
                JSONObject data = jsonArray.getJSONObject(i);
                // Each key is optional. When it is absent the setter is skipped and the row keeps
                // whatever its constructor gave it. When it is present, the value passes through
                // MoaUtil.getEmpty before it is stored.
                if (data.has("ads_id")) {
                    String ads_id = data.getString("ads_id");
                    row.setAds_id(MoaUtil.getEmpty(ads_id));
                }
                if (data.has("ads_img_small1")) {
                    String ads_img_small1 = data.getString("ads_img_small1");
                    row.setAds_img_small1(MoaUtil.getEmpty(ads_img_small1));
                }
                if (data.has("ads_img_small2")) {
                    String ads_img_small2 = data.getString("ads_img_small2");
                    row.setAds_img_small2(MoaUtil.getEmpty(ads_img_small2));
                }
                if (data.has("ads_img_small3")) {
                    String ads_img_small3 = data.getString("ads_img_small3");
                    row.setAds_img_small3(MoaUtil.getEmpty(ads_img_small3));
                }
                if (data.has("ads_img1_flg")) {
                    String ads_img1_flg = data.getString("ads_img1_flg");
                    row.setAds_img1_flg(MoaUtil.getEmpty(ads_img1_flg));
                }
                if (data.has("ads_img2_flg")) {
                    String ads_img2_flg = data.getString("ads_img2_flg");
                    row.setAds_img2_flg(MoaUtil.getEmpty(ads_img2_flg));
                }
                if (data.has("ads_img3_flg")) {
                    String ads_img3_flg = data.getString("ads_img3_flg");
                    row.setAds_img3_flg(MoaUtil.getEmpty(ads_img3_flg));
                }
                if (data.has("ads_title")) {
                    String ads_title = data.getString("ads_title");
                    row.setAds_title(MoaUtil.getEmpty(ads_title));
                }
                if (data.has("ads_memo")) {
                    String ads_memo = data.getString("ads_memo");
                    row.setAds_memo(MoaUtil.getEmpty(ads_memo));
                }
                if (data.has("ads_latitude")) {
                    String ads_latitude = data.getString("ads_latitude");
                    row.setAds_latitude(MoaUtil.getEmpty(ads_latitude));
                }
                if (data.has("ads_longitude")) {
                    String ads_longitude = data.getString("ads_longitude");
                    row.setAds_longitude(MoaUtil.getEmpty(ads_longitude));
                }
                if (data.has("ads_end_datetime")) {
                    String ads_end_datetime = data.getString("ads_end_datetime");
                    row.setAds_end_datetime(MoaUtil.getEmpty(ads_end_datetime));
                }

                // The start and end datetimes are stored here through getEmpty, unlike
                // parseQueryAdDetail, which sends the same two keys through
                // MoaUtil.replaceHtmlURL.
                if (data.has("ads_moat_datetime")) {
                    String ads_moat_datetime = data.getString("ads_moat_datetime");
                    row.setAds_moat_datetime(MoaUtil.getEmpty(ads_moat_datetime));
                }

                if (data.has("ads_address")) {
                    String ads_address = data.getString("ads_address");
                    row.setAds_address(MoaUtil.getEmpty(ads_address));
                }

                list.add(row);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return list;
    }

    /**
     * 類別情報一覧データ取得
     */
    public static List<CategoryListResultRow> parseCategoryList(String response) {
        // Same contract as parseQueryAdList: the list is returned in every case, and a structural
        // error in the body cuts it short at the failing row instead of reaching the caller.
        List<CategoryListResultRow> rowList = new ArrayList<CategoryListResultRow>();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            // A failed status is logged but does not stop parsing, so any rows present in "data"
            // are still returned.
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseCategoryList", "status = " + status);
            }
            JSONArray jsonArray = jsonObj.getJSONArray("data");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return rowList;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryListResultRow row = new CategoryListResultRow();
                JSONObject data = jsonArray.getJSONObject(i);
                if (data.has("category_id")) {
                    String category_id = data.getString("category_id");
                    row.setCategory_id(MoaUtil.getEmpty(category_id));
                }
                // The wire keys and model names differ here: parent_category_id goes to
                // setCategory_parent_id and category_name goes to setCategory_title. Anyone
                // matching fields to the server schema must follow this mapping.
                if (data.has("parent_category_id")) {
                    String category_parent_id = data.getString("parent_category_id");
                    row.setCategory_parent_id(MoaUtil.getEmpty(category_parent_id));
                }
                if (data.has("category_name")) {
                    String category_title = data.getString("category_name");
                    row.setCategory_title(MoaUtil.getEmpty(category_title));
                }
                if (data.has("category_price")) {
                    String category_price = data.getString("category_price");
                    row.setCategory_price(MoaUtil.getEmpty(category_price));
                }
                // top_count and child_count are kept as strings, so callers that need numbers
                // convert them themselves.
                if (data.has("top_count")) {
                    String top_count = data.getString("top_count");
                    row.setTop_count(MoaUtil.getEmpty(top_count));
                }
                if (data.has("child_count")) {
                    String child_count = data.getString("child_count");
                    row.setChild_count(MoaUtil.getEmpty(child_count));
                }
                rowList.add(row);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return rowList;
    }

    /**
     * APIリスト情報取得
     */
    public static ApiQueryResult parseQueryAPIList(String response) {
        // Has no status check at all. The result is filled section by section, so a response
        // missing a later section still returns the sections read before it.
        ApiQueryResult apiResult = new ApiQueryResult();
        // Filled from every object in "api_list". Each key becomes a map key, so a key repeated
        // across objects keeps only the value seen last; for example [{a:"x"},{a:"y"}] stores a →
        // y.
        Map<String, String> apiList = new HashMap<String, String>();

        try {
            JSONObject obj = new JSONObject(response);
            // The sections are read in a fixed order: api_list, ads_webview_list, category_list,
            // version_list, message_list. Each is read without a has() guard, so a missing one
            // throws out of the whole try, leaving everything after it unset while earlier
            // sections are already stored on apiResult.
            JSONArray jArray = obj.getJSONArray("api_list");

            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject objs = jArray.getJSONObject(i);
                    Iterator<?> iterator = objs.keys();
                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        String value = objs.getString(key.toString());
                        // api_list values pass through MoaUtil.replaceHtmlURL before they are
                        // stored, while the webview links below use MoaUtil.replaceUrl.
                        apiList.put(key.toString(), MoaUtil.replaceHtmlURL(value.toString()));
                    }
                }
            }
            // The map is attached before the later sections are read, so it survives a failure
            // further down. An empty api_list still yields an empty map rather than none.
            apiResult.setApiList(apiList);

            JSONArray jArray2 = obj.getJSONArray("ads_webview_list");
            if (jArray2 != null && jArray2.length() > 0) {
                // Only the values are kept, in each object's key iteration order, and the key
                // names are dropped. Because every object's values are appended to one list, the
                // links from all objects end up in a single flat list.
                List<String> adsLinkList = new ArrayList<String>();
                for (int i = 0; i < jArray2.length(); i++) {
                    JSONObject objs = jArray2.getJSONObject(i);
                    Iterator<?> iterator = objs.keys();
                    while (iterator.hasNext()) {
                        adsLinkList.add(MoaUtil.replaceUrl(objs.getString(iterator.next().toString()).toString()));
                    }
                }
                // Attached only when the array has entries; an empty ads_webview_list leaves the
                // link list as apiResult's constructor set it.
                apiResult.setAdsLinkList(adsLinkList);
            }

            //分类搜索用
            JSONObject objs2 = obj.getJSONObject("category_list");
            if (objs2 != null) {
                // The business and person branches read the same three keys, category_id,
                // category_name and parent_category_id, from their "event" and "information"
                // objects. Every read here is unguarded, so any missing object or key throws and
                // stops the rest of the parse, including version_list and message_list.
                JSONObject bObj = objs2.getJSONObject("business");
                if (bObj != null) {
                    JSONObject beObj = bObj.getJSONObject("event");
                    String business_event_category_id = beObj.getString("category_id");
                    apiResult.setBusiness_event_category_id(business_event_category_id);
                    String business_event_category_name = beObj.getString("category_name");
                    apiResult.setBusiness_event_category_name(business_event_category_name);
                    String business_event_parent_category_id = beObj.getString("parent_category_id");
                    apiResult.setBusiness_event_parent_category_id(business_event_parent_category_id);
                    JSONObject biObj = bObj.getJSONObject("information");
                    String business_info_category_id = biObj.getString("category_id");
                    apiResult.setBusiness_info_category_id(business_info_category_id);
                    String business_info_category_name = biObj.getString("category_name");
                    apiResult.setBusiness_info_category_name(business_info_category_name);
                    String business_info_parent_category_id = biObj.getString("parent_category_id");
                    apiResult.setBusiness_info_parent_category_id(business_info_parent_category_id);
                }
                // The person branch fills the private_* fields; a failure in the business branch
                // above means this branch never runs.
                JSONObject pObj = objs2.getJSONObject("person");
                if (pObj != null) {
                    JSONObject peObj = pObj.getJSONObject("event");
                    String private_event_category_id = peObj.getString("category_id");
                    apiResult.setPrivate_event_category_id(private_event_category_id);
                    String private_event_category_name = peObj.getString("category_name");
                    apiResult.setPrivate_event_category_name(private_event_category_name);
                    String private_event_parent_category_id = peObj.getString("parent_category_id");
                    apiResult.setPrivate_event_parent_category_id(private_event_parent_category_id);
                    JSONObject piObj = pObj.getJSONObject("information");
                    String private_info_category_id = piObj.getString("category_id");
                    apiResult.setPrivate_info_category_id(private_info_category_id);
                    String private_info_category_name = piObj.getString("category_name");
                    apiResult.setPrivate_info_category_name(private_info_category_name);
                    String private_info_parent_category_id = piObj.getString("parent_category_id");
                    apiResult.setPrivate_info_parent_category_id(private_info_parent_category_id);
                }
            }

            // 更新情報
            JSONObject objs3 = obj.getJSONObject("version_list");
            if (objs3 != null) {
                // Boolean.valueOf gives true only for the text "true", ignoring case, so "TRUE"
                // becomes true while "1", "yes" or an empty string become false. The server must
                // send the words, not digits, for these three flags.
                apiResult.setForce_update(Boolean.valueOf(objs3.getString("force_update")));
                apiResult.setDo_update(Boolean.valueOf(objs3.getString("do_update")));
                apiResult.setIs_old_version(Boolean.valueOf(objs3.getString("is_old_version")));
                // The version date, URL and version string are stored as received, without
                // getEmpty or URL rewriting.
                String new_version_date = objs3.getString("new_version_date");
                apiResult.setNew_version_date(new_version_date);
                String new_version_url = objs3.getString("new_version_url");
                apiResult.setNew_version_url(new_version_url);
                String version = objs3.getString("version");
                apiResult.setVersion(version);
            }
            // JSON message_list階層取得対応
            JSONArray msgListA = obj.getJSONArray("message_list");
            if (msgListA != null && msgListA.length() > 0) {
                // Only the first element of message_list is read; any further elements are
                // ignored.
                JSONObject msgLJo = msgListA.getJSONObject(0);

                // 業務説明
                JSONObject objs5 = msgLJo.getJSONObject("business_readme");
                // business_readme is read without a guard, so its absence throws and skips the
                // search-zone text and the registration hint that follow.
                String businessText = objs5.getString("memo");
                String dis_flg = objs5.getString("dis_flg");
                apiResult.setBusinessText(businessText);
                apiResult.setDis_flg(dis_flg);

                // 情報ゾーン紹介
                objs5 = msgLJo.getJSONObject("search_zone_readme");
                if (objs5 != null) {
                    // The local variables from the business readme are reused here, so the
                    // search-zone memo and dis_flg overwrite them before they are stored on their
                    // own fields.
                    businessText = objs5.getString("memo");
                    dis_flg = objs5.getString("dis_flg");
                    apiResult.setSearchZoneText(businessText);
                    apiResult.setSz_dis_flg(dis_flg);
                }

                // 注册信息提示
                objs5 = msgLJo.getJSONObject("view_comm_002");
                if (objs5 != null) {
                    // objs5 is reassigned to the nested msg_001 object, and its memo and dis_flg
                    // become the registration hint text and its display flag.
                    objs5 = objs5.getJSONObject("msg_001");
                    String reg_hint_msg = objs5.getString("memo");
                    String reg_hint_dis_flg = objs5.getString("dis_flg");
                    apiResult.setReg_hint_msg(reg_hint_msg);
                    apiResult.setReg_hint_dis_flg(reg_hint_dis_flg);
                }
            }

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return apiResult;
    }

    /**
     * 広告一覧情報詳細取得
     */
    public static AdsDetailResult parseQueryAdDetail(String response) {
        // Fields come straight off the top-level object rather than a "data" array. A failed
        // status is logged but parsing continues, so an error body returns a result with whichever
        // of these keys it happens to carry.
        AdsDetailResult adDetailResult = new AdsDetailResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseQueryAdDetail", "status = " + status);
            }

            // Each key is optional and passes through MoaUtil.getEmpty when present, except the
            // two datetimes further down.
            if (jsonObj.has("ads_id")) {
                String ads_id = jsonObj.getString("ads_id");
                adDetailResult.setAds_id(MoaUtil.getEmpty(ads_id));
            }
            if (jsonObj.has("customer_id")) {
                String customer_id = jsonObj.getString("customer_id");
                adDetailResult.setCustomer_id(MoaUtil.getEmpty(customer_id));
            }
            if (jsonObj.has("ads_category_id")) {
                String ads_category_id = jsonObj.getString("ads_category_id");
                adDetailResult.setAds_category_id(MoaUtil.getEmpty(ads_category_id));
            }
            if (jsonObj.has("ads_post")) {
                String ads_post = jsonObj.getString("ads_post");
                adDetailResult.setAds_post(MoaUtil.getEmpty(ads_post));
            }
            if (jsonObj.has("ads_address1")) {
                String ads_address1 = jsonObj.getString("ads_address1");
                adDetailResult.setAds_address1(MoaUtil.getEmpty(ads_address1));
            }
            if (jsonObj.has("ads_address2")) {
                String ads_address2 = jsonObj.getString("ads_address2");
                adDetailResult.setAds_address2(MoaUtil.getEmpty(ads_address2));
            }
            if (jsonObj.has("ads_address3")) {
                String ads_address3 = jsonObj.getString("ads_address3");
                adDetailResult.setAds_address3(MoaUtil.getEmpty(ads_address3));
            }
            if (jsonObj.has("ads_address4")) {
                String ads_address4 = jsonObj.getString("ads_address4");
                adDetailResult.setAds_address4(MoaUtil.getEmpty(ads_address4));
            }
            if (jsonObj.has("ads_address")) {
                String ads_address = jsonObj.getString("ads_address");
                adDetailResult.setAds_address(MoaUtil.getEmpty(ads_address));
            }
            if (jsonObj.has("ads_longitude")) {
                String ads_longitude = jsonObj.getString("ads_longitude");
                adDetailResult.setAds_longitude(MoaUtil.getEmpty(ads_longitude));
            }
            if (jsonObj.has("ads_latitude")) {
                String ads_latitude = jsonObj.getString("ads_latitude");
                adDetailResult.setAds_latitude(MoaUtil.getEmpty(ads_latitude));
            }
            if (jsonObj.has("ads_url")) {
                String ads_url = jsonObj.getString("ads_url");
                adDetailResult.setAds_url(MoaUtil.getEmpty(ads_url));
            }
            if (jsonObj.has("ads_email")) {
                String ads_email = jsonObj.getString("ads_email");
                adDetailResult.setAds_email(MoaUtil.getEmpty(ads_email));
            }
            if (jsonObj.has("ads_moat_datetime")) {
                String ads_moat_datetime = jsonObj.getString("ads_moat_datetime");
                // Both datetime fields go through MoaUtil.replaceHtmlURL instead of getEmpty,
                // unlike every other field of this response.
                adDetailResult.setAds_moat_datetime(MoaUtil.replaceHtmlURL(ads_moat_datetime));
            }
            if (jsonObj.has("ads_end_datetime")) {
                String ads_end_datetime = jsonObj.getString("ads_end_datetime");
                adDetailResult.setAds_end_datetime(MoaUtil.replaceHtmlURL(ads_end_datetime));
            }
            if (jsonObj.has("ads_title")) {
                String ads_title = jsonObj.getString("ads_title");
                adDetailResult.setAds_title(MoaUtil.getEmpty(ads_title));
            }
            if (jsonObj.has("ads_memo")) {
                String ads_memo = jsonObj.getString("ads_memo");
                adDetailResult.setAds_memo(MoaUtil.getEmpty(ads_memo));
            }
            if (jsonObj.has("ads_img1")) {
                String ads_img1 = jsonObj.getString("ads_img1");
                adDetailResult.setAds_img1(MoaUtil.getEmpty(ads_img1));
            }
            if (jsonObj.has("ads_img1_alt")) {
                String ads_img1_alt = jsonObj.getString("ads_img1_alt");
                adDetailResult.setAds_img1_alt(MoaUtil.getEmpty(ads_img1_alt));
            }

            if (jsonObj.has("ads_img1_flg")) {
                String ads_img1_flg = jsonObj.getString("ads_img1_flg");
                adDetailResult.setAds_img1_flg(MoaUtil.getEmpty(ads_img1_flg));
            }

            if (jsonObj.has("ads_img2")) {
                String ads_img2 = jsonObj.getString("ads_img2");
                adDetailResult.setAds_img2(MoaUtil.getEmpty(ads_img2));
            }
            if (jsonObj.has("ads_img2_alt")) {
                String ads_img2_alt = jsonObj.getString("ads_img2_alt");
                adDetailResult.setAds_img2_alt(MoaUtil.getEmpty(ads_img2_alt));
            }

            if (jsonObj.has("ads_img2_flg")) {
                String ads_img2_flg = jsonObj.getString("ads_img2_flg");
                adDetailResult.setAds_img2_flg(MoaUtil.getEmpty(ads_img2_flg));
            }

            if (jsonObj.has("ads_img3")) {
                String ads_img3 = jsonObj.getString("ads_img3");
                adDetailResult.setAds_img3(MoaUtil.getEmpty(ads_img3));
            }
            if (jsonObj.has("ads_img3_alt")) {
                String ads_img3_alt = jsonObj.getString("ads_img3_alt");
                adDetailResult.setAds_img3_alt(MoaUtil.getEmpty(ads_img3_alt));
            }

            if (jsonObj.has("ads_img3_flg")) {
                String ads_img3_flg = jsonObj.getString("ads_img3_flg");
                adDetailResult.setAds_img3_flg(MoaUtil.getEmpty(ads_img3_flg));
            }

            if (jsonObj.has("ads_person_name")) {
                String ads_person_name = jsonObj.getString("ads_person_name");
                adDetailResult.setAds_person_name(MoaUtil.getEmpty(ads_person_name));
            }
            if (jsonObj.has("ads_person_tel")) {
                String ads_person_tel = jsonObj.getString("ads_person_tel");
                adDetailResult.setAds_person_tel(MoaUtil.getEmpty(ads_person_tel));
            }
            if (jsonObj.has("ads_option1")) {
                String ads_option1 = jsonObj.getString("ads_option1");
                adDetailResult.setAds_option1(MoaUtil.getEmpty(ads_option1));
            }
            if (jsonObj.has("ads_option1_flg")) {
                String ads_option1_flg = jsonObj.getString("ads_option1_flg");
                adDetailResult.setAds_option1_flg(MoaUtil.getEmpty(ads_option1_flg));
            }
            if (jsonObj.has("ads_agency_code")) {
                String ads_agency_code = jsonObj.getString("ads_agency_code");
                adDetailResult.setAds_agency_code(MoaUtil.getEmpty(ads_agency_code));
            }

            if (jsonObj.has("favorite_flg")) {
                String ads_favorite_flg = jsonObj.getString("favorite_flg");
                adDetailResult.setFavorite_flg(MoaUtil.getEmpty(ads_favorite_flg));
            }

            // The price range, check-in and vote fields are kept as strings; parseCheckinAds and
            // parseVoteGoodAds return updated counts as ints instead.
            if (jsonObj.has("ads_disp_price_min")) {
                String ads_disp_price_min = jsonObj.getString("ads_disp_price_min");
                adDetailResult.setAds_disp_price_min(MoaUtil.getEmpty(ads_disp_price_min));
            }
            if (jsonObj.has("ads_disp_price_max")) {
                String ads_disp_price_max = jsonObj.getString("ads_disp_price_max");
                adDetailResult.setAds_disp_price_max(MoaUtil.getEmpty(ads_disp_price_max));
            }
            if (jsonObj.has("ads_checkin_count")) {
                String ads_checkin_count = jsonObj.getString("ads_checkin_count");
                adDetailResult.setAds_checkin_count(MoaUtil.getEmpty(ads_checkin_count));
            }
            if (jsonObj.has("ads_checkin_flg")) {
                String ads_checkin_flg = jsonObj.getString("ads_checkin_flg");
                adDetailResult.setAds_checkin_flg(MoaUtil.getEmpty(ads_checkin_flg));
            }
            if (jsonObj.has("ads_vote_count")) {
                String ads_vote_count = jsonObj.getString("ads_vote_count");
                adDetailResult.setAds_vote_count(MoaUtil.getEmpty(ads_vote_count));
            }
            if (jsonObj.has("ads_vote_flg")) {
                String ads_vote_flg = jsonObj.getString("ads_vote_flg");
                adDetailResult.setAds_vote_flg(MoaUtil.getEmpty(ads_vote_flg));
            }

            // 分類ツリーを "A > B > C" 形式のタイトルにまとめる
            StringBuilder buff = new StringBuilder();
            // Each tree entry is itself an array whose first object names one level. For
            // [[{A}],[{B}],[{category_name:C, parent_category_id:7}]] the loop appends A, " > ",
            // B, " > ", C, and at the last index also stores C as category_name and 7 as
            // parent_category_id. A missing ads_category_tree throws, so category_title at the end
            // is never set.
            JSONArray jsonArray = jsonObj.getJSONArray("ads_category_tree");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray data = jsonArray.getJSONArray(i);
                    // An empty inner array is skipped without text or separator.
                    if (data.length() == 0) {
                        continue;
                    }
                    // Only the first object of each inner array is read; further objects at the
                    // same level are ignored.
                    JSONObject data1 = data.getJSONObject(0);
                    // An entry without category_name adds neither text nor separator, and at the
                    // last index it also leaves category_name and parent_category_id unset.
                    if (data1.has("category_name")) {
                        String category_name = data1.getString("category_name");
                        buff.append(category_name);

                        if (i < jsonArray.length() - 1) {
                            buff.append(" > ");
                        } else if (i == jsonArray.length() - 1) {
                            adDetailResult.setCategory_name(category_name);

                            // parent_category_id is read without a has() guard, so a last entry
                            // lacking it throws after category_name was stored but before
                            // category_title is set below.
                            String parent_category_id = data1.getString("parent_category_id");
                            adDetailResult.setParent_category_id(parent_category_id);
                        }
                    }
                }
            }
            // Set only after the whole tree has been walked; with an empty tree array this stores
            // an empty string.
            adDetailResult.setCategory_title(buff.toString());

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        return adDetailResult;
    }

    /**
     * 広告掲載金額を取得する
     */
    public static AdMoneyQueryResult parseQueryAdMoney(String response) {
        // Fields come from the top-level object. A non-success status is logged but does not stop
        // parsing, so each field holds whatever the body carried.
        AdMoneyQueryResult adMoneyQueryResult = new AdMoneyQueryResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseQueryAdDetail", "status = " + status);
            }

            // The wire keys map to differently named setters: category_price to setCategoryMoney,
            // img_price to setPhotoMoney, img_count to setPhotoMoneyDescp, ads_period_price to
            // setPeriodMoney, option1_price to setOptionMoney and amt_price to setAmount. All
            // values stay strings after MoaUtil.getEmpty.
            if (jsonObj.has("category_price")) {
                String category_price = jsonObj.getString("category_price");
                adMoneyQueryResult.setCategoryMoney(MoaUtil.getEmpty(category_price));
            }
            if (jsonObj.has("category_name")) {
                String category_name = jsonObj.getString("category_name");
                adMoneyQueryResult.setCategoryName(MoaUtil.getEmpty(category_name));
            }
            if (jsonObj.has("img_price")) {
                String img_price = jsonObj.getString("img_price");
                adMoneyQueryResult.setPhotoMoney(MoaUtil.getEmpty(img_price));
            }
            if (jsonObj.has("img_count")) {
                String img_count = jsonObj.getString("img_count");
                adMoneyQueryResult.setPhotoMoneyDescp(MoaUtil.getEmpty(img_count));
            }
            if (jsonObj.has("ads_period_price")) {
                String ads_period_price = jsonObj.getString("ads_period_price");
                adMoneyQueryResult.setPeriodMoney(MoaUtil.getEmpty(ads_period_price));
            }
            if (jsonObj.has("ads_period_name")) {
                String ads_period_name = jsonObj.getString("ads_period_name");
                adMoneyQueryResult.setPeriodName(MoaUtil.getEmpty(ads_period_name));
            }
            if (jsonObj.has("option1_price")) {
                String option1_price = jsonObj.getString("option1_price");
                adMoneyQueryResult.setOptionMoney(MoaUtil.getEmpty(option1_price));
            }
            if (jsonObj.has("option_name")) {
                String option_name = jsonObj.getString("option_name");
                adMoneyQueryResult.setOptionName(MoaUtil.getEmpty(option_name));
            }
            if (jsonObj.has("tax")) {
                String tax = jsonObj.getString("tax");
                adMoneyQueryResult.setTax(MoaUtil.getEmpty(tax));
            }
            if (jsonObj.has("amt_price")) {
                String amt_price = jsonObj.getString("amt_price");
                adMoneyQueryResult.setAmount(MoaUtil.getEmpty(amt_price));
            }
            // The point value is stored as text like the amounts above; no arithmetic is done here
            // on tax, amount or point.
            if (jsonObj.has("point")) {
                String point = jsonObj.getString("point");
                adMoneyQueryResult.setPoint(MoaUtil.getEmpty(point));
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return adMoneyQueryResult;
    }

    /**
     * 広告登録金額リスト
     */
    public static PaymentPriceQueryResult parseQueryPaymentPriceList(String response) {
        // Collects three independent price lists from one response. The status is only logged, and
        // each list is attached to the result only when its array was read and had rows.
        PaymentPriceQueryResult payPriceQueryResult = new PaymentPriceQueryResult();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseQueryPaymentPriceList", "status = " + status);
            }

            // price
            JSONArray jsonArray = jsonObj.getJSONArray("price");
            // The arrays are read in the order price, option, period, each without a has() guard.
            // A missing one throws and leaves the later lists unset, while lists already attached
            // remain.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<ImagePriceResultRow> imagePriceList = new ArrayList<ImagePriceResultRow>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ImagePriceResultRow row = new ImagePriceResultRow();
                    JSONObject data = jsonArray.getJSONObject(i);
                    if (data.has("price_id")) {
                        String price_id = data.getString("price_id");
                        row.setPrice_id(MoaUtil.getEmpty(price_id));
                    }
                    if (data.has("price_title")) {
                        String price_title = data.getString("price_title");
                        row.setPrice_title(MoaUtil.getEmpty(price_title));
                    }
                    if (data.has("price")) {
                        String price = data.getString("price");
                        row.setPrice(MoaUtil.getEmpty(price));
                    }
                    if (data.has("price_type")) {
                        String price_type = data.getString("price_type");
                        row.setPrice_type(MoaUtil.getEmpty(price_type));
                    }
                    imagePriceList.add(row);
                }
                // Attached only when the array has at least one row; an empty array leaves this
                // list as the result's constructor set it.
                payPriceQueryResult.setImagePriceList(imagePriceList);
            }

            // option
            JSONArray jsonArray2 = jsonObj.getJSONArray("option");
            if (jsonArray2 != null && jsonArray2.length() > 0) {
                List<OptionPriceResultRow> optionPriceList = new ArrayList<OptionPriceResultRow>();
                for (int i = 0; i < jsonArray2.length(); i++) {
                    OptionPriceResultRow row = new OptionPriceResultRow();
                    JSONObject data = jsonArray2.getJSONObject(i);
                    if (data.has("option_id")) {
                        String option_id = data.getString("option_id");
                        row.setOption_id(MoaUtil.getEmpty(option_id));
                    }
                    if (data.has("option_name")) {
                        String option_name = data.getString("option_name");
                        row.setOption_name(MoaUtil.getEmpty(option_name));
                    }
                    if (data.has("option_price")) {
                        String option_price = data.getString("option_price");
                        row.setOption_price(MoaUtil.getEmpty(option_price));
                    }
                    optionPriceList.add(row);
                }
                payPriceQueryResult.setOptionPriceList(optionPriceList);
            }
            // period
            JSONArray jsonArray3 = jsonObj.getJSONArray("period");
            // Period rows carry id, name, price, date and type, each optional and passed through
            // MoaUtil.getEmpty.
            if (jsonArray3 != null && jsonArray3.length() > 0) {
                List<PublicPeriodPriceResultRow> publicPeriodList = new ArrayList<PublicPeriodPriceResultRow>();
                for (int i = 0; i < jsonArray3.length(); i++) {
                    PublicPeriodPriceResultRow row = new PublicPeriodPriceResultRow();
                    JSONObject data = jsonArray3.getJSONObject(i);
                    if (data.has("ads_period_id")) {
                        String ads_period_id = data.getString("ads_period_id");
                        row.setAds_period_id(MoaUtil.getEmpty(ads_period_id));
                    }
                    if (data.has("ads_period_name")) {
                        String ads_period_name = data.getString("ads_period_name");
                        row.setAds_period_name(MoaUtil.getEmpty(ads_period_name));
                    }
                    if (data.has("ads_period_price")) {
                        String ads_period_price = data.getString("ads_period_price");
                        row.setAds_period_price(MoaUtil.getEmpty(ads_period_price));
                    }
                    if (data.has("ads_period_date")) {
                        String ads_period_date = data.getString("ads_period_date");
                        row.setAds_period_date(MoaUtil.getEmpty(ads_period_date));
                    }
                    if (data.has("ads_period_type")) {
                        String ads_period_type = data.getString("ads_period_type");
                        row.setAds_period_type(MoaUtil.getEmpty(ads_period_type));
                    }
                    publicPeriodList.add(row);
                }
                payPriceQueryResult.setPublicPeriodList(publicPeriodList);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return payPriceQueryResult;
    }

    /**
     * 広告を登録する
     */
    public static AdsRegisterResult parseAdsRegister(String response) {
        // success is set only after the body parses. A body that does not parse returns the result
        // with the success flag as its constructor left it.
        AdsRegisterResult adsRegisterResult = new AdsRegisterResult();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            // ads_id is copied before the status check, so it is available on both success and
            // failure.
            if (jsonObj.has("ads_id")) {
                String ads_id = jsonObj.getString("ads_id");
                adsRegisterResult.setAds_id(ads_id);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAdsRegister", "status = " + status);

                // 登録失敗ときメッセージを表示する
                if (jsonObj.has("error")) {
                    JSONObject data = jsonObj.getJSONObject("error");
                    // The whole error object is stored as its JSON text, so the caller receives
                    // every field error at once and interprets it itself.
                    adsRegisterResult.setError(data.toString());
                }
                // A missing status counts as failure, so success is false whenever status is
                // absent or differs from STATUS_SUCCESS.
                adsRegisterResult.setSuccess(false);
            } else {
                adsRegisterResult.setSuccess(true);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return adsRegisterResult;
    }

    /**
     * 会员登录
     */
    public static UserRegisterResult parseUserRegister(String response) {
        // On failure only an error message is gathered; on success the credentials and contact
        // fields are copied. Which branch runs depends only on the status text.
        UserRegisterResult urResult = new UserRegisterResult();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseUserRegister", "status = " + status);

                if (jsonObj.has("error")) {
                    JSONObject data = jsonObj.getJSONObject("error");
                    // Both nested keys write the same error message field, so when "error" and
                    // "mobile" are both present the mobile text is what remains.
                    if (data.has("error")) {
                        String error = data.getString("error");
                        urResult.setErrorMsg(error);
                    }
                    if (data.has("mobile")) {
                        String mobile = data.getString("mobile");
                        urResult.setErrorMsg(mobile);
                    }
                }
                urResult.setSuccess(false);
            } else {
                urResult.setSuccess(true);

                // These fields are read only on success; a failed registration leaves them unset
                // even if the body carries them.
                if (jsonObj.has("pass_string")) {
                    String pass_string = jsonObj.getString("pass_string");
                    urResult.setPass_string(MoaUtil.getEmpty(pass_string));
                }

                if (jsonObj.has("customer_id")) {
                    String customer_id = jsonObj.getString("customer_id");
                    urResult.setCustomer_id(MoaUtil.getEmpty(customer_id));
                }

                if (jsonObj.has("email")) {
                    String email = jsonObj.getString("email");
                    urResult.setEmail(MoaUtil.getEmpty(email));
                }

                if (jsonObj.has("customer_mobile")) {
                    String customer_mobile = jsonObj.getString("customer_mobile");
                    urResult.setCustomer_mobile(MoaUtil.getEmpty(customer_mobile));
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return urResult;
    }

    /**
     * 会员登录
     */
    public static UserLoginResult parseUserLogin(String response) {
        // Login success is decided by the status alone; the user fields come from the first
        // element of the "content" array.
        UserLoginResult ulResult = new UserLoginResult();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);

            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseUserRegister", "status = " + status);

                // On failure the server's "msg" text becomes the error message; no fields are
                // copied.
                if (jsonObj.has("msg")) {
                    String msg = jsonObj.getString("msg");
                    ulResult.setErrorMsg(msg);
                }
                ulResult.setSuccess(false);
            } else {
                // success is set before content is read, so an empty content array throws after
                // success is already true, and the caller sees a successful login with no user
                // fields.
                ulResult.setSuccess(true);
                if (jsonObj.has("content")) {
                    JSONArray jr_data = jsonObj.getJSONArray("content");
                    // Only the first element of content is read; further elements are ignored.
                    JSONObject data = jr_data.getJSONObject(0);
                    if (data.has("customer_id")) {
                        // customer_id goes to setUid while jid goes to setCustomer_id, so the
                        // model's customer id holds the server's jid value.
                        String customer_id = data.getString("customer_id");
                        ulResult.setUid(customer_id);
                    }
                    if (data.has("jid")) {
                        String customer_id = data.getString("jid");
                        ulResult.setCustomer_id(customer_id);
                    }
                    if (data.has("pid")) {
                        String pid = data.getString("pid");
                        ulResult.setPid(MoaUtil.getEmpty(pid));
                    }
                    if (data.has("name")) {
                        String name = data.getString("name");
                        ulResult.setName(MoaUtil.getEmpty(name));
                    }
                    if (data.has("cname")) {
                        String cname = data.getString("cname");
                        ulResult.setCname(MoaUtil.getEmpty(cname));
                    }
                    if (data.has("danwei")) {
                        String danwei = data.getString("danwei");
                        ulResult.setDanwei(MoaUtil.getEmpty(danwei));
                    }
                    if (data.has("zhiwu")) {
                        String zhiwu = data.getString("zhiwu");
                        ulResult.setZhiwu(MoaUtil.getEmpty(zhiwu));
                    }
                    if (data.has("dizhi")) {
                        String dizhi = data.getString("dizhi");
                        ulResult.setDizhi(MoaUtil.getEmpty(dizhi));
                    }
                    if (data.has("email")) {
                        String email = data.getString("email");
                        ulResult.setEmail(MoaUtil.getEmpty(email));
                    }
                    if (data.has("phone")) {
                        String phone = data.getString("phone");
                        ulResult.setPhone(MoaUtil.getEmpty(phone));
                    }
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return ulResult;
    }

    /**
     * チャット履歴（固定のサンプルデータを返す）
     */
    public static List<MessageRecord> parseChatHistory(String response) {
        // i runs from 0 to 7 and is appended to each record's id, name and time text; record 3,
        // for example, gets member id "00003" and name "player3".
        List<MessageRecord> list = new ArrayList<MessageRecord>();
        for (int i = 0; i < 8; i++) {
            MessageRecord data = new MessageRecord();
            data.setLastedMessage("友達登録しました。宜しくお願いします");
            data.setMemberId("0000" + i);
            data.setMemberName("player" + i);
            data.setTime("2013/01/18 10:0" + i);
            list.add(data);
        }
        return list;
    }

    /**
     * メンバーID取得
     */
    public static MemberIdQueryResult parseMemberIds(String response) {
        // Stays null when the body does not parse, when the status is not success, or when moa_id
        // is an empty array, so callers must check for null before reading the map.
        MemberIdQueryResult memberIdResult = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseMemberIds", "status = " + status);
            } else {
                // moa_id is expected as an array. When the server sends a single object instead,
                // getJSONArray throws and the handler below retries it as an object.
                JSONArray jArray = jsonObj.getJSONArray("moa_id");
                if (jArray == null || jArray.length() <= 0) {
                    return memberIdResult;
                }
                memberIdResult = new MemberIdQueryResult();
                // Keyed by mobile and valued by customer_id; for example {mobile:"m1",
                // customer_id:"c1"} stores m1 → c1. A repeated mobile keeps the customer_id seen
                // last.
                HashMap<String, String> memberInfoHash = new HashMap<String, String>();
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject data = jArray.getJSONObject(i);
                    // Rows without customer_id are skipped with no trace in the map.
                    if (data.has("customer_id")) {
                        String customer_id = data.getString("customer_id");
                        // mobile is read without a guard. A row with customer_id but no mobile
                        // throws, leaving memberIdResult created with no map; the object retry
                        // below then throws too, because moa_id is an array, and that map-less
                        // result is returned.
                        String mobile = data.getString("mobile");
                        memberInfoHash.put(MoaUtil.getEmpty(mobile), MoaUtil.getEmpty(customer_id));
                    }
                }
                memberIdResult.setMemberInfoHash(memberInfoHash);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
            // jsonObj is non-null only when the body itself parsed, so the retry runs for
            // structure errors and not for text that is not JSON.
            if (jsonObj != null) {
                // moa_id が配列ではなく単一オブジェクトで返された場合
                try {
                    JSONObject data = jsonObj.getJSONObject("moa_id");
                    if (data.has("customer_id")) {
                        // A single-object moa_id yields a one-entry map with the same mobile →
                        // customer_id layout as the array case.
                        memberIdResult = new MemberIdQueryResult();
                        HashMap<String, String> memberInfoHash = new HashMap<String, String>();
                        String customer_id = data.getString("customer_id");
                        String mobile = data.getString("mobile");
                        memberInfoHash.put(MoaUtil.getEmpty(mobile), MoaUtil.getEmpty(customer_id));
                        memberIdResult.setMemberInfoHash(memberInfoHash);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return memberIdResult;
    }

    /**
     * 友達情報取得
     */
    public static QueryFriendInfoResult parseFriendInfo(String response) {
        // Always returned non-null; a failed status, an empty user_info or a parse error all leave
        // its fields unset, so callers cannot tell these cases apart from the object alone.
        QueryFriendInfoResult queryFriendInfoResult = new QueryFriendInfoResult();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseFriendInfo", "status = " + status);
            } else {
                // user_info must be an array; only its first element is read, and an empty array
                // leaves every field unset.
                JSONArray jArray = jsonObj.getJSONArray("user_info");
                JSONObject data = null;
                if (jArray.length() > 0) {
                    data = jArray.getJSONObject(0);
                    if (data != null) {
                        if (data.has("customer_id")) {
                            String customer_id = data.getString("customer_id");
                            queryFriendInfoResult.setCustomer_id(MoaUtil.getEmpty(customer_id));
                        }
                        if (data.has("nick_name")) {
                            String nick_name = data.getString("nick_name");
                            queryFriendInfoResult.setNick_name(MoaUtil.getEmpty(nick_name));
                        }
                        if (data.has("logo_img")) {
                            String logo_img = data.getString("logo_img");
                            queryFriendInfoResult.setLogo_img(MoaUtil.getEmpty(logo_img));
                        }
                        if (data.has("signature")) {
                            String signature = data.getString("signature");
                            queryFriendInfoResult.setSignature(MoaUtil.getEmpty(signature));
                        }
                        if (data.has("region")) {
                            String region = data.getString("region");
                            queryFriendInfoResult.setRegion(MoaUtil.getEmpty(region));
                        }
                        if (data.has("mobile")) {
                            String mobile = data.getString("mobile");
                            queryFriendInfoResult.setMobile(MoaUtil.getEmpty(mobile));
                        }
                        if (data.has("sex")) {
                            String sex = data.getString("sex");
                            queryFriendInfoResult.setSex(MoaUtil.getEmpty(sex));
                        }
                        if (data.has("email")) {
                            String email = data.getString("email");
                            queryFriendInfoResult.setEmail(MoaUtil.getEmpty(email));
                        }
                        if (data.has("photoblog_url")) {
                            String photoblog_url = data.getString("photoblog_url");
                            queryFriendInfoResult.setPhotoblog_url(MoaUtil.getEmpty(photoblog_url));
                        }
                    }
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return queryFriendInfoResult;
    }

    /**
     * ユーザー基本情報保存
     */
    public static UserInfoSettingReqResult parseUserInfoSave(String response) {

        // Carries only a result flag and an error message; no user fields are read back from the
        // response.
        UserInfoSettingReqResult uisReqResult = new UserInfoSettingReqResult();

        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            String errorMsg = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                // setResult(false) runs only when an "error" key is present. A failure status
                // without it leaves result as the constructor set it, and the error line below
                // logs null.
                if (jsonObj.has("error")) {
                    errorMsg = jsonObj.getString("error");
                    uisReqResult.setErrorMsg(errorMsg);
                    uisReqResult.setResult(false);
                }
                Log.e("JSONParserUtil::parseUserInfoSave", "status = " + status);
                Log.e("JSONParserUtil::parseUserInfoSave", "error = " + errorMsg);
            } else {
                // true is set only for a matching status; the body's other keys are not examined.
                uisReqResult.setResult(true);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return uisReqResult;
    }

    /**
     * 端末情報（空の値を返す）
     */
    public static PhoneInfoQueryResult parsePhoneInfo(String response) {
        // Every field is given an empty string regardless of the response passed in.
        PhoneInfoQueryResult phoneResult = new PhoneInfoQueryResult();
        phoneResult.setMemberId("");
        phoneResult.setPhoneName("");
        phoneResult.setPhoneNo("");
        return phoneResult;
    }

    /**
     * openfire User Reg
     * 成功時の応答: "<result>ok</result>"
     */
    public static XmppUserRegResult parseXmppUserReg(String response) {
        // Plain substring tests on the raw text, not XML parsing: any response containing the ok
        // element marks success, and any containing "<error>" stores the whole text as the error.
        // Both can hold at once, and when neither matches, success and error stay as the
        // constructor set them.
        String ok = "<result>ok</result>";
        String error = "<error>";
        XmppUserRegResult jreResult = new XmppUserRegResult();
        // response is dereferenced without a check, so a null argument throws NullPointerException
        // to the caller.
        if (response.indexOf(ok) >= 0) {
            jreResult.setSuccess(true); // 登録に成功しました。
        }
        if (response.indexOf(error) >= 0) {
            jreResult.setError(response); // 登録に失敗しました。
        }
        return jreResult;
    }

    /**
     * 写真添付送信
     */
    public static FileSendResult parseFileSend(String response) {
        // The status text is kept on the result, so callers can compare it themselves; the file
        // path and id are filled only on success.
        FileSendResult fsResult = new FileSendResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                // status is stored only when the key exists; otherwise the local stays null and
                // the failure branch runs.
                fsResult.setStatus(status);
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseFileSend", "status = " + status);
                if (jsonObj.has("msg")) {
                    fsResult.setError(jsonObj.getString("msg"));
                }
            } else {
                // content must be an object here; a missing or non-object content throws and
                // leaves the path and id unset.
                JSONObject objs = jsonObj.getJSONObject("content");
                String file_path = null;
                if (objs.has("file_path")) {
                    file_path = objs.getString("file_path");
                    // file_path goes through MoaUtil.replaceHtmlURL, while file_id is stored as
                    // received.
                    fsResult.setFilePath(MoaUtil.replaceHtmlURL(file_path));
                }
                String file_id = null;
                if (objs.has("file_id")) {
                    file_id = objs.getString("file_id");
                    fsResult.setFileId(file_id);
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return fsResult;
    }

    /**
     * メッセージ送信
     */
    public static String parseMessageSend(String response) {
        // An empty string is the failure value, returned for a failed status, a missing msg_id or
        // a body that does not parse, so callers test for emptiness rather than null.
        String msg_id = "";
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseMessageSend", "status = " + status);
            } else {
                if (jsonObj.has("msg_id")) {
                    msg_id = jsonObj.getString("msg_id");
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return msg_id;
    }

    /**
     * メッセージ更新
     */
    public static boolean parseMessageUpdate(String response) {
        // false unless the status equals STATUS_SUCCESS; a body that does not parse also yields
        // false.
        boolean muResult = false;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseMessageUpdate", "status = " + status);
            } else {
                muResult = true;
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return muResult;
    }

    /**
     * メッセージの状態
     */
    public static MessageStatusResult parseMessageStatus(String response) {
        // null signals failure, either a body that does not parse or a non-success status. A
        // success response always yields an object, whose read flag is set only on the value "1".
        MessageStatusResult msResult = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseMessageStatus", "status = " + status);
            } else {
                msResult = new MessageStatusResult();
                // file_status takes priority: when it exists msg_status is not consulted, even if
                // file_status is not "1". For example {file_status:"0", msg_status:"1"} reports
                // unread.
                if (jsonObj.has("file_status")) {
                    String readStr = jsonObj.getString("file_status");
                    if ("1".equals(readStr)) {
                        msResult.setRead(true);
                    }
                } else if (jsonObj.has("msg_status")) {
                    String readStr = jsonObj.getString("msg_status");
                    if ("1".equals(readStr)) {
                        msResult.setRead(true);
                    }
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        return msResult;
    }

    /**
     * 添付送信一覧既読
     */
    public static MessageStatusListResult parseMessageStatusList(String response) {

        // null for a body that does not parse or a non-success status, so callers must check for
        // null before reading the status list.
        MessageStatusListResult msListResult = null;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseMessageStatusList", "status = " + status);
            } else {
                // The result exists before the array is read. A row missing its id or status
                // throws, and the caller gets a non-null result whose status list was never set.
                msListResult = new MessageStatusListResult();
                // file_id takes priority over msg_id, and with neither key the result has no
                // status list. Each element yields one MessageStatus whose read flag is true only
                // for "1": [{file_id:"f1",file_status:"1"},{file_id:"f2",file_status:"0"}] gives
                // f1 read and f2 unread.
                if (jsonObj.has("file_id")) {
                    JSONArray ja = jsonObj.getJSONArray("file_id");
                    List<MessageStatusListResult.MessageStatus> list = new ArrayList<MessageStatusListResult.MessageStatus>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        MessageStatusListResult.MessageStatus r = new MessageStatusListResult.MessageStatus();
                        // The id and status keys are read without has() guards, so each element
                        // must carry both.
                        r.id = j.getString("file_id");
                        if ("1".equals(j.getString("file_status"))) {
                            r.read = true;
                        }
                        list.add(r);
                    }
                    msListResult.setStatusList(list);
                } else if (jsonObj.has("msg_id")) {
                    // The message branch mirrors the file branch with msg_id and msg_status as the
                    // keys inside each element.
                    JSONArray ja = jsonObj.getJSONArray("msg_id");
                    List<MessageStatusListResult.MessageStatus> list = new ArrayList<MessageStatusListResult.MessageStatus>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject j = ja.getJSONObject(i);
                        MessageStatusListResult.MessageStatus r = new MessageStatusListResult.MessageStatus();
                        r.id = j.getString("msg_id");
                        if ("1".equals(j.getString("msg_status"))) {
                            r.read = true;
                        }
                        list.add(r);
                    }
                    msListResult.setStatusList(list);
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return msListResult;
    }

    /**
     * 人気分類広告
     */
    public static List<HotSearchResultRow> parseSearchHotAds(String response) {
        // Returned in every case; a non-success status leaves it empty, and a failure inside the
        // loop keeps the rows added before it.
        List<HotSearchResultRow> list = new ArrayList<HotSearchResultRow>();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseSearchHotAds", "status = " + status);
            } else {
                // category_list is read without a guard on success, so its absence throws and an
                // empty list is returned.
                JSONArray jsonAry = jsonObj.getJSONArray("category_list");
                for (int i = 0; i < jsonAry.length(); i++) {
                    JSONObject data = jsonAry.getJSONObject(i);
                    if (data != null) {
                        HotSearchResultRow row = new HotSearchResultRow();
                        if (data.has("category_id")) {
                            String category_id = data.getString("category_id");
                            row.setCategory_id(MoaUtil.getEmpty(category_id));
                        }
                        if (data.has("category_name")) {
                            String category_name = data.getString("category_name");
                            row.setCategory_name(MoaUtil.getEmpty(category_name));
                        }
                        if (data.has("category_image_icon")) {
                            String category_image_icon = data.getString("category_image_icon");
                            row.setCategory_image_icon(MoaUtil.getEmpty(category_image_icon));
                        }
                        list.add(row);
                    }
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return list;
    }

    /**
     * お気に入り登録
     */
    public static boolean parseFavoriteAdd(String response) {
        // Starts true and drops to false on a non-success or missing status, or when the body does
        // not parse.
        boolean result = true;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                result = false;
                Log.e("JSONParserUtil::parseFavoriteAdd", "status = " + status);
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 問題報告の登録結果
     */
    public static boolean parseProblemAdd(String response) {
        // Same rule as parseFavoriteAdd: true only when the body parses and the status equals
        // STATUS_SUCCESS.
        boolean result = true;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseProblemAdd", "status = " + status);
                result = false;
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * チェックイン広告をお知らせ
     */
    public static int parseCheckinAds(String response) {
        // Three-way result: -1 for a non-success status, the ads_checkin_count value on success,
        // and 0 when that key is absent or the body fails to parse. A server count of 0 therefore
        // returns the same value as those cases.
        int result = 0;
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseCheckinAds", "status = " + status);
                result = -1;
            } else {
                if (jsonObj.has("ads_checkin_count")) {
                    // getInt accepts a number or numeric text; any other value throws, and result
                    // keeps its starting value of 0.
                    result = jsonObj.getInt("ads_checkin_count");
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * 良い広告を投票する
     */
    public static int parseVoteGoodAds(String response) {
        // Returns -1 on a non-success status, the ads_vote_count value on success, and 0 when the
        // key is missing or the body does not parse.
        int result = 0;
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseVoteGoodAds", "status = " + status);
                result = -1;
            } else {
                if (jsonObj.has("ads_vote_count")) {
                    // A value that getInt cannot turn into an int throws and leaves 0 as the
                    // result.
                    result = jsonObj.getInt("ads_vote_count");
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * ポイント加算
     */
    public static int parseAddpoint(String response) {
        // Returns -1 on a non-success status, the current_plus_point value on success, and 0 when
        // the key is missing or the body does not parse.
        int result = 0;
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAddpoint", "status = " + status);
                result = -1;
            } else {
                if (jsonObj.has("current_plus_point")) {
                    result = jsonObj.getInt("current_plus_point");
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * 住所一覧
     */
    public static List<AddressListResultRow> parseAddress(String response) {
        // Returned in every case. Rows are collected only on success, and a failure part-way keeps
        // the rows already added.
        List<AddressListResultRow> list = new ArrayList<AddressListResultRow>();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAddress", "status = " + status);
            } else {
                JSONArray jsonArray = jsonObj.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must wrap its fields in an "Address" object; an element without
                    // it throws and ends the loop, keeping rows already added.
                    JSONObject data = jsonArray.getJSONObject(i).getJSONObject("Address");
                    if (data != null) {
                        AddressListResultRow row = new AddressListResultRow();
                        if (data.has("address_id")) {
                            String address_id = data.getString("address_id");
                            row.setAddressId(MoaUtil.getEmpty(address_id));
                        }
                        if (data.has("address_name")) {
                            String address_name = data.getString("address_name");
                            row.setAddressName(MoaUtil.getEmpty(address_name));
                        }
                        if (data.has("address_pid")) {
                            String address_pid = data.getString("address_pid");
                            row.setAddressPid(MoaUtil.getEmpty(address_pid));
                        }
                        list.add(row);
                    }
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return list;
    }

    /**
     * SMS認証
     */
    public static SmsAuthResult parseSmsAuth(String response) {

        // Created only after status is read, so it stays null when the body does not parse, and
        // callers must check for null.
        SmsAuthResult smsAuthResult = null;
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
            }
            smsAuthResult = new SmsAuthResult();
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseSmsAuth", "status = " + status);
                smsAuthResult.setSuccess(false);
                // The error text comes from "err_message", not from the "msg" key most other
                // parsers read.
                if (jsonObj.has("err_message")) {
                    String error = jsonObj.getString("err_message");
                    smsAuthResult.setError(error);
                }
            } else {
                smsAuthResult.setSuccess(true);
                // The SMS id, auth code and flag are stored as received, while pass_string goes
                // through MoaUtil.getEmpty.
                if (jsonObj.has("sms_id")) {
                    String sms_id = jsonObj.getString("sms_id");
                    smsAuthResult.setSms_id(sms_id);
                }
                if (jsonObj.has("auth_code")) {
                    String auth_code = jsonObj.getString("auth_code");
                    smsAuthResult.setAuth_code(auth_code);
                }
                if (jsonObj.has("auth_flg")) {
                    String auth_flg = jsonObj.getString("auth_flg");
                    smsAuthResult.setAuth_flg(auth_flg);
                }
                if (jsonObj.has("pass_string")) {
                    String pass_string = jsonObj.getString("pass_string");
                    smsAuthResult.setPass_string(MoaUtil.getEmpty(pass_string));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return smsAuthResult;
    }

    /**
     * 願望 送信
     */
    public static WishDeliverResult parseWishDeliver(String response) {

        // Holds only the status text and, on failure, the server's err_message; the caller
        // compares the status to learn the outcome.
        WishDeliverResult wishDeliver = new WishDeliverResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                // The status is stored only when present, so a missing status leaves it as the
                // constructor set it while the failure branch still runs.
                wishDeliver.setStatus(status);
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseMessageSend", "status = " + status);
                if (jsonObj.has("err_message")) {
                    wishDeliver.setErrorMsg(jsonObj.getString("err_message"));
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return wishDeliver;
    }

    /**
     * 願望 受信
     */
    public static WishGetResult parseWishGet(String response) {

        // The status is always recorded when present; the wish list is attached only on success
        // when "wishing" exists.
        WishGetResult wishGet = new WishGetResult();
        List<Wish> wishList = new ArrayList<Wish>();
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                wishGet.setStatus(status);
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseMessageSend", "status = " + status);
                if (jsonObj.has("err_message")) {
                    wishGet.setErrorMsg(jsonObj.getString("err_message"));
                }
            } else {
                // Without a "wishing" key on success, setWishList is never called and the result
                // keeps its constructor's list.
                if (jsonObj.has("wishing")) {
                    JSONArray wishing_array = jsonObj.getJSONArray("wishing");
                    for (int i = 0; i < wishing_array.length(); i++) {
                        JSONObject wishing = wishing_array.getJSONObject(i);
                        // Each element wraps its fields in UploadFileWishing. A missing wrapper
                        // throws, and because setWishList runs only after the loop, the caller
                        // then gets no list at all.
                        wishing = wishing.getJSONObject("UploadFileWishing");
                        if (wishing != null) {
                            Wish wish = new Wish();
                            if (wishing.has("customer_id")) {
                                String customer_id = wishing.getString("customer_id");
                                // Wire keys map to differently named fields: customer_id to the
                                // user id, nick to the user name, logo_img to the photo URL,
                                // ins_date to the deliver time and wishing_text to the wish
                                // itself.
                                wish.setUserId(customer_id);
                            }
                            if (wishing.has("nick")) {
                                String nick = wishing.getString("nick");
                                wish.setUserName(nick);
                            }
                            if (wishing.has("logo_img")) {
                                String logo_img = wishing.getString("logo_img");
                                wish.setUserPhotoUrl(logo_img);
                            }
                            if (wishing.has("sex")) {
                                String sex = wishing.getString("sex");
                                wish.setUserSex(sex);
                            }
                            // region and signature are skipped when they hold JSON null, unlike
                            // the other keys, which would store the text "null" that getString
                            // returns for a null value.
                            if (wishing.has("region") && !wishing.isNull("region")) {
                                String region = wishing.getString("region");
                                wish.setUserRegion(region);
                            }
                            if (wishing.has("signature") && !wishing.isNull("signature")) {
                                String signature = wishing.getString("signature");
                                wish.setUserSignature(signature);
                            }
                            if (wishing.has("file_id")) {
                                String file_id = wishing.getString("file_id");
                                wish.setFileId(file_id);
                            }
                            if (wishing.has("ins_date")) {
                                String wish_time = wishing.getString("ins_date");
                                wish.setDeliverTime(wish_time);
                            }
                            if (wishing.has("file_url")) {
                                String file_url = wishing.getString("file_url");
                                wish.setFileUrl(file_url);
                            }
                            if (wishing.has("wishing_text")) {
                                String wishing_text = wishing.getString("wishing_text");
                                wish.setWish(wishing_text);
                            }
                            if (wishing.has("file_name")) {
                                String file_name = wishing.getString("file_name");
                                wish.setFileName(file_name);
                            }
                            if (wishing.has("image_widthheight")) {
                                String image_widthheight = wishing.getString("image_widthheight");
                                wish.setImageWidthHeight(image_widthheight);
                            }
                            wishList.add(wish);
                        }
                    }
                    wishGet.setWishList(wishList);
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return wishGet;
    }


    /**
     * メッセージパッケージ
     */
    public static MoaMessagePackage parseMessagePackage(String response) {
        // No status check: the body is read as the message package itself, each of its five keys
        // optional.
        MoaMessagePackage mmp = null;
        try {
            mmp = new MoaMessagePackage();
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.has("txt")) {
                String txt = jsonObj.getString("txt");
                mmp.setTxt(txt);
            }
            if (jsonObj.has("validity")) {
                String validity = jsonObj.getString("validity");
                mmp.setValidity(validity);
            }
            if (jsonObj.has("timers")) {
                String timers = jsonObj.getString("timers");
                mmp.setTimers(timers);
            }
            if (jsonObj.has("img")) {
                String img = jsonObj.getString("img");
                mmp.setImg(img);
            }
            if (jsonObj.has("audio")) {
                String audio = jsonObj.getString("audio");
                mmp.setAudio(audio);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse error makes the result null, so callers get either a full package or null,
            // never a partly filled one.
            mmp = null;
        }
        return mmp;
    }

    /**
     * 添加联系人
     */
    public static AddContactResult parseAddContacts(String response) {
        // On success the result carries one contact built from content; on failure it carries the
        // status and the server's "msg" text.
        AddContactResult addContactResult = new AddContactResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);

            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addContactResult.setStatus(status);
            }

            if (STATUS_SUCCESS.equals(status)) {
                // content is read without a guard on success; a missing key throws and no contact
                // is attached.
                JSONArray jr_data = jsonObj.getJSONArray("content");
                // One contact object serves all rows: each row overwrites the keys it has, so with
                // two rows the result carries the second row's values plus any first-row values
                // the second row lacks.
                MoaDBContact contact = new MoaDBContact();
                for (int i = 0; i < jr_data.length(); i++) {
                    JSONObject data = jr_data.getJSONObject(i);
                    if (data.has("pid")) {
                        String pid = data.getString("pid");
                        contact.setPid(pid);
                    }
                    if (data.has("jid")) {
                        String customer_id = data.getString("jid");
                        // jid falls back to pid when it is empty or the text "null". pid is read
                        // first in the same row for this reason; for example {pid:"p1", jid:""}
                        // gives member id p1.
                        if (customer_id.equals("null") || customer_id.equals("")) {
                            contact.setMemberId(contact.getPid());
                        } else {
                            contact.setMemberId(customer_id);
                        }
                    }
                    if (data.has("name")) {
                        String memberName = data.getString("name");
                        contact.setMemberName(memberName);
                        // The default "Z" is kept when KanjiUtils.getKanjiAlphabet throws any
                        // exception, so a name it cannot handle still gets an initial.
                        String nameFirstChar = "Z";
                        try {
                            nameFirstChar = KanjiUtils.getKanjiAlphabet(memberName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        contact.setNameFirstChar(nameFirstChar);
                    }
                    if (data.has("danwei")) {
                        String danwei = data.getString("danwei");
                        contact.setDanWei(danwei);
                    }
                    if (data.has("zhiwu")) {
                        String zhiwu = data.getString("zhiwu");
                        contact.setZhiWu(zhiwu);
                    }
                    if (data.has("dizhi")) {
                        String dizhi = data.getString("dizhi");
                        contact.setDiZhi(dizhi);
                    }
                    if (data.has("email")) {
                        String email = data.getString("email");
                        contact.setEmail(email);
                    }
                    if (data.has("phone")) {
                        String phone = data.getString("phone");
                        contact.setPhone(phone);
                    }

                    if (data.has("p_jid")) {
                        String p_jid = data.getString("p_jid");
                        contact.setP_jid(p_jid);
                    }
                    if (data.has("e_jid")) {
                        String e_jid = data.getString("e_jid");
                        contact.setE_jid(e_jid);
                    }
                    // Every contact built here is marked 1, with no flag from the caller.
                    contact.setIsInternal(1);
                }
                // Runs once after the loop; a JSONException inside the loop skips it, and no
                // contact is attached.
                KanjiUtils.clearKanjiHash();
                addContactResult.setContact(contact);
            } else {
                Log.e("JSONParserUtil::parseAddContacts", "status = " + status);
                if (jsonObj.has("msg")) {
                    addContactResult.setErrorMsg(jsonObj.getString("msg"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return addContactResult;
    }

    /**
     * add contact list
     */
    public static AddContactResult parseAddContactList(String response) {
        // Same status handling as parseAddContacts, but each content row becomes its own contact
        // in a list.
        AddContactResult addContactResult = new AddContactResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        try {
            jsonObj = new JSONObject(response);

            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addContactResult.setStatus(status);
            }

            if (STATUS_SUCCESS.equals(status)) {
                jr_data = jsonObj.getJSONArray("content");
                List<MoaDBContact> list = new ArrayList<MoaDBContact>();
                for (int i = 0; i < jr_data.length(); i++) {
                    // A fresh contact per row, unlike parseAddContacts, so each list entry holds
                    // only its own row's values.
                    MoaDBContact contact = new MoaDBContact();
                    JSONObject data = jr_data.getJSONObject(i);
                    if (data.has("pid")) {
                        String pid = data.getString("pid");
                        contact.setPid(pid);
                    }
                    if (data.has("jid")) {
                        String customer_id = data.getString("jid");
                        // The same jid-or-pid rule as parseAddContacts: an empty or "null" jid
                        // makes the row's pid the member id.
                        if (customer_id.equals("null") || customer_id.equals("")) {
                            contact.setMemberId(contact.getPid());
                        } else {
                            contact.setMemberId(customer_id);
                        }
                    }
                    if (data.has("name")) {
                        String memberName = data.getString("name");
                        contact.setMemberName(memberName);
                        String nameFirstChar = "Z";
                        try {
                            nameFirstChar = KanjiUtils.getKanjiAlphabet(memberName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        contact.setNameFirstChar(nameFirstChar);
                    }
                    if (data.has("danwei")) {
                        String danwei = data.getString("danwei");
                        contact.setDanWei(danwei);
                    }
                    if (data.has("zhiwu")) {
                        String zhiwu = data.getString("zhiwu");
                        contact.setZhiWu(zhiwu);
                    }
                    if (data.has("dizhi")) {
                        String dizhi = data.getString("dizhi");
                        contact.setDiZhi(dizhi);
                    }
                    if (data.has("email")) {
                        String email = data.getString("email");
                        contact.setEmail(email);
                    }
                    if (data.has("phone")) {
                        String phone = data.getString("phone");
                        contact.setPhone(phone);
                    }

                    if (data.has("p_jid")) {
                        String p_jid = data.getString("p_jid");
                        contact.setP_jid(p_jid);
                    }
                    if (data.has("e_jid")) {
                        String e_jid = data.getString("e_jid");
                        contact.setE_jid(e_jid);
                    }
                    // Every contact from this response is marked 1, with no flag from the caller.
                    contact.setIsInternal(1);
                    list.add(contact);
                }
                KanjiUtils.clearKanjiHash();
                // The list is attached only after every row parsed; a failure on any row leaves
                // the result with no list.
                addContactResult.setContactList(list);
            } else {
                Log.e("JSONParserUtil::parseAddContacts", "status = " + status);
                if (jsonObj.has("msg")) {
                    addContactResult.setErrorMsg(jsonObj.getString("msg"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addContactResult;
    }

    /**
     * 通讯录同步
     */
    public static GetContactsResult parseGetContacts(String response, boolean isInternal) {
        // Builds the full contact list for a sync; the caller's flag decides how each contact is
        // marked, and the list is attached only if every row parsed.
        GetContactsResult getContactsResult = new GetContactsResult();
        List<MoaDBContact> list = new ArrayList<MoaDBContact>();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        try {
            jsonObj = new JSONObject(response);

            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getContactsResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetContacts", "status = " + status);
                if (jsonObj.has("content")) {
                    // On failure content is read as text, so an array there becomes its JSON text
                    // in the error message.
                    getContactsResult.setErrorMsg(jsonObj.getString("content"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    for (int i = 0; i < jr_data.length(); i++) {
                        MoaDBContact contact = new MoaDBContact();
                        JSONObject data = jr_data.getJSONObject(i);
                        // optString returns "" for a missing key, so a row with only pid still
                        // works. When jid is empty or "null", pid fills both pid and member id;
                        // otherwise jid fills both and the row's pid is dropped. For example
                        // {pid:"p1", jid:"j1"} stores j1 twice.
                        if (data.has("pid") || data.has("jid")) {
                            String pid = data.optString("pid");
                            String customer_id = data.optString("jid");
                            if (customer_id.equals("") || customer_id.equals("null")) {
                                contact.setPid(pid);
                                contact.setMemberId(pid);
                            } else {
                                contact.setPid(customer_id);
                                contact.setMemberId(customer_id);
                            }
                        }
                        if (data.has("uid")) {
                            String uid = data.getString("uid");
                            contact.setUid(uid);
                        }
                        if (data.has("name")) {
                            String memberName = data.getString("name");
                            contact.setMemberName(memberName);
                            String nameFirstChar = "Z";
                            try {
                                nameFirstChar = KanjiUtils.getKanjiAlphabet(memberName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            contact.setNameFirstChar(nameFirstChar);
                        }
                        if (data.has("danwei")) {
                            String danwei = data.getString("danwei");
                            // A JSON null arrives from getString as the text "null"; the five text
                            // fields replace it with an empty string so it is not shown or stored
                            // as a word.
                            if (!danwei.equals("null")) {
                                contact.setDanWei(danwei);
                            } else {
                                contact.setDanWei("");
                            }
                        }
                        if (data.has("zhiwu")) {
                            String zhiwu = data.getString("zhiwu");
                            if (!zhiwu.equals("null")) {
                                contact.setZhiWu(zhiwu);
                            } else {
                                contact.setZhiWu("");
                            }
                        }
                        if (data.has("dizhi")) {
                            String dizhi = data.getString("dizhi");
                            if (!dizhi.equals("null")) {
                                contact.setDiZhi(dizhi);
                            } else {
                                contact.setDiZhi("");
                            }
                        }
                        if (data.has("email")) {
                            String email = data.getString("email");
                            if (!email.equals("null")) {
                                contact.setEmail(email);
                            } else {
                                contact.setEmail("");
                            }
                        }
                        if (data.has("phone")) {
                            String phone = data.getString("phone");
                            if (!phone.equals("null")) {
                                contact.setPhone(phone);
                            } else {
                                contact.setPhone("");
                            }
                        }
                        // e_jid and p_jid are stored as received, including a "null" text.
                        if (data.has("e_jid")) {
                            String e_jid = data.getString("e_jid");
                            contact.setE_jid(e_jid);
                        }
                        if (data.has("p_jid")) {
                            String p_jid = data.getString("p_jid");
                            contact.setP_jid(p_jid);
                        }

                        // The flag maps inversely: isInternal true stores 0 and false stores 1.
                        if (isInternal) {
                            contact.setIsInternal(0);
                        } else {
                            contact.setIsInternal(1);
                        }
                        list.add(contact);
                    }
                    KanjiUtils.clearKanjiHash();
                    // Attached only after the whole array parsed; a failing row leaves the result
                    // without a list.
                    getContactsResult.setContactList(list);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getContactsResult;
    }

    /**
     * ブログ情報
     *
     * @param isDepartment true=get department's type
     */
    public static BaseRequestResult parseBlogTypeInfo(String response, boolean isDepartment) {
        // The returned object carries only status and an error message; the parsed types go into
        // the shared CommunityTypeInfo instead.
        BaseRequestResult blogTypeInfoResult = new BaseRequestResult();
        // The CommunityTypeInfo lives on MoaApplication.getInstance_2() and is created and stored
        // there on first use, so whatever this call writes is what later readers of that instance
        // see.
        CommunityTypeInfo mcti = MoaApplication.getInstance_2().getCommunityInfo();
        if (mcti == null) {
            mcti = new CommunityTypeInfo();
            MoaApplication.getInstance_2().setCommunityInfo(mcti);
        }
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<CommunityTypeData> contentList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                blogTypeInfoResult.setStatus(status);
            }
            //ほかのユーザーはBBSにreplyできるか
            if (jsonObj.has("ower")) {
                // Permission is updated before the status check, so even a failed response changes
                // it when "ower" is present; only the text "1" grants it.
                String blogType = jsonObj.getString("ower");
                if (blogType.equals("1")) {
                    mcti.setHasPermission(true);
                } else {
                    mcti.setHasPermission(false);
                }
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseBlogTypeInfo", "status = " + status);
                if (jsonObj.has("content")) {
                    // On failure content is read as text, so an array there appears as its JSON
                    // text in the error message.
                    blogTypeInfoResult.setErrorMsg(jsonObj.getString("content"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    // isDepartment picks which list on the shared object is refilled. The matching
                    // HasGet flag is set true before any row is parsed, so a failure mid-loop
                    // leaves the flag true with a partial list.
                    if (isDepartment) {
                        mcti.setDepartmentHasGet(true);
                        contentList = mcti.getDepartmentList();
                    } else {
                        mcti.setTypeHasGet(true);
                        contentList = mcti.getTypeList();
                    }
                    // The existing list is cleared in place, so anyone holding a reference to it
                    // sees it empty and then refilled.
                    contentList.clear();
                    for (int i = 0; i < lenth; i++) {
                        CommunityTypeData data = new CommunityTypeData();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("id")) {
                            String type = obj.getString("id");
                            data.setId(type);
                        }

                        if (obj.has("name")) {
                            String type = obj.getString("name");
                            data.setName(type);
                        }

                        if (obj.has("img_url")) {
                            String url = obj.getString("img_url");
                            data.setUrl(url);
                            // The local image path is derived from the URL through MoaUtil.MD516
                            // and getCommunityImgFilePath; rows without img_url get neither URL
                            // nor path.
                            String path = MoaUtil.getCommunityImgFilePath(MoaUtil.MD516(url));
                            data.setPath(path);
                        }
                        contentList.add(data);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blogTypeInfoResult;
    }

    /**
     * ブログ発表
     */
    public static DeliverBlogResult parseBlogDeliver(String response) {

        // The blog info is attached only on success with content present; a failure returns the
        // status and the server's "msg" text instead.
        DeliverBlogResult deliverBlogResult = new DeliverBlogResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        BlogInfo blogInfo = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                deliverBlogResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseBlogDeliver", "status = " + status);
                if (jsonObj.has("msg")) {
                    deliverBlogResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    // blogInfo is created before the array is read. Only the first content element
                    // is used, and an empty array throws before setBlogInfo, leaving no blog info
                    // on the result.
                    blogInfo = new BlogInfo();
                    jr_data = jsonObj.getJSONArray("content");

                    JSONObject obj = jr_data.getJSONObject(0);

                    if (obj.has("id")) {
                        String id = obj.getString("id");
                        blogInfo.setId(id);
                    }
                    if (obj.has("pdate")) {
                        String pdate = obj.getString("pdate");
                        blogInfo.setPdate(pdate);
                    }
                    if (obj.has("replies")) {
                        String replies = obj.getString("replies");
                        blogInfo.setReplies(replies);
                    }
                    if (obj.has("message")) {
                        String message = obj.getString("message");
                        blogInfo.setMessage(message);
                    }
                    if (obj.has("jid")) {
                        String jid = obj.getString("jid");
                        blogInfo.setJid(jid);
                    }
                    if (obj.has("a_zhiwu")) {
                        String a_zhiwu = obj.getString("a_zhiwu");
                        blogInfo.setA_zhiwu(a_zhiwu);
                    }
                    if (obj.has("a_bumen")) {
                        String a_bumen = obj.getString("a_bumen");
                        blogInfo.setA_bumen(a_bumen);
                    }
                    if (obj.has("a_name")) {
                        String a_name = obj.getString("a_name");
                        blogInfo.setA_name(a_name);
                    }
                    if (obj.has("a_mobile")) {
                        String a_mobile = obj.getString("a_mobile");
                        blogInfo.setA_mobile(a_mobile);
                    }
                    if (obj.has("a_email")) {
                        String a_email = obj.getString("a_email");
                        blogInfo.setA_email(a_email);
                    }
                    if (obj.has("file_url")) {
                        String file_url = obj.getString("file_url");
                        blogInfo.setFile_url(file_url);
                    }
                    if (obj.has("have_img")) {
                        String have_img = obj.getString("have_img");
                        blogInfo.setHave_img(have_img);
                    }
                    if (obj.has("have_sound")) {
                        String have_sound = obj.getString("have_sound");
                        blogInfo.setHave_sound(have_sound);
                    }
                    if (obj.has("have_video")) {
                        String have_video = obj.getString("have_video");
                        blogInfo.setHave_video(have_video);
                    }
                    if (obj.has("forgood_num")) {
                        String forgood_num = obj.getString("forgood_num");
                        blogInfo.setForgood_num(forgood_num);
                    }
                    if (obj.has("save_num")) {
                        String save_num = obj.getString("save_num");
                        blogInfo.setSave_num(save_num);
                    }
                    deliverBlogResult.setBlogInfo(blogInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deliverBlogResult;
    }

    /**
     * ブログ一覧
     */
    public static GetBlogListResult parseGetBlogData(String response) {

        // Builds one BlogInfo per content row; setBlogList runs after the loop, so a failure on
        // any row leaves the result with no list rather than a partial one.
        GetBlogListResult GetBlogListResult = new GetBlogListResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<BlogInfo> blogList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                GetBlogListResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    GetBlogListResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    blogList = new ArrayList<BlogInfo>();
                    for (int i = 0; i < lenth; i++) {
                        BlogInfo blogInfo = new BlogInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("id")) {
                            String id = obj.getString("id");
                            blogInfo.setId(id);
                        }
                        if (obj.has("pdate")) {
                            String pdate = obj.getString("pdate");
                            blogInfo.setPdate(pdate);
                        }
                        if (obj.has("replies")) {
                            String replies = obj.getString("replies");
                            blogInfo.setReplies(replies);
                        }
                        if (obj.has("message")) {
                            String message = obj.getString("message");
                            blogInfo.setMessage(message);
                        }
                        if (obj.has("jid")) {
                            String jid = obj.getString("jid");
                            blogInfo.setJid(jid);
                        }
                        if (obj.has("a_zhiwu")) {
                            String a_zhiwu = obj.getString("a_zhiwu");
                            blogInfo.setA_zhiwu(a_zhiwu);
                        }
                        if (obj.has("a_bumen")) {
                            String a_bumen = obj.getString("a_bumen");
                            blogInfo.setA_bumen(a_bumen);
                        }
                        if (obj.has("a_name")) {
                            String a_name = obj.getString("a_name");
                            blogInfo.setA_name(a_name);
                        }
                        if (obj.has("a_mobile")) {
                            String a_mobile = obj.getString("a_mobile");
                            blogInfo.setA_mobile(a_mobile);
                        }
                        if (obj.has("a_email")) {
                            String a_email = obj.getString("a_email");
                            blogInfo.setA_email(a_email);
                        }
                        if (obj.has("file_url")) {
                            String file_url = obj.getString("file_url");
                            blogInfo.setFile_url(file_url);
                        }
                        if (obj.has("have_img")) {
                            String have_img = obj.getString("have_img");
                            blogInfo.setHave_img(have_img);
                        }
                        if (obj.has("have_sound")) {
                            String have_sound = obj.getString("have_sound");
                            blogInfo.setHave_sound(have_sound);
                        }
                        if (obj.has("have_video")) {
                            String have_video = obj.getString("have_video");
                            blogInfo.setHave_video(have_video);
                        }
                        if (obj.has("forgood_num")) {
                            String forgood_num = obj.getString("forgood_num");
                            blogInfo.setForgood_num(forgood_num);
                        }
                        if (obj.has("save_num")) {
                            String save_num = obj.getString("save_num");
                            blogInfo.setSave_num(save_num);
                        }
                        // good_status is read only for list rows, not by parseBlogDeliver.
                        if (obj.has("good_status")) {
                            String good_status = obj.getString("good_status");
                            blogInfo.setGood_status(good_status);
                        }
                        blogList.add(blogInfo);
                    }
                    GetBlogListResult.setBlogList(blogList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetBlogListResult;
    }

    /**
     * ブログ commentを取得
     */
    public static GetBlogCommentResult parseGetBlogCommentData(String response) {

        // Same status handling as the blog list, but the failure text goes to setError and each
        // row becomes a reply with id, date, parent, jid, message and author name.
        GetBlogCommentResult GetBlogCommentResult = new GetBlogCommentResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<CommuntiyRepliesInfo> commentList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                GetBlogCommentResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogCommentData", "status = " + status);
                if (jsonObj.has("msg")) {
                    GetBlogCommentResult.setError(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    commentList = new ArrayList<CommuntiyRepliesInfo>();
                    for (int i = 0; i < lenth; i++) {
                        CommuntiyRepliesInfo replies = new CommuntiyRepliesInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("id")) {
                            String id = obj.getString("id");
                            replies.setId(id);
                        }
                        if (obj.has("pdate")) {
                            String pdate = obj.getString("pdate");
                            replies.setPdate(pdate);
                        }
                        if (obj.has("parent")) {
                            String parent = obj.getString("parent");
                            replies.setParent(parent);
                        }
                        if (obj.has("jid")) {
                            String jid = obj.getString("jid");
                            replies.setJid(jid);
                        }
                        if (obj.has("message")) {
                            String message = obj.getString("message");
                            replies.setMessage(message);
                        }
                        if (obj.has("a_name")) {
                            String a_name = obj.getString("a_name");
                            replies.setA_name(a_name);
                        }
                        commentList.add(replies);
                    }
                    // Attached only after every row parsed; a bad row leaves the result without a
                    // comment list.
                    GetBlogCommentResult.setBlogCommentList(commentList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetBlogCommentResult;
    }

    /**
     * ブログ Answer
     */
    public static AnswerBlogResult parseAnswerBlog(String response) {

        // msg is stored in the back message on both branches, so callers check the status to tell
        // a confirmation from an error.
        AnswerBlogResult answerBlogResult = new AnswerBlogResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                answerBlogResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAnswerBlog", "status = " + status);
                if (jsonObj.has("msg")) {
                    answerBlogResult.setBackMessage(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("msg")) {
                    String msg = jsonObj.getString("msg");
                    answerBlogResult.setBackMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerBlogResult;
    }

    /**
     * バージョンチェック
     */
    public static VersionCheckResult parseVersionCheck(String response) {

        // No status check: the result holds an update value and URL read straight from the body.
        VersionCheckResult versionCheckResult = new VersionCheckResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            // Set to "0" only after the body parses, so a missing is_update means "0", while an
            // unparsable body leaves value as the constructor set it.
            versionCheckResult.setValue("0");
            if (jsonObj.has("is_update")) {
                String is_update = jsonObj.getString("is_update");
                versionCheckResult.setValue(is_update);
            }

            if (jsonObj.has("update_url")) {
                String updateUrl = jsonObj.getString("update_url");
                versionCheckResult.setUpdateUrl(updateUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionCheckResult;
    }

    /**
     * news一覧
     */
    public static GetNewsListResult parseGetNewsData(String response) {

        // Builds one news entry per content row; the list is attached only after the loop
        // completes, so any failing row leaves no list.
        GetNewsListResult getNewsListResult = new GetNewsListResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<CompanyNewsInfo> NewsList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getNewsListResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getNewsListResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                // Without content on success, no list is attached and the caller sees a success
                // status with no news.
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    NewsList = new ArrayList<CompanyNewsInfo>();
                    for (int i = 0; i < lenth; i++) {
                        CompanyNewsInfo companyNewsInfo = new CompanyNewsInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("news_id")) {
                            String news_id = obj.getString("news_id");
                            companyNewsInfo.setNews_id(news_id);
                        }
                        if (obj.has("news_url")) {
                            String news_url = obj.getString("news_url");
                            companyNewsInfo.setNews_url(news_url);
                        }
                        if (obj.has("news_date")) {
                            String news_date = obj.getString("news_date");
                            companyNewsInfo.setNews_date(news_date);
                        }
                        if (obj.has("news_subject")) {
                            String news_subject = obj.getString("news_subject");
                            companyNewsInfo.setNews_subject(news_subject);
                        }
                        if (obj.has("news_content")) {
                            String news_content = obj.getString("news_content");
                            companyNewsInfo.setNews_content(news_content);
                        }
                        if (obj.has("author")) {
                            String author = obj.getString("author");
                            companyNewsInfo.setAuthor(author);
                        }
                        NewsList.add(companyNewsInfo);
                    }
                    getNewsListResult.setNewsList(NewsList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getNewsListResult;
    }

    /**
     * linksの取得
     */
    public static GetLinksResult parseGetLinksData(String response) {

        // Builds one link per content row with bm_id, bm_name and bm_url, each optional; the list
        // is attached after the loop.
        GetLinksResult getLinksResult = new GetLinksResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<LinksInfo> linksList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getLinksResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getLinksResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    linksList = new ArrayList<LinksInfo>();
                    for (int i = 0; i < lenth; i++) {
                        LinksInfo linksInfo = new LinksInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("bm_id")) {
                            String bm_id = obj.getString("bm_id");
                            linksInfo.setBm_id(bm_id);
                        }
                        if (obj.has("bm_name")) {
                            String bm_name = obj.getString("bm_name");
                            linksInfo.setBm_name(bm_name);
                        }
                        if (obj.has("bm_url")) {
                            String bm_url = obj.getString("bm_url");
                            linksInfo.setBm_url(bm_url);
                        }
                        linksList.add(linksInfo);
                    }
                    getLinksResult.setLinksList(linksList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getLinksResult;
    }

    /**
     * Linksの追加
     */
    public static AddLinkResult parseAddLinksData(String response) {

        // Although content is an array, the result holds a single LinksInfo.
        AddLinkResult addLinkResult = new AddLinkResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addLinkResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    addLinkResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    // One LinksInfo takes every row's values, so with several rows the last row's
                    // present keys win; an empty array still attaches an empty LinksInfo.
                    LinksInfo linksInfo = new LinksInfo();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("bm_id")) {
                            String bm_id = obj.getString("bm_id");
                            linksInfo.setBm_id(bm_id);
                        }
                        if (obj.has("bm_name")) {
                            String bm_name = obj.getString("bm_name");
                            linksInfo.setBm_name(bm_name);
                        }
                        if (obj.has("bm_url")) {
                            String bm_url = obj.getString("bm_url");
                            linksInfo.setBm_url(bm_url);
                        }
                    }
                    addLinkResult.setLinkInfo(linksInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addLinkResult;
    }

    /**
     * 共通の処理結果（status / msg）
     */
    public static BaseRequestResult parseBaseData(String response) {
        // Shared parser for responses that only report an outcome: status, an optional string
        // value and, on failure, the "msg" text.
        BaseRequestResult result = new BaseRequestResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                result.setStatus(status);
            }
            // t_time wins over member_id: when both exist only t_time reaches the string value.
            // This runs before the status check, so the value is set on failures too.
            if (jsonObj.has("t_time")) {
                result.setStringValue(jsonObj.getString("t_time"));
            } else if (jsonObj.has("member_id")) {
                result.setStringValue(jsonObj.getString("member_id"));
            }
            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseBaseData", "status = " + status);
                if (jsonObj.has("msg")) {
                    result.setErrorMsg(jsonObj.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Todoの取得
     */
    public static GetTodoResult parseGetTodoData(String response) {

        GetTodoResult getTodoResult = new GetTodoResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<TodoInfo> todoList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getTodoResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getTodoResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    todoList = new ArrayList<TodoInfo>();
                    for (int i = 0; i < lenth; i++) {
                        TodoInfo todoInfo = new TodoInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("todo_id")) {
                            String id = obj.getString("todo_id");
                            todoInfo.setTodo_id(id);
                        }
                        if (obj.has("todo_ower")) {
                            String ower = obj.getString("todo_ower");
                            todoInfo.setTodo_ower(ower);
                        }
                        if (obj.has("todo_title")) {
                            String title = obj.getString("todo_title");
                            todoInfo.setTodo_title(title);
                        }
                        if (obj.has("todo_des")) {
                            String des = obj.getString("todo_des");
                            todoInfo.setTodo_des(des);
                        }
                        if (obj.has("todo_enddate")) {
                            String enddate = obj.getString("todo_enddate");
                            todoInfo.setTodo_enddate(enddate);
                        }
                        if (obj.has("cat_name")) {
                            String catName = obj.getString("cat_name");
                            todoInfo.setCat_name(catName);
                        }
                        if (obj.has("todo_isread")) {
                            String isread = obj.getString("todo_isread");
                            todoInfo.setTodo_isread(isread);
                        }
                        if (obj.has("todo_startdate")) {
                            String startdate = obj.getString("todo_startdate");
                            todoInfo.setTodo_startdate(startdate);
                        }
                        if (obj.has("todo_cat")) {
                            String cat = obj.getString("todo_cat");
                            todoInfo.setTodo_cat(cat);
                        }
                        if (obj.has("todo_with")) {
                            String with = obj.getString("todo_with");
                            todoInfo.setTodo_with(with);
                        }
                        todoList.add(todoInfo);
                    }
                    getTodoResult.setTodoList(todoList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getTodoResult;
    }

    /**
     * Todoの登録
     */
    public static AddTodoResult parseAddTodoData(String response) {

        AddTodoResult addTodoResult = new AddTodoResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        TodoInfo todoInfo = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addTodoResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAddTodoData", "status = " + status);
                if (jsonObj.has("msg")) {
                    addTodoResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    todoInfo = new TodoInfo();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("todo_id")) {
                            String id = obj.getString("todo_id");
                            todoInfo.setTodo_id(id);
                        }
                        if (obj.has("todo_ower")) {
                            String ower = obj.getString("todo_ower");
                            todoInfo.setTodo_ower(ower);
                        }
                        if (obj.has("todo_title")) {
                            String title = obj.getString("todo_title");
                            todoInfo.setTodo_title(title);
                        }
                        if (obj.has("todo_des")) {
                            String des = obj.getString("todo_des");
                            todoInfo.setTodo_des(des);
                        }
                        if (obj.has("todo_enddate")) {
                            String enddate = obj.getString("todo_enddate");
                            todoInfo.setTodo_enddate(enddate);
                        }
                        if (obj.has("cat_name")) {
                            String catName = obj.getString("cat_name");
                            todoInfo.setCat_name(catName);
                        }
                        if (obj.has("todo_isread")) {
                            String isread = obj.getString("todo_isread");
                            todoInfo.setTodo_isread(isread);
                        }
                        if (obj.has("todo_startdate")) {
                            String startdate = obj.getString("todo_startdate");
                            todoInfo.setTodo_startdate(startdate);
                        }
                        if (obj.has("todo_cat")) {
                            String cat = obj.getString("todo_cat");
                            todoInfo.setTodo_cat(cat);
                        }
                        if (obj.has("todo_with")) {
                            String with = obj.getString("todo_with");
                            todoInfo.setTodo_with(with);
                        }
                    }
                    addTodoResult.setTodoInfo(todoInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addTodoResult;
    }

    /**
     * 任務 登録 / 更新
     */
    public static AddTaskResult parseAddTaskData(String response) {

        // Although content is an array, the result holds a single TaskInfo; with several rows the
        // last row's present keys win.
        AddTaskResult addTaskResult = new AddTaskResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        TaskInfo taskInfo = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addTaskResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAddTodoData", "status = " + status);
                if (jsonObj.has("msg")) {
                    addTaskResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    taskInfo = new TaskInfo();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("wid")) {
                            String wid = obj.getString("wid");
                            taskInfo.setWid(wid);
                        }
                        if (obj.has("cat_id")) {
                            String cat_id = obj.getString("cat_id");
                            taskInfo.setCat_id(cat_id);
                        }
                        if (obj.has("title")) {
                            String title = obj.getString("title");
                            taskInfo.setTitle(title);
                        }
                        if (obj.has("desc")) {
                            String desc = obj.getString("desc");
                            taskInfo.setDesc(desc);
                        }
                        if (obj.has("level")) {
                            String level = obj.getString("level");
                            taskInfo.setLevel(level);
                        }
                        if (obj.has("uid")) {
                            String uid = obj.getString("uid");
                            taskInfo.setUid(uid);
                        }
                        if (obj.has("u_name")) {
                            String u_name = obj.getString("u_name");
                            taskInfo.setU_name(u_name);
                        }
                        if (obj.has("send_to")) {
                            String send_to = obj.getString("send_to");
                            taskInfo.setSend_to(send_to);
                        }
                        if (obj.has("send_name")) {
                            String send_name = obj.getString("send_name");
                            taskInfo.setSend_name(send_name);
                        }
                        // This per-row status is separate from the response status read above and
                        // is stored on the task.
                        if (obj.has("status")) {
                            String statu = obj.getString("status");
                            taskInfo.setStatus(statu);
                        }
                        if (obj.has("work_rate")) {
                            String work_rate = obj.getString("work_rate");
                            taskInfo.setWork_rate(work_rate);
                        }
                        if (obj.has("end_time")) {
                            String end_time = obj.getString("end_time");
                            taskInfo.setEnd_time(end_time);
                        }
                    }
                    // Attached whenever content exists, even if it was an empty array.
                    addTaskResult.setTaskInfo(taskInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addTaskResult;
    }

    /**
     * 任務状況の取得
     */
    public static GetTaskHistoryResult parseGetTaskHistoryData(String response) {

        // Builds one history entry per content row; the list is attached only after the loop
        // completes.
        GetTaskHistoryResult getTaskHistoryResult = new GetTaskHistoryResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<TaskHistoryInfo> taskHistoryList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getTaskHistoryResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetTaskHistoryData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getTaskHistoryResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    taskHistoryList = new ArrayList<TaskHistoryInfo>();
                    for (int i = 0; i < lenth; i++) {
                        TaskHistoryInfo taskHistoryInfo = new TaskHistoryInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        // Each row carries its own status and work rate, distinct from the
                        // response status checked above.
                        if (obj.has("status")) {
                            String statu = obj.getString("status");
                            taskHistoryInfo.setStatus(statu);
                        }
                        if (obj.has("work_rate")) {
                            String work_rate = obj.getString("work_rate");
                            taskHistoryInfo.setWork_rate(work_rate);
                        }
                        if (obj.has("message")) {
                            String message = obj.getString("message");
                            taskHistoryInfo.setMessage(message);
                        }
                        if (obj.has("show")) {
                            String show = obj.getString("show");
                            taskHistoryInfo.setShow(show);
                        }
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            taskHistoryInfo.setName(name);
                        }
                        if (obj.has("created")) {
                            String created = obj.getString("created");
                            taskHistoryInfo.setCreated(created);
                        }
                        taskHistoryList.add(taskHistoryInfo);
                    }
                    getTaskHistoryResult.setTaskHistoryList(taskHistoryList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getTaskHistoryResult;
    }

    /**
     * 業務日報の取得
     */
    public static GetDailyWorkResult parseGetDailyWorkData(String response) {

        // Builds one DailyWorkInfo per content row; the list is attached only after the loop, so a
        // failing row leaves no list.
        GetDailyWorkResult getDailyWorkResult = new GetDailyWorkResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<DailyWorkInfo> dailyWorkList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getDailyWorkResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getDailyWorkResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    dailyWorkList = new ArrayList<DailyWorkInfo>();
                    for (int i = 0; i < lenth; i++) {
                        DailyWorkInfo dailyWorkInfo = new DailyWorkInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("did")) {
                            String did = obj.getString("did");
                            dailyWorkInfo.setDid(did);
                        }
                        if (obj.has("title")) {
                            String title = obj.getString("title");
                            dailyWorkInfo.setTitle(title);
                        }
                        if (obj.has("desc")) {
                            String desc = obj.getString("desc");
                            dailyWorkInfo.setDesc(desc);
                        }
                        if (obj.has("uid")) {
                            String uid = obj.getString("uid");
                            dailyWorkInfo.setUid(uid);
                        }
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            dailyWorkInfo.setName(name);
                        }
                        if (obj.has("created")) {
                            String created = obj.getString("created");
                            dailyWorkInfo.setCreated(created);
                        }
                        if (obj.has("plan")) {
                            String plan = obj.getString("plan");
                            dailyWorkInfo.setPlan(plan);
                        }
                        dailyWorkList.add(dailyWorkInfo);
                    }
                    getDailyWorkResult.setDailyWorkList(dailyWorkList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getDailyWorkResult;
    }

    /**
     * 業務日報の登録
     */
    public static AddDailyWorkResult parseAddDailyWorkData(String response) {

        // Although content is an array, the result holds a single DailyWorkInfo.
        AddDailyWorkResult addDailyWorkResult = new AddDailyWorkResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        DailyWorkInfo dailyWorkInfo = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addDailyWorkResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAddDailyWorkData", "status = " + status);
                if (jsonObj.has("msg")) {
                    addDailyWorkResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    // One DailyWorkInfo takes every row's values, so with several rows the last
                    // row's present keys win; an empty array still attaches an empty object.
                    dailyWorkInfo = new DailyWorkInfo();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("did")) {
                            String did = obj.getString("did");
                            dailyWorkInfo.setDid(did);
                        }
                        if (obj.has("title")) {
                            String title = obj.getString("title");
                            dailyWorkInfo.setTitle(title);
                        }
                        if (obj.has("desc")) {
                            String desc = obj.getString("desc");
                            dailyWorkInfo.setDesc(desc);
                        }
                        if (obj.has("uid")) {
                            String uid = obj.getString("uid");
                            dailyWorkInfo.setUid(uid);
                        }
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            dailyWorkInfo.setName(name);
                        }
                        if (obj.has("created")) {
                            String created = obj.getString("created");
                            dailyWorkInfo.setCreated(created);
                        }
                        if (obj.has("plan")) {
                            String plan = obj.getString("plan");
                            dailyWorkInfo.setPlan(plan);
                        }
                    }
                    addDailyWorkResult.setDailyWorkInfo(dailyWorkInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addDailyWorkResult;
    }

    /**
     * 業務日報応答一覧
     */
    public static GetDailyWorkCommentResult parseGetDailyWorkCommentData(String response) {

        // Builds one comment entry per content row; the list is attached after the loop, so a
        // failure leaves none.
        GetDailyWorkCommentResult getDailyWorkCommentResult = new GetDailyWorkCommentResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<DailyWorkCommentInfo> dailyWorkList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getDailyWorkCommentResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetDailyWorkCommentData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getDailyWorkCommentResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    dailyWorkList = new ArrayList<DailyWorkCommentInfo>();
                    for (int i = 0; i < lenth; i++) {
                        DailyWorkCommentInfo dailyWorkCommentInfo = new DailyWorkCommentInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("did")) {
                            String did = obj.getString("did");
                            dailyWorkCommentInfo.setDid(did);
                        }
                        if (obj.has("id")) {
                            String id = obj.getString("id");
                            dailyWorkCommentInfo.setId(id);
                        }
                        if (obj.has("message")) {
                            String message = obj.getString("message");
                            dailyWorkCommentInfo.setMessage(message);
                        }
                        if (obj.has("uid")) {
                            String uid = obj.getString("uid");
                            dailyWorkCommentInfo.setUid(uid);
                        }
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            dailyWorkCommentInfo.setName(name);
                        }
                        if (obj.has("created")) {
                            String created = obj.getString("created");
                            dailyWorkCommentInfo.setCreated(created);
                        }
                        dailyWorkList.add(dailyWorkCommentInfo);
                    }
                    getDailyWorkCommentResult.setDailyWorkCommentList(dailyWorkList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getDailyWorkCommentResult;
    }

    /**
     * 業務日報応答登録
     */
    public static DailyWorkCommentResult parseDailyWorkCommentData(String response) {

        // Returns the single comment the server echoes back, taken from content's first element.
        DailyWorkCommentResult dailyWorkCommentResult = new DailyWorkCommentResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        try {
            DailyWorkCommentInfo dailyWorkCommentInfo = null;

            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                dailyWorkCommentResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseDailyWorkCommentData", "status = " + status);
                if (jsonObj.has("msg")) {
                    dailyWorkCommentResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {

                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    // Only index 0 is read; an empty content array throws before the comment info
                    // is attached.
                    int i = 0;
                    dailyWorkCommentInfo = new DailyWorkCommentInfo();
                    JSONObject obj = jr_data.getJSONObject(i);
                    if (obj.has("did")) {
                        String did = obj.getString("did");
                        dailyWorkCommentInfo.setDid(did);
                    }
                    if (obj.has("id")) {
                        String id = obj.getString("id");
                        dailyWorkCommentInfo.setId(id);
                    }
                    if (obj.has("message")) {
                        String message = obj.getString("message");
                        dailyWorkCommentInfo.setMessage(message);
                    }
                    if (obj.has("uid")) {
                        String uid = obj.getString("uid");
                        dailyWorkCommentInfo.setUid(uid);
                    }
                    if (obj.has("name")) {
                        String name = obj.getString("name");
                        dailyWorkCommentInfo.setName(name);
                    }
                    if (obj.has("created")) {
                        String created = obj.getString("created");
                        dailyWorkCommentInfo.setCreated(created);
                    }
                    dailyWorkCommentResult.setDailyWorkCommentInfo(dailyWorkCommentInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dailyWorkCommentResult;
    }

    /**
     * Todo / Notes / Calendar の件数を取得し MoaUtil に保存する
     */
    public static void parseTodoCountsData(String response) {

        // This object only collects the status and message locally and is not returned; the effect
        // of the method is the three static counters on MoaUtil.
        DailyWorkCommentResult read_data = new DailyWorkCommentResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                read_data.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseTodoCountsData", "status = " + status);
                if (jsonObj.has("msg")) {
                    read_data.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    // content is a single object here, not an array as in the other parsers.
                    JSONObject obj = jsonObj.getJSONObject("content");

                    if (obj.has("todo_num")) {
                        String todo_num = obj.getString("todo_num");
                        MoaUtil.moa_todo_counts = Integer.parseInt(todo_num);
                    }
                    if (obj.has("notes_num")) {
                        String notes_num = obj.getString("notes_num");
                        MoaUtil.moa_note_counts = Integer.parseInt(notes_num);
                    }
                    if (obj.has("calendar_num")) {
                        String calendar_num = obj.getString("calendar_num");
                        MoaUtil.moa_shedule_counts = Integer.parseInt(calendar_num);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申し立て内容詳細取得
     */
    public static GetApproveResult parseApproveData(String response) {

        // Builds one ApproveInfo per content row with seventeen optional keys; the list is
        // attached only after the loop completes.
        GetApproveResult getApproveResult = new GetApproveResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<ApproveInfo> approveList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getApproveResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseApproveData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getApproveResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    approveList = new ArrayList<ApproveInfo>();
                    for (int i = 0; i < lenth; i++) {
                        ApproveInfo approveInfo = new ApproveInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("approve_id")) {
                            String id = obj.getString("approve_id");
                            approveInfo.setApprove_id(id);
                        }
                        if (obj.has("approve_type")) {
                            String type = obj.getString("approve_type");
                            approveInfo.setApprove_type(type);
                        }
                        if (obj.has("approve_title")) {
                            String title = obj.getString("approve_title");
                            approveInfo.setApprove_title(title);
                        }
                        if (obj.has("approve_message")) {
                            String message = obj.getString("approve_message");
                            approveInfo.setApprove_message(message);
                        }
                        if (obj.has("approve_level")) {
                            String level = obj.getString("approve_level");
                            approveInfo.setApprove_level(level);
                        }
                        if (obj.has("approve_fileurl")) {
                            String fileurl = obj.getString("approve_fileurl");
                            approveInfo.setApprove_fileurl(fileurl);
                        }
                        if (obj.has("s_uid")) {
                            String s_uid = obj.getString("s_uid");
                            approveInfo.setS_uid(s_uid);
                        }
                        if (obj.has("s_name")) {
                            String s_name = obj.getString("s_name");
                            approveInfo.setS_name(s_name);
                        }
                        if (obj.has("p_uid")) {
                            String p_uid = obj.getString("p_uid");
                            approveInfo.setP_uid(p_uid);
                        }
                        if (obj.has("p_name")) {
                            String p_name = obj.getString("p_name");
                            approveInfo.setP_name(p_name);
                        }
                        if (obj.has("updated")) {
                            String updated = obj.getString("updated");
                            approveInfo.setUpdated(updated);
                        }
                        if (obj.has("created")) {
                            String created = obj.getString("created");
                            approveInfo.setCreated(created);
                        }
                        // The row's own status is stored on the approval and is separate from the
                        // response status checked above.
                        if (obj.has("status")) {
                            String a_status = obj.getString("status");
                            approveInfo.setStatus(a_status);
                        }
                        if (obj.has("approve_value")) {
                            String approve_value = obj.getString("approve_value");
                            approveInfo.setApprove_value(approve_value);
                        }
                        // The leave type and start and end values are stored as received text; no
                        // date parsing happens here.
                        if (obj.has("leave_type")) {
                            String leave_type = obj.getString("leave_type");
                            approveInfo.setLeave_type(leave_type);
                        }
                        if (obj.has("leave_start")) {
                            String leave_start = obj.getString("leave_start");
                            approveInfo.setLeave_start(leave_start);
                        }
                        if (obj.has("leave_end")) {
                            String leave_end = obj.getString("leave_end");
                            approveInfo.setLeave_end(leave_end);
                        }
                        approveList.add(approveInfo);
                    }
                    getApproveResult.setApproveList(approveList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApproveResult;
    }

    /**
     * 申し立て登録
     */
    public static AddApproveResult parseAddApproveData(String response) {

        // Although content is an array, the result holds a single ApproveInfo.
        AddApproveResult addApproveResult = new AddApproveResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        try {
            ApproveInfo approveInfo = null;

            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addApproveResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAddApproveData", "status = " + status);
                if (jsonObj.has("msg")) {
                    addApproveResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {

                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    // One ApproveInfo takes every row's values, so with several rows the last
                    // row's present keys win; an empty array still attaches an empty object.
                    approveInfo = new ApproveInfo();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("approve_id")) {
                            String id = obj.getString("approve_id");
                            approveInfo.setApprove_id(id);
                        }
                        if (obj.has("approve_type")) {
                            String type = obj.getString("approve_type");
                            approveInfo.setApprove_type(type);
                        }
                        if (obj.has("approve_title")) {
                            String title = obj.getString("approve_title");
                            approveInfo.setApprove_title(title);
                        }
                        if (obj.has("approve_message")) {
                            String message = obj.getString("approve_message");
                            approveInfo.setApprove_message(message);
                        }
                        if (obj.has("approve_level")) {
                            String level = obj.getString("approve_level");
                            approveInfo.setApprove_level(level);
                        }
                        if (obj.has("approve_fileurl")) {
                            String fileurl = obj.getString("approve_fileurl");
                            approveInfo.setApprove_fileurl(fileurl);
                        }
                        if (obj.has("s_uid")) {
                            String s_uid = obj.getString("s_uid");
                            approveInfo.setS_uid(s_uid);
                        }
                        if (obj.has("s_name")) {
                            String s_name = obj.getString("s_name");
                            approveInfo.setS_name(s_name);
                        }
                        if (obj.has("p_uid")) {
                            String p_uid = obj.getString("p_uid");
                            approveInfo.setP_uid(p_uid);
                        }
                        if (obj.has("p_name")) {
                            String p_name = obj.getString("p_name");
                            approveInfo.setP_name(p_name);
                        }
                        if (obj.has("updated")) {
                            String updated = obj.getString("updated");
                            approveInfo.setUpdated(updated);
                        }
                        if (obj.has("created")) {
                            String created = obj.getString("created");
                            approveInfo.setCreated(created);
                        }
                        if (obj.has("status")) {
                            String a_status = obj.getString("status");
                            approveInfo.setStatus(a_status);
                        }
                        if (obj.has("approve_value")) {
                            String approve_value = obj.getString("approve_value");
                            approveInfo.setApprove_value(approve_value);
                        }
                        if (obj.has("leave_type")) {
                            String leave_type = obj.getString("leave_type");
                            approveInfo.setLeave_type(leave_type);
                        }
                        if (obj.has("leave_start")) {
                            String leave_start = obj.getString("leave_start");
                            approveInfo.setLeave_start(leave_start);
                        }
                        if (obj.has("leave_end")) {
                            String leave_end = obj.getString("leave_end");
                            approveInfo.setLeave_end(leave_end);
                        }
                    }
                    addApproveResult.setApproveInfo(approveInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addApproveResult;
    }

    /**
     * 申し立て履歴取得
     */
    public static GetApproveHistoryResult parseGetApproveHistoryData(String response) {

        // Builds one history entry per content row; the list is attached after the loop, so any
        // failing row leaves none.
        GetApproveHistoryResult approveHistoryResult = new GetApproveHistoryResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<ApproveHistoryInfo> approveHistoryList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                approveHistoryResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::GetApproveHistoryResult", "status = " + status);
                if (jsonObj.has("msg")) {
                    approveHistoryResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    approveHistoryList = new ArrayList<ApproveHistoryInfo>();
                    for (int i = 0; i < lenth; i++) {
                        ApproveHistoryInfo approveHistoryInfo = new ApproveHistoryInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("lid")) {
                            String id = obj.getString("lid");
                            approveHistoryInfo.setLid(id);
                        }
                        if (obj.has("message")) {
                            String message = obj.getString("message");
                            approveHistoryInfo.setMessage(message);
                        }
                        if (obj.has("uid")) {
                            String uid = obj.getString("uid");
                            approveHistoryInfo.setUid(uid);
                        }
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            approveHistoryInfo.setName(name);
                        }
                        // Each history row's status goes to the entry, apart from the response
                        // status.
                        if (obj.has("status")) {
                            String status_1 = obj.getString("status");
                            approveHistoryInfo.setStatus(status_1);
                        }
                        if (obj.has("created")) {
                            String created = obj.getString("created");
                            approveHistoryInfo.setCreated(created);
                        }
                        approveHistoryList.add(approveHistoryInfo);
                    }
                    approveHistoryResult.setApproveHistoryList(approveHistoryList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return approveHistoryResult;
    }

    /**
     * メモ帳の取得
     */
    public static MemoGetResult parseMemoData(String response) {

        // Builds one MemoInfo per content row; the list is attached only after every row parsed.
        MemoGetResult getMemoResult = new MemoGetResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<MemoInfo> memoList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getMemoResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseMemoData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getMemoResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    memoList = new ArrayList<MemoInfo>();
                    for (int i = 0; i < lenth; i++) {
                        MemoInfo memoInfo = new MemoInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("note_id")) {
                            String note_id = obj.getString("note_id");
                            memoInfo.setNote_id(note_id);
                        }
                        if (obj.has("note_owner")) {
                            String note_owner = obj.getString("note_owner");
                            memoInfo.setNote_owner(note_owner);
                        }
                        if (obj.has("note_date")) {
                            String note_date = obj.getString("note_date");
                            memoInfo.setNote_date(note_date);
                        }
                        if (obj.has("note_content")) {
                            String note_content = obj.getString("note_content");
                            memoInfo.setNote_content(note_content);
                        }
                        if (obj.has("note_fileurl")) {
                            String note_fileurl = obj.getString("note_fileurl");
                            memoInfo.setNote_fileurl(note_fileurl);
                        }
                        if (obj.has("have_img")) {
                            String have_img = obj.getString("have_img");
                            memoInfo.setHave_img(have_img);
                        }
                        if (obj.has("have_sound")) {
                            String have_sound = obj.getString("have_sound");
                            memoInfo.setHave_sound(have_sound);
                        }
                        if (obj.has("have_video")) {
                            String have_video = obj.getString("have_video");
                            memoInfo.setHave_video(have_video);
                        }
                        memoList.add(memoInfo);
                    }
                    getMemoResult.setMemoList(memoList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getMemoResult;
    }

    /**
     * メモ帳の追加
     */
    public static AddMemoResult parseAddMemoData(String response) {

        // Although content is an array, the result holds a single MemoInfo.
        AddMemoResult memoResult = new AddMemoResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        try {
            MemoInfo memoInfo = null;

            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                memoResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAddMemoData", "status = " + status);
                if (jsonObj.has("msg")) {
                    memoResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {

                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    // One MemoInfo takes every row's values, so with several rows the last row's
                    // present keys win; an empty array still attaches an empty memo.
                    memoInfo = new MemoInfo();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("note_id")) {
                            String note_id = obj.getString("note_id");
                            memoInfo.setNote_id(note_id);
                        }
                        if (obj.has("note_owner")) {
                            String note_owner = obj.getString("note_owner");
                            memoInfo.setNote_owner(note_owner);
                        }
                        if (obj.has("note_date")) {
                            String note_date = obj.getString("note_date");
                            memoInfo.setNote_date(note_date);
                        }
                        if (obj.has("note_content")) {
                            String note_content = obj.getString("note_content");
                            memoInfo.setNote_content(note_content);
                        }
                        if (obj.has("note_fileurl")) {
                            String note_fileurl = obj.getString("note_fileurl");
                            memoInfo.setNote_fileurl(note_fileurl);
                        }
                        if (obj.has("have_img")) {
                            String have_img = obj.getString("have_img");
                            memoInfo.setHave_img(have_img);
                        }
                        if (obj.has("have_sound")) {
                            String have_sound = obj.getString("have_sound");
                            memoInfo.setHave_sound(have_sound);
                        }
                        if (obj.has("have_video")) {
                            String have_video = obj.getString("have_video");
                            memoInfo.setHave_video(have_video);
                        }
                    }
                    memoResult.setMemoInfo(memoInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return memoResult;
    }

    /**
     * 基礎url情報の取得
     */
    public static GetBaseUrlRequestResult parseGetBaseUrlData(String response) {

        // Reads the server base addresses as one object rather than a list.
        GetBaseUrlRequestResult getBaseUrlRequestResult = new GetBaseUrlRequestResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getBaseUrlRequestResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getBaseUrlRequestResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    // content is a single object with three optional keys; BaseUrlInfo is attached
                    // whenever content exists, even if all three keys are absent.
                    JSONObject obj = jsonObj.getJSONObject("content");
                    BaseUrlInfo baseUrlInfo = new BaseUrlInfo();
                    if (obj.has("api")) {
                        String api = obj.getString("api");
                        baseUrlInfo.setApi(api);
                    }
                    if (obj.has("openfire")) {
                        String openfire = obj.getString("openfire");
                        baseUrlInfo.setOpenfire(openfire);
                    }
                    if (obj.has("domain")) {
                        String domain = obj.getString("domain");
                        baseUrlInfo.setDomain(domain);
                    }
                    getBaseUrlRequestResult.setBaseUrlInfo(baseUrlInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getBaseUrlRequestResult;
    }

    /**
     * 似ている社名の取得
     */
    public static GetSimilarCompanyResult parseSimilarCompanyData(String response) {

        // Builds one CompanyInfo per content row; the list is attached after the loop, so any
        // failing row leaves none.
        GetSimilarCompanyResult getSimilarCompanyResult = new GetSimilarCompanyResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<CompanyInfo> companyList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getSimilarCompanyResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getSimilarCompanyResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    companyList = new ArrayList<CompanyInfo>();
                    for (int i = 0; i < lenth; i++) {
                        CompanyInfo companyInfo = new CompanyInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("key_code")) {
                            String key_code = obj.getString("key_code");
                            companyInfo.setKey_code(key_code);
                        }
                        if (obj.has("cname")) {
                            String cname = obj.getString("cname");
                            companyInfo.setCname(cname);
                        }
                        if (obj.has("email")) {
                            String email = obj.getString("email");
                            companyInfo.setEmail(email);
                        }
                        if (obj.has("tel")) {
                            String tel = obj.getString("tel");
                            companyInfo.setTel(tel);
                        }
                        if (obj.has("owner")) {
                            String owner = obj.getString("owner");
                            companyInfo.setOwner(owner);
                        }
                        if (obj.has("ustatus")) {
                            String ustatus = obj.getString("ustatus");
                            companyInfo.setUstatus(ustatus);
                        }
                        companyList.add(companyInfo);
                    }
                    getSimilarCompanyResult.setCompanyList(companyList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getSimilarCompanyResult;
    }

    /**
     * 申立 Type設定
     */
    public static GetApproveSettingResult parseGetApproveSettingData(String response) {

        // Builds one setting per content row with id, department, type, maximum and approver
        // fields; the list is attached only after the loop.
        GetApproveSettingResult getApproveSettingResult = new GetApproveSettingResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<ApproveSettingInfo> approveSettingList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getApproveSettingResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetApproveSettingData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getApproveSettingResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    approveSettingList = new ArrayList<ApproveSettingInfo>();
                    for (int i = 0; i < lenth; i++) {
                        ApproveSettingInfo approveSettingInfo = new ApproveSettingInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("id")) {
                            String id = obj.getString("id");
                            approveSettingInfo.setId(id);
                        }
                        if (obj.has("department")) {
                            String department = obj.getString("department");
                            approveSettingInfo.setDepartment(department);
                        }
                        if (obj.has("approve_type")) {
                            String approve_type = obj.getString("approve_type");
                            approveSettingInfo.setApprove_type(approve_type);
                        }
                        // approve_max stays text; callers convert it if they need a number.
                        if (obj.has("approve_max")) {
                            String approve_max = obj.getString("approve_max");
                            approveSettingInfo.setApprove_max(approve_max);
                        }
                        if (obj.has("a_uid")) {
                            String a_uid = obj.getString("a_uid");
                            approveSettingInfo.setA_uid(a_uid);
                        }
                        if (obj.has("a_name")) {
                            String a_name = obj.getString("a_name");
                            approveSettingInfo.setA_name(a_name);
                        }
                        approveSettingList.add(approveSettingInfo);
                    }
                    getApproveSettingResult.setApproveSettingList(approveSettingList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getApproveSettingResult;
    }

    /**
     * 申し立て設定追加
     */
    public static AddApproveSettingResult parseAddApproveSettingData(String response) {

        // Although content is an array, the result holds a single ApproveSettingInfo.
        AddApproveSettingResult addApproveSettingResult = new AddApproveSettingResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addApproveSettingResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetBlogData", "status = " + status);
                if (jsonObj.has("msg")) {
                    addApproveSettingResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    // One ApproveSettingInfo takes every row's values, so with several rows the
                    // last row's present keys win.
                    ApproveSettingInfo approveSettingInfo = new ApproveSettingInfo();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("id")) {
                            String id = obj.getString("id");
                            approveSettingInfo.setId(id);
                        }
                        if (obj.has("department")) {
                            String department = obj.getString("department");
                            approveSettingInfo.setDepartment(department);
                        }
                        if (obj.has("approve_type")) {
                            String approve_type = obj.getString("approve_type");
                            approveSettingInfo.setApprove_type(approve_type);
                        }
                        if (obj.has("approve_max")) {
                            String approve_max = obj.getString("approve_max");
                            approveSettingInfo.setApprove_max(approve_max);
                        }
                        if (obj.has("a_uid")) {
                            String a_uid = obj.getString("a_uid");
                            approveSettingInfo.setA_uid(a_uid);
                        }
                        if (obj.has("a_name")) {
                            String a_name = obj.getString("a_name");
                            approveSettingInfo.setA_name(a_name);
                        }
                    }
                    addApproveSettingResult.setApproveSettingInfo(approveSettingInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addApproveSettingResult;
    }

    /**
     * 社員申請一覧
     */
    public static GetStaffApplyResult parseGetApplyListData(String response) {

        // Builds one StaffApplyInfo per content row; the list is attached only after every row
        // parsed.
        GetStaffApplyResult getStaffApplyResult = new GetStaffApplyResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<StaffApplyInfo> applyList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getStaffApplyResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetApplyListData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getStaffApplyResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    applyList = new ArrayList<StaffApplyInfo>();
                    for (int i = 0; i < lenth; i++) {
                        StaffApplyInfo staffApplyInfo = new StaffApplyInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("uid")) {
                            String uid = obj.getString("uid");
                            staffApplyInfo.setUid(uid);
                        }
                        if (obj.has("pid")) {
                            String pid = obj.getString("pid");
                            staffApplyInfo.setPid(pid);
                        }
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            staffApplyInfo.setName(name);
                        }
                        if (obj.has("danwei")) {
                            String danwei = obj.getString("danwei");
                            staffApplyInfo.setDanwei(danwei);
                        }
                        if (obj.has("zhiwu")) {
                            String zhiwu = obj.getString("zhiwu");
                            staffApplyInfo.setZhiwu(zhiwu);
                        }
                        if (obj.has("email")) {
                            String email = obj.getString("email");
                            staffApplyInfo.setEmail(email);
                        }
                        if (obj.has("danwei")) {
                            String danwei = obj.getString("danwei");
                            staffApplyInfo.setDanwei(danwei);
                        }
                        if (obj.has("phone")) {
                            String phone = obj.getString("phone");
                            staffApplyInfo.setPhone(phone);
                        }
                        if (obj.has("reg_time")) {
                            String reg_time = obj.getString("reg_time");
                            staffApplyInfo.setReg_time(reg_time);
                        }
                        applyList.add(staffApplyInfo);
                    }
                    getStaffApplyResult.setStaffList(applyList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getStaffApplyResult;
    }

    /**
     * 権限情報の取得
     */
    public static GetPermissionsResult parsePermissionsData(String response) {

        // The permissions map is attached on success and failure alike; only a JSONException skips
        // it.
        GetPermissionsResult getPermissionsResult = new GetPermissionsResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        // Insertion-ordered, so iteration follows the server's row order; a repeated app_name
        // keeps its first position but takes the later app_code.
        LinkedHashMap<String, String> permissions = new LinkedHashMap<String, String>();
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getPermissionsResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parsePermissionsData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getPermissionsResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    for (int i = 0; i < jr_data.length(); i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        // A row missing app_name is stored under "" and a missing app_code stores
                        // "" as value, so several nameless rows collapse into one entry.
                        String app_name = "";
                        String app_code = "";
                        if (obj.has("app_name")) {
                            app_name = obj.getString("app_name");
                        }
                        if (obj.has("app_code")) {
                            app_code = obj.getString("app_code");
                        }
                        permissions.put(app_name, app_code);
                    }
                }
            }
            // Reached on failure too, giving an empty map, while a JSONException anywhere above
            // skips it.
            getPermissionsResult.setPermissions(permissions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPermissionsResult;
    }

    /**
     * 分類を追加
     */
    public static AddCommunityItemResult parseAddCommunityItemData(String response) {

        // Although content is an array, the result holds a single CommunityTypeData; it does not
        // touch the shared CommunityTypeInfo that parseBlogTypeInfo fills.
        AddCommunityItemResult addCommunityItemResult = new AddCommunityItemResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        CommunityTypeData itemInfo = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addCommunityItemResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseAddCommunityItemData", "status = " + status);
                if (jsonObj.has("msg")) {
                    addCommunityItemResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    // One object takes every row's values, so with several rows the last row's
                    // present keys win, including its URL and derived path.
                    itemInfo = new CommunityTypeData();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("id")) {
                            String id = obj.getString("id");
                            itemInfo.setId(id);
                        }
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            itemInfo.setName(name);
                        }
                        if (obj.has("img_url")) {
                            String url = obj.getString("img_url");
                            itemInfo.setUrl(url);
                            // Like parseBlogTypeInfo, the local path comes from the URL through
                            // MoaUtil.MD516 and getCommunityImgFilePath.
                            final String path = MoaUtil.getCommunityImgFilePath(MoaUtil.MD516(url));
                            itemInfo.setPath(path);
                        }
                    }
                    addCommunityItemResult.setInfo(itemInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addCommunityItemResult;
    }

    /**
     * 添加新闻
     */
    public static AddNewsBulletinResult addnews(String response) {

        // Although content is an array, the result holds a single bulletin; the failure text goes
        // to setMsg rather than an error field.
        AddNewsBulletinResult addNewsBulletinResult = new AddNewsBulletinResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        NewsBulletinInfo NewsBulletinInfo = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addNewsBulletinResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::addnews", "status = " + status);
                if (jsonObj.has("msg")) {
                    addNewsBulletinResult.setMsg(jsonObj.getString("msg"));
                }

            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    // One NewsBulletinInfo takes every row's values, so with several rows the last
                    // row's present keys win; an empty array still attaches an empty bulletin.
                    NewsBulletinInfo = new NewsBulletinInfo();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("news_url")) {
                            String news_url = obj.getString("news_url");
                            NewsBulletinInfo.setNews_url(news_url);
                        }
                        if (obj.has("news_id")) {
                            String news_id = obj.getString("news_id");
                            NewsBulletinInfo.setNews_id(news_id);
                        }
                        if (obj.has("news_date")) {
                            String news_date = obj.getString("news_date");
                            NewsBulletinInfo.setNews_date(news_date);
                        }
                        if (obj.has("news_subject")) {
                            String news_subject = obj.getString("news_subject");
                            NewsBulletinInfo.setNews_subject(news_subject);
                        }
                        if (obj.has("news_content")) {
                            String news_content = obj.getString("news_content");
                            NewsBulletinInfo.setNews_content(news_content);
                        }
                        if (obj.has("author")) {
                            String author = obj.getString("author");
                            NewsBulletinInfo.setAuthor(author);
                        }
                    }
                    addNewsBulletinResult.setNewsBulletin(NewsBulletinInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addNewsBulletinResult;
    }

    /**
     * お知らせ情報取得
     */
    public static GetNewsBulletinResult parseGetNewsBulletinReqData(String response) {

        // Builds one bulletin per content row with the same six keys as addnews; the list is
        // attached only after the loop.
        GetNewsBulletinResult getNewsBulletinResult = new GetNewsBulletinResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<NewsBulletinInfo> newsBulletinList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getNewsBulletinResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetNewsBulletinReqData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getNewsBulletinResult.setErrorMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    newsBulletinList = new ArrayList<NewsBulletinInfo>();
                    for (int i = 0; i < lenth; i++) {
                        NewsBulletinInfo newsBulletinInfo = new NewsBulletinInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("news_url")) {
                            String news_url = obj.getString("news_url");
                            newsBulletinInfo.setNews_url(news_url);
                        }
                        if (obj.has("news_id")) {
                            String news_id = obj.getString("news_id");
                            newsBulletinInfo.setNews_id(news_id);
                        }
                        if (obj.has("news_date")) {
                            String news_date = obj.getString("news_date");
                            newsBulletinInfo.setNews_date(news_date);
                        }
                        if (obj.has("news_subject")) {
                            String news_subject = obj.getString("news_subject");
                            newsBulletinInfo.setNews_subject(news_subject);
                        }
                        if (obj.has("news_content")) {
                            String news_content = obj.getString("news_content");
                            newsBulletinInfo.setNews_content(news_content);
                        }
                        if (obj.has("author")) {
                            String author = obj.getString("author");
                            newsBulletinInfo.setAuthor(author);
                        }
                        newsBulletinList.add(newsBulletinInfo);
                    }
                    getNewsBulletinResult.setNewsBulletinInfos(newsBulletinList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getNewsBulletinResult;
    }

    /**
     * 日程予定情報を取得
     */
    public static GetCalenderResult parseGetCalenderData(String response) {

        // Builds one CalenderInfo per content row; the failure text goes to setMsg, and the list
        // is attached only after every row parsed.
        GetCalenderResult getCalenderResult = new GetCalenderResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        List<CalenderInfo> calenderList;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                getCalenderResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetCalenderData", "status = " + status);
                if (jsonObj.has("msg")) {
                    getCalenderResult.setMsg(jsonObj.getString("msg"));
                }
            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    calenderList = new ArrayList<CalenderInfo>();
                    for (int i = 0; i < lenth; i++) {
                        CalenderInfo calenderInfo = new CalenderInfo();
                        JSONObject obj = jr_data.getJSONObject(i);
                        if (obj.has("cal_id")) {
                            String cal_id = obj.getString("cal_id");
                            calenderInfo.setCal_id(cal_id);
                        }
                        if (obj.has("uid")) {
                            String uid = obj.getString("uid");
                            calenderInfo.setUid(uid);
                        }
                        if (obj.has("start_time")) {
                            String start_time = obj.getString("start_time");
                            calenderInfo.setStart_time(start_time);
                        }
                        if (obj.has("created")) {
                            String created = obj.getString("created");
                            calenderInfo.setCreated(created);
                        }
                        if (obj.has("end_time")) {
                            String end_time = obj.getString("end_time");
                            calenderInfo.setEnd_time(end_time);
                        }
                        if (obj.has("priority")) {
                            String priority = obj.getString("priority");
                            calenderInfo.setPriority(priority);
                        }
                        // is_public and priority stay text, left for the caller to interpret.
                        if (obj.has("is_public")) {
                            String is_public = obj.getString("is_public");
                            calenderInfo.setIs_public(is_public);
                        }
                        if (obj.has("title")) {
                            String title = obj.getString("title");
                            calenderInfo.setTitle(title);
                        }
                        if (obj.has("description")) {
                            String description = obj.getString("description");
                            calenderInfo.setDescription(description);
                        }
                        calenderList.add(calenderInfo);
                    }
                    getCalenderResult.setCalenderList(calenderList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getCalenderResult;
    }

    /**
     * お知らせ情報の変更 / 削除
     */
    public static NewsBulletinResult parseDelOrUpdateNewsData(String response) {

        // Reports only the status and, on failure, the "msg" text for both update and delete
        // requests.
        NewsBulletinResult newsBulletinResult = new NewsBulletinResult();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                newsBulletinResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::parseGetCalenderData", "status = " + status);
                if (jsonObj.has("msg")) {
                    newsBulletinResult.setMsg(jsonObj.getString("msg"));
                }
            }
        } catch (Exception e) {
            // Catches every Exception, not only JSONException, so any runtime failure during
            // parsing also returns the partly filled result.
            e.printStackTrace();
        }
        return newsBulletinResult;
    }

    /**
     * addressbookInfo
     */
    public static AddressBookResult getAddressBookResult(String response) {
        // Builds one AddressBookInfo per content row; the list is attached after the loop, so a
        // failing row leaves none.
        AddressBookResult addressBookResult = new AddressBookResult();
        JSONObject jsonObj = null;
        JSONArray jr_data = null;
        try {
            jsonObj = new JSONObject(response);
            String status = null;
            if (jsonObj.has("status")) {
                status = jsonObj.getString("status");
                addressBookResult.setStatus(status);
            }

            if (!STATUS_SUCCESS.equals(status)) {
                Log.e("JSONParserUtil::addnews", "status = " + status);
                if (jsonObj.has("msg")) {
                    addressBookResult.setMsg(jsonObj.getString("msg"));
                }

            } else {
                if (jsonObj.has("content")) {
                    jr_data = jsonObj.getJSONArray("content");
                    int lenth = jr_data.length();
                    List<AddressBookInfo> addressBookInfos = new ArrayList<AddressBookInfo>();
                    for (int i = 0; i < lenth; i++) {
                        JSONObject obj = jr_data.getJSONObject(i);
                        AddressBookInfo addressBookInfo = new AddressBookInfo();
                        if (obj.has("pid")) {
                            String pid = obj.getString("pid");
                            addressBookInfo.setPid(pid);
                        }
                        // customer_id is stored as the customer id here, unlike the contact
                        // parsers, which take their member id from jid or pid.
                        if (obj.has("customer_id")) {
                            String jid = obj.getString("customer_id");
                            addressBookInfo.setCustomer_id(jid);
                        }
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            addressBookInfo.setName(name);
                        }
                        if (obj.has("danwei")) {
                            String danwei = obj.getString("danwei");
                            addressBookInfo.setDanwei(danwei);
                        }
                        if (obj.has("zhiwu")) {
                            String zhiwu = obj.getString("zhiwu");
                            addressBookInfo.setZhiwu(zhiwu);
                        }

                        if (obj.has("dizhi")) {
                            String dizhi = obj.getString("dizhi");
                            addressBookInfo.setDizhi(dizhi);
                        }
                        if (obj.has("email")) {
                            String email = obj.getString("email");
                            addressBookInfo.setEmail(email);
                        }
                        if (obj.has("phone")) {
                            String phone = obj.getString("phone");
                            addressBookInfo.setPhone(phone);
                        }
                        addressBookInfos.add(addressBookInfo);
                    }
                    addressBookResult.setInfoList(addressBookInfos);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addressBookResult;
    }

}
