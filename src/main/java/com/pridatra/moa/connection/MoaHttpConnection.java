/*
 * Wraps each server call of the app in one method that builds the endpoint address with
 * UrlUtil.getUrl, sends the request object through the inherited getHttpResponseContent and turns
 * the returned text into a result object. The body goes out as name-value pairs in some methods
 * and as a multipart entity in most, and the argument type picks which getHttpResponseContent
 * overload runs. The reply is read either by a matching JSONParserUtil routine or directly by
 * Gson, with a TypeToken wherever the result type is generic. Several methods pick one of two or
 * more endpoints from a flag argument or a field of the request. No method here catches anything,
 * so transport and parse exceptions pass straight to the caller, and the class declares no field
 * besides its log tag.
 */
package com.pridatra.moa.connection;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.moa.model.AddApproveReqData;
import com.pridatra.moa.model.AddApproveResult;
import com.pridatra.moa.model.AddApproveSettingReqData;
import com.pridatra.moa.model.AddApproveSettingResult;
import com.pridatra.moa.model.AddCommunityItemResult;
import com.pridatra.moa.model.AddContactResult;
import com.pridatra.moa.model.AddContactsReqData;
import com.pridatra.moa.model.AddDailyWorkReqData;
import com.pridatra.moa.model.AddDailyWorkResult;
import com.pridatra.moa.model.AddLinkReqData;
import com.pridatra.moa.model.AddLinkResult;
import com.pridatra.moa.model.AddMemberReqData;
import com.pridatra.moa.model.AddMemoReqData;
import com.pridatra.moa.model.AddMemoResult;
import com.pridatra.moa.model.AddNewsBulletinResult;
import com.pridatra.moa.model.AddTaskReqData;
import com.pridatra.moa.model.AddTaskResult;
import com.pridatra.moa.model.AddTodoReqData;
import com.pridatra.moa.model.AddTodoResult;
import com.pridatra.moa.model.AdCategoryResultRow;
import com.pridatra.moa.model.AdQueryReqData;
import com.pridatra.moa.model.AddressBookResult;
import com.pridatra.moa.model.AnswerBlogReqData;
import com.pridatra.moa.model.AnswerBlogResult;
import com.pridatra.moa.model.ApplyHandeReqData;
import com.pridatra.moa.model.ApproveItemInfo;
import com.pridatra.moa.model.ApproveListReqData;
import com.pridatra.moa.model.BaseReqData;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.ChangePasswordReqData;
import com.pridatra.moa.model.CodeVerificationReqData;
import com.pridatra.moa.model.CommonListResult;
import com.pridatra.moa.model.CommonReqData;
import com.pridatra.moa.model.CommunityAddItemReqData;
import com.pridatra.moa.model.CommuntiyGetBlogContentResult;
import com.pridatra.moa.model.CummentDelReqData;
import com.pridatra.moa.model.CummentDelResult;
import com.pridatra.moa.model.DailyWorkCommentReqData;
import com.pridatra.moa.model.DailyWorkCommentResult;
import com.pridatra.moa.model.DeleteApproveSettingReqData;
import com.pridatra.moa.model.DeleteCommunityItemReqData;
import com.pridatra.moa.model.DeleteContactReqData;
import com.pridatra.moa.model.DeleteLinkReqData;
import com.pridatra.moa.model.DeleteMemoReqData;
import com.pridatra.moa.model.DeleteNewsBulletinReqData;
import com.pridatra.moa.model.DeleteTodoReqData;
import com.pridatra.moa.model.DeliverBlogReqData;
import com.pridatra.moa.model.DeliverBlogResult;
import com.pridatra.moa.model.DoCommentReqData;
import com.pridatra.moa.model.FileSendReqData;
import com.pridatra.moa.model.FileSendResult;
import com.pridatra.moa.model.GetAddressBookReqData;
import com.pridatra.moa.model.GetApproveHistoryResult;
import com.pridatra.moa.model.GetApproveReqData;
import com.pridatra.moa.model.GetApproveResult;
import com.pridatra.moa.model.GetApproveSettingResult;
import com.pridatra.moa.model.GetBaseUrlRequestResult;
import com.pridatra.moa.model.GetBlogCommentResult;
import com.pridatra.moa.model.GetBlogContentReqData;
import com.pridatra.moa.model.GetBlogListReqData;
import com.pridatra.moa.model.GetBlogListReqData2;
import com.pridatra.moa.model.GetBlogListResult;
import com.pridatra.moa.model.GetBlogListResult2;
import com.pridatra.moa.model.GetBlogTypeInfoReqData;
import com.pridatra.moa.model.GetCalenderReqData;
import com.pridatra.moa.model.GetCalenderResult;
import com.pridatra.moa.model.GetCommentResult;
import com.pridatra.moa.model.GetContactsReqData;
import com.pridatra.moa.model.GetContactsResult;
import com.pridatra.moa.model.GetDailyWorkCommentResult;
import com.pridatra.moa.model.GetDailyWorkReqData;
import com.pridatra.moa.model.GetDailyWorkResult;
import com.pridatra.moa.model.GetLinksReqData;
import com.pridatra.moa.model.GetLinksResult;
import com.pridatra.moa.model.GetMyPermissionReqData;
import com.pridatra.moa.model.GetNewsBulletinReqData;
import com.pridatra.moa.model.GetNewsBulletinResult;
import com.pridatra.moa.model.GetNewsListReqData;
import com.pridatra.moa.model.GetNewsListResult;
import com.pridatra.moa.model.GetPermissionsResult;
import com.pridatra.moa.model.GetSimilarCompanyReqData;
import com.pridatra.moa.model.GetSimilarCompanyResult;
import com.pridatra.moa.model.GetStaffApplyReqData;
import com.pridatra.moa.model.GetStaffApplyResult;
import com.pridatra.moa.model.GetTaskHistoryResult;
import com.pridatra.moa.model.GetTaskReqData;
import com.pridatra.moa.model.GetTodoReqData;
import com.pridatra.moa.model.GetTodoResult;
import com.pridatra.moa.model.GetVerificationReqData;
import com.pridatra.moa.model.MemoGetReqData;
import com.pridatra.moa.model.MemoGetResult;
import com.pridatra.moa.model.MyInfoResult;
import com.pridatra.moa.model.NewMsgTypeReqData;
import com.pridatra.moa.model.NewsBulletinReqData;
import com.pridatra.moa.model.NewsBulletinResult;
import com.pridatra.moa.model.PermissionsSettingReqData;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.model.TaskItemInfo;
import com.pridatra.moa.model.UpdataNewsBulletinReqData;
import com.pridatra.moa.model.UpdateApproveReqData;
import com.pridatra.moa.model.UpdateInfo;
import com.pridatra.moa.model.UpdateInfoReqData;
import com.pridatra.moa.model.UserLoginReqData;
import com.pridatra.moa.model.UserLoginResult;
import com.pridatra.moa.model.UserRegReqData;
import com.pridatra.moa.model.VersionCheckReqData;
import com.pridatra.moa.model.VersionCheckResult;
import com.pridatra.moa.model.VersionReqData;
import com.pridatra.moa.model.VersionResult;
import com.pridatra.moa.util.JSONParserUtil;
import com.pridatra.moa.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every public method overrides a declaration of AbstractMoaConnection, so callers reach these
 * calls through that type, and a signature change here must be matched there; the HTTP transport
 * itself, getHttpResponseContent, is inherited from that parent.
 */
public class MoaHttpConnection extends AbstractMoaConnection {
    /**
     * Prefix of every Log.d tag below; methods append their own name after one or two colons, so
     * filtering on this prefix shows the request and response lines of all calls together.
     */
    private static final String TAG = "MoaHttpConnection";
    
    @Override
    public SPMCResponseResult<SPMCResponseResult.UserInfo> loginUser(UserLoginReqData data) throws ConnectTimeoutException,Exception{
    	// Login sends its fields as form name-value pairs from toNamePairs rather than as a
    	// multipart entity, unlike most methods further down.
    	String url = UrlUtil.getUrl("api/new_login.php");
        Log.d(TAG+"::loginUser", "url="+url);

        // The call waits for the whole reply and gets it back as one String; the request body is
        // not logged here, only the URL before and the raw reply after.
        String response = getHttpResponseContent(url, data.toNamePairs());

        Log.d(TAG+":loginUser", "response:"+response);


        // The anonymous TypeToken subclass keeps the generic argument UserInfo at run time; with a
        // plain class literal Gson would see only the erased wrapper and could not build UserInfo
        // objects for the payload. Gson returns null for an empty reply and throws on malformed
        // JSON.
        return new Gson().fromJson(response, new TypeToken<SPMCResponseResult<SPMCResponseResult.UserInfo>>(){}.getType());
    }
    
    @Override
    public FileSendResult sendFile(FileSendReqData reqData) throws ConnectTimeoutException,Exception{
        // Uploads go as a multipart entity, which is the body form that can carry file content
        // alongside text fields.
        String url = UrlUtil.getUrl("api/uploadfile.php?");
        // The request's toString text is built only for the debug log below and never sent; the
        // same holds for jsonReq in the methods that follow.
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::sendFile", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":sendFile", "response:"+response);
        
        
        return JSONParserUtil.parseFileSend(response);
    }
    
    @Override
    public AddContactResult addContacts(AddContactsReqData reqData, Boolean isSingle) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_address.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addContacts", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addContacts", "response:"+response);
        
        // Both branches yield an AddContactResult: true reads the reply as one added contact,
        // false as a list of added contacts from the same endpoint.
        return isSingle?JSONParserUtil.parseAddContacts(response):JSONParserUtil.parseAddContactList(response);
    }
    
    @Override
    public AddContactResult modifyContacts(AddContactsReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/update_address.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::modifyContacts", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":modifyContacts", "response:"+response);
        
        return JSONParserUtil.parseAddContacts(response);
    }
    
    @Override
    public GetContactsResult getContacts(GetContactsReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_address.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getContacts", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getContacts", "response:"+response);
        
        // Only the exact, case-sensitive type "com" marks the contact list as internal for the
        // parser; "COM" or any other value counts as not internal. getType() must not be null
        // because equals is called on it.
        boolean isInternal = false;
        if (reqData.getType().equals("com")) {
            isInternal = true;
        }
        
        return JSONParserUtil.parseGetContacts(response, isInternal);
    }
    
    @Override
    public BaseRequestResult getBlogTypeInfo(GetBlogTypeInfoReqData reqData, boolean isDepartment) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_forum.php?");
        String jsonReq = reqData.toString();

        Log.d(TAG+"::getBlogTypeInfo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBlogTypeInfo", "response:"+response);
        
        return JSONParserUtil.parseBlogTypeInfo(response, isDepartment);
    }
    
    @Override
    public DeliverBlogResult deliverBlog(DeliverBlogReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_new_forum.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::deliverBlog", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":deliverBlog", "response:"+response);
        
        return JSONParserUtil.parseBlogDeliver(response);
    }
    
    @Override
    public GetBlogListResult getBlog(GetBlogListReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_forum_list.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getBlog", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBlog", "response:"+response);
        
        return JSONParserUtil.parseGetBlogData(response);
    }
    
    @Override
    public GetBlogListResult2 getBlog2(GetBlogListReqData2 reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_forum_lists.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getBlog", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBlog", "response:"+response);
        
        // A fresh Gson per call is used with a plain class literal, which is enough here because
        // GetBlogListResult2 is not generic; an empty reply gives null rather than an exception.
        Gson gson = new Gson();
        return gson.fromJson(response, GetBlogListResult2.class);
    }
    
    @Override
    public CommuntiyGetBlogContentResult getBlogContent(GetBlogContentReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_forum_bodys.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getBlog", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBlog", "response:"+response);
        
        Gson gson = new Gson();
        return gson.fromJson(response, CommuntiyGetBlogContentResult.class);
    }
    
    @Override
    public CummentDelResult delBlog(CummentDelReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/del_forum_body.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getBlog", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBlog", "response:"+response);
        
        Gson gson = new Gson();
        return gson.fromJson(response, CummentDelResult.class);
    }
    
    @Override
    public AnswerBlogResult AnswerBlog(AnswerBlogReqData reqData,int type) throws ConnectTimeoutException,Exception {
    	String url ;
    	// Only type 0 selects the add_forgood endpoint; any other value, for example 1 or -1,
    	// selects add_saveforum, and both are read by the same parser.
    	if (type == 0) {
    	    url = UrlUtil.getUrl("api/add_forgood.php?");
		}else {
			url = UrlUtil.getUrl("api/add_saveforum.php?");
		}
    	
    	
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::AnswerBlog", url+"  "+jsonReq);
        
        // This call sends name-value pairs rather than a multipart entity, so AnswerBlogReqData
        // must supply toNamePairs with every field the endpoint needs.
        String response = getHttpResponseContent(url, reqData.toNamePairs());
        
        Log.d(TAG+":AnswerBlog", "response:"+response);
        
        return JSONParserUtil.parseAnswerBlog(response);
    }
    
    @Override
    public GetBlogCommentResult DoComment(DoCommentReqData reqData) throws ConnectTimeoutException,Exception {
    	String url = UrlUtil.getUrl("api/add_reply.php?");
    	
    	
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::DoComment", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toNamePairs());
        
        Log.d(TAG+":DoComment", "response:"+response);
        
        return JSONParserUtil.parseGetBlogCommentData(response);
    }
    
    @Override
    public GetCommentResult DoComment2(DoCommentReqData reqData) throws ConnectTimeoutException,Exception {
    	String url = UrlUtil.getUrl("api/add_reply.php?");
    	
    	
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::DoComment", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toNamePairs());
        
        Log.d(TAG+":DoComment", "response:"+response);
        
        Gson gson = new Gson();
        return gson.fromJson(response, GetCommentResult.class);
    }
    
    
    @Override
    public GetBlogListResult getMyBlog(GetBlogListReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_myforum_list.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getBlog", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBlog", "response:"+response);
        
        return JSONParserUtil.parseGetBlogData(response);
    }
    
    @Override
    public GetBlogListResult getMyComment(GetBlogListReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_myforumreplies_list.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getBlog", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBlog", "response:"+response);
        
        return JSONParserUtil.parseGetBlogData(response);
    }
    
    @Override
    public VersionCheckResult versionCheck(VersionCheckReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/android_update_api.php?");

        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::versionCheck", url+"  "+jsonReq);
        
        // 请求实际发往 app_update_api.php（同一服务器），上面的 url 只用于日志
        String response = getHttpResponseContent(UrlUtil.getUrl("api/app_update_api.php?"), reqData.toNamePairs());
        
        Log.d(TAG+":versionCheck", "response:"+response);
        
        return JSONParserUtil.parseVersionCheck(response);
    }
    
    @Override
    public VersionResult versionCheckNew(VersionReqData reqData) throws ConnectTimeoutException,Exception{

        String response = getHttpResponseContent(UrlUtil.getUrl("api/app_update_api.php?"), reqData.toNamePairs());
        
        Log.d(TAG+":versionCheck", "response:"+response);
        
        Gson gson = new Gson();
        // VersionResult is read directly by Gson, so its field names must match the reply's JSON
        // keys; an empty reply gives null.
        return gson.fromJson(response, VersionResult.class);
    }
    
    @Override
    public AddContactResult deleteContacts(DeleteContactReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/del_address.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addContacts", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addContacts", "response:"+response);
        
        return JSONParserUtil.parseAddContacts(response);
    }
    
    
    @Override
    public GetNewsListResult getNews(GetNewsListReqData reqData) throws ConnectTimeoutException,Exception{
    	String url ;
    	// The flag picks the news endpoint when true and the notes endpoint when false; both
    	// replies go through parseGetNewsData, so the result type does not say which list was
    	// fetched.
    	if (reqData.getIsNews()) {
    		url = UrlUtil.getUrl("api/get_company_news.php?");
			
		}else {
			url = UrlUtil.getUrl("api/get_company_notes.php?");
		}
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getNews", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getNews", "response:"+response);
        
        return JSONParserUtil.parseGetNewsData(response);
    }
    
    @Override
    public GetLinksResult getLinks(GetLinksReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_oftenlink_list.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getLinks", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getLinks", "response:"+response);
        
        return JSONParserUtil.parseGetLinksData(response);
    }
    
    @Override
    public AddLinkResult addLink(AddLinkReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/add_oftenlink.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addLink", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addLink", "response:"+response);
        
        return JSONParserUtil.parseAddLinksData(response);
    }
    
    @Override
    public BaseRequestResult deleteLink(DeleteLinkReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/del_oftenlink.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::deleteLink", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":deleteLink", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public GetTodoResult getTodo(GetTodoReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_todo_list.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getTodo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getTodo", "response:"+response);
        
        return JSONParserUtil.parseGetTodoData(response);
    }
    
    @Override
    public AddTodoResult addTodo(AddTodoReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_todo.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addTodo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addTodo", "response:"+response);
        
        return JSONParserUtil.parseAddTodoData(response);
    }
    
    @Override
    public AddTodoResult editTodo(AddTodoReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/update_todo.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::editTodo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":editTodo", "response:"+response);
        
        return JSONParserUtil.parseAddTodoData(response);
    }
    
    @Override
    public CommonListResult<TaskItemInfo> getTask(GetTaskReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_task_list.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getTask", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getTask", "response:"+response);
        
        Gson gson = new Gson();
        // The TypeToken keeps TaskItemInfo as the list element type; without it the list would
        // hold Gson's generic maps and casts to TaskItemInfo would fail later.
        return gson.fromJson(response,new TypeToken<CommonListResult<TaskItemInfo>>(){}.getType());
    }
    
    @Override
    public AddTaskResult addTask(AddTaskReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_worktask.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addTask", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addTask", "response:"+response);
        
        return JSONParserUtil.parseAddTaskData(response);
    }
    
    @Override
    public GetTaskHistoryResult getTaskHistory(GetTaskReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_worktask_log.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getTaskHistory", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getTaskHistory", "response:"+response);
        
        return JSONParserUtil.parseGetTaskHistoryData(response);
    }
    
    @Override
    public AddTaskResult updateTask(AddTaskReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/update_worktask.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::updateTask", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":updateTask", "response:"+response);
        
        return JSONParserUtil.parseAddTaskData(response);
    }
    
    @Override
    public GetDailyWorkResult getDailyWork(GetDailyWorkReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_workdaily_list.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getDailyWork", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getDailyWork", "response:"+response);
        
        return JSONParserUtil.parseGetDailyWorkData(response);
    }
    
    @Override
    public AddDailyWorkResult addDailyWork(AddDailyWorkReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_new_workdaily.php");
        // TextUtils.isEmpty is true for both null and "", so a request without a did creates a new
        // entry, while one with a did, say "15", goes to the update endpoint; the body and the
        // parser are the same either way.
        if (!TextUtils.isEmpty(reqData.getDid())){
            url = UrlUtil.getUrl("api/update_workdaily.php");
        }
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addDailyWork", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addDailyWork", "response:"+response);
        
        return JSONParserUtil.parseAddDailyWorkData(response);
    }
    
    @Override
    public GetDailyWorkCommentResult getDailyWorkComment(GetDailyWorkReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_workdaily_reply.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getDailyWorkComment", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getDailyWorkComment", "response:"+response);
        
        return JSONParserUtil.parseGetDailyWorkCommentData(response);
    }
    
    @Override
    public DailyWorkCommentResult commentDailyWork(DailyWorkCommentReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_workdaily_reply.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::commentDailyWork", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":commentDailyWork", "response:"+response);
        
        return JSONParserUtil.parseDailyWorkCommentData(response);
    }
    
    @Override
    public void getTodoCounts(BaseReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_all_num.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getTodoCounts", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getTodoCounts", "response:"+response);
        
        JSONParserUtil.parseTodoCountsData(response);
    }
    
    @Override
    public BaseRequestResult deleteTodo(DeleteTodoReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/del_todo.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::deleteTodo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":deleteTodo", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public GetApproveResult getApprove(GetApproveReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_workapprove_list.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getApprove", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getApprove", "response:"+response);
        
        return JSONParserUtil.parseApproveData(response);
    }
    
    @Override
    public AddApproveResult addApprove(AddApproveReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_workapprove.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addApprove", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addApprove", "response:"+response);
        
        return JSONParserUtil.parseAddApproveData(response);
    }
    
    @Override
    public GetApproveHistoryResult getApproveHistory(GetApproveReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_workapprove_reply.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getApproveHistory", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getApproveHistory", "response:"+response);
        
        return JSONParserUtil.parseGetApproveHistoryData(response);
    }
    
    @Override
    public GetApproveHistoryResult updateApproveHistory(UpdateApproveReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/update_workapprove.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::updateApproveHistory", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":updateApproveHistory", "response:"+response);
        
        return JSONParserUtil.parseGetApproveHistoryData(response);
    }
    
    // 备忘录
    @Override
    public MemoGetResult getMemo(MemoGetReqData reqData) throws ConnectTimeoutException,Exception{
        // Fetches the memo list and reads it with parseMemoData.
        String url = UrlUtil.getUrl("api/get_notes_list.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getMemo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getMemo", "response:"+response);
        
        return JSONParserUtil.parseMemoData(response);
    }
    
    @Override
    public AddMemoResult addMemo(AddMemoReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_notes.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addMemo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addMemo", "response:"+response);
        
        return JSONParserUtil.parseAddMemoData(response);
    }
    
    @Override
    public AddMemoResult editMemo(AddMemoReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/update_notes.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addMemo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addMemo", "response:"+response);
        
        return JSONParserUtil.parseAddMemoData(response);
    }
    
    @Override
    public BaseRequestResult deleteMemo(DeleteMemoReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/del_notes.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::deleteMemo", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":deleteMemo", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }

    @Override
    public GetBaseUrlRequestResult getBaseUrl(BaseReqData reqData) throws ConnectTimeoutException, Exception {
        // Unlike the other paths this one has no "api/" prefix, so it resolves against the base
        // that UrlUtil.getUrl prepends directly; the reply is read by parseGetBaseUrlData.
        String url = UrlUtil.getUrl("domain_api.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getBaseUrl", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBaseUrl", "response:"+response);
        
        return JSONParserUtil.parseGetBaseUrlData(response);
    }
    
    @Override
    public BaseRequestResult getVerificationCode(GetVerificationReqData reqData, boolean isRegister) throws ConnectTimeoutException, Exception {
        String url ;
        // true sends the code for registration, false sends it for the forgotten-password flow;
        // the body and the parser are the same.
        if (isRegister) {
            url = UrlUtil.getUrl("api/send_msg.php?");
        }else {
            url = UrlUtil.getUrl("api/send_forget_msg.php?");
        }

        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getVerificationCode", "url="+url);
        Log.d(TAG+"::getVerificationCode", jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getVerificationCode", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public BaseRequestResult CodeVerificationReqData(CodeVerificationReqData reqData, boolean isRegister) throws ConnectTimeoutException, Exception {
        String url ;
        // Pairs with getVerificationCode: the same isRegister value chooses the matching check
        // endpoint, so both calls of one flow must pass the same flag. The reply is read as a
        // generic BaseRequestResult.
        if (isRegister) {
            url = UrlUtil.getUrl("api/check_register.php");
        }else {
            url = UrlUtil.getUrl("api/check_forget.php?");
        }

        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::CodeVerificationReqData", "url="+url);
        Log.d(TAG+"::CodeVerificationReqData", jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":CodeVerificationReqData", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public GetSimilarCompanyResult GetSimilarCompany(GetSimilarCompanyReqData reqData) throws ConnectTimeoutException,Exception{
        // Searches companies similar to the given one and reads the reply with
        // parseSimilarCompanyData.
        String url = UrlUtil.getUrl("api/search_company.php");

        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::GetSimilarCompany", "url="+url);
        Log.d(TAG+"::GetSimilarCompany", jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":GetSimilarCompany", "response:"+response);
        
        return JSONParserUtil.parseSimilarCompanyData(response);
    }
    
    @Override
    public UserLoginResult UserRegister(UserRegReqData reqData) throws ConnectTimeoutException,Exception{
        // Registration sends name-value pairs and its reply is read with parseUserLogin, so a
        // successful registration returns the same result type as a login.
        String url = UrlUtil.getUrl("api/register_user.php?");

        Log.d(TAG+"::UserRegister", "url="+url);
        
        String response = getHttpResponseContent(url, reqData.toNamePairs());
        
        Log.d(TAG+":UserRegister", "response:"+response);
        
        return JSONParserUtil.parseUserLogin(response);
    }
    
    @Override
    public BaseRequestResult PermissionsSetting(PermissionsSettingReqData reqData) throws ConnectTimeoutException,Exception{
        // Sends permission settings as multipart and reads back only the generic base result.
        String url = UrlUtil.getUrl("api/set_system_acl.php?");

        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::PermissionsSetting", "url="+url);
        Log.d(TAG+"::PermissionsSetting", jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":PermissionsSetting", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public GetApproveSettingResult GetApproveSetting(BaseReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_workapprove_nexus.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::GetApproveSetting", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":GetApproveSetting", "response:"+response);
        
        return JSONParserUtil.parseGetApproveSettingData(response);
    }
    
    @Override
    public AddApproveSettingResult AddApproveSetting(AddApproveSettingReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/set_workapprove.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::AddApproveSetting", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":AddApproveSetting", "response:"+response);
        
        return JSONParserUtil.parseAddApproveSettingData(response);
    }
    
    @Override
    public BaseRequestResult deleteApproveSetting(DeleteApproveSettingReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/del_sys_approve.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::deleteApproveSetting", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":deleteApproveSetting", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public AddApproveSettingResult UpdateApproveSetting(AddApproveSettingReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/update_sys_approve.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::UpdateApproveSetting", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":UpdateApproveSetting", "response:"+response);
        
        return JSONParserUtil.parseAddApproveSettingData(response);
    }
    
    @Override
    public GetStaffApplyResult getApplyEnterCompany(GetStaffApplyReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_all_member.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getApplayEnterCompany", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getApplayEnterCompany", "response:"+response);
        
        return JSONParserUtil.parseGetApplyListData(response);
    }
    
    @Override
    public BaseRequestResult ApplyHandle(ApplyHandeReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/check_user.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::ApplyHandle", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":ApplyHandle", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public BaseRequestResult addMember(AddMemberReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_user.php?");
        
        Log.d(TAG+"::addMember", url);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addMember", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public BaseRequestResult addMemberNew(AddMemberReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_user.php");
        
        Log.d(TAG+"::addMember", url);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addMember", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public BaseRequestResult changePassword(ChangePasswordReqData reqData,boolean isChangePsw) throws ConnectTimeoutException,Exception{
        String url;
        // true is the logged-in password change, false the forgotten-password reset; both send the
        // same multipart body and get the generic base result back.
        if (isChangePsw) {
            url = UrlUtil.getUrl("api/update_passwd.php?");
        }else {
            url = UrlUtil.getUrl("api/update_forget_passwd.php?");
        }

        Log.d(TAG+"::changePassword", url);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":changePassword", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public GetPermissionsResult getMyPermissions(BaseReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_my_acl.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getMyPermissions", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getMyPermissions", "response:"+response);
        
        return JSONParserUtil.parsePermissionsData(response);
    }
    
    @Override
    public BaseRequestResult deleteCommunityItem(DeleteCommunityItemReqData reqData,boolean isDepartment) throws ConnectTimeoutException,Exception{
        String url;
        // isDepartment picks the department delete endpoint when true and the category one when
        // false; both return only the generic base result.
        if (isDepartment) {
            url = UrlUtil.getUrl("api/del_forum_department.php?");
        }else {
            url = UrlUtil.getUrl("api/del_forum_category.php?");
        }
        
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::deleteCommunityItem", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":deleteCommunityItem", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public AddCommunityItemResult addCommunityItemLink(CommunityAddItemReqData reqData, int value) throws ConnectTimeoutException,Exception{
        String url = null;
        // value maps to four endpoints: 0 adds a department, 1 updates a department, 2 adds a
        // category, 3 updates a category; all four replies are read by parseAddCommunityItemData.
        if (value == 0) {
            url = UrlUtil.getUrl("api/set_forum_department.php?");
        }else if (value == 1) {
            url = UrlUtil.getUrl("api/update_forum_department.php?");
        }else if (value == 2) {
            url = UrlUtil.getUrl("api/set_forum_category.php?");
        }else if (value == 3) {
            url = UrlUtil.getUrl("api/update_forum_category.php?");
        }
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addCommunityItemLink", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addCommunityItemLink", "response:"+response);
        
        return JSONParserUtil.parseAddCommunityItemData(response);
    }
    
    @Override
    public BaseRequestResult postRegistrationId(CommonReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/gcm_userreg.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::postRegistrationId", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":postRegistrationId", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public GetBlogListResult getBlogContent(NewMsgTypeReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_forum_body.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getBlogContent", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getBlogContent", "response:"+response);
        
        return JSONParserUtil.parseGetBlogData(response);
    }
    
    @Override
    public GetDailyWorkResult getDailyContent(NewMsgTypeReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_workdaily_body.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getDailyContent", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getDailyContent", "response:"+response);
        
        return JSONParserUtil.parseGetDailyWorkData(response);
    }
    
    @Override
    public GetApproveResult getApproveContent(NewMsgTypeReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/get_workapprove_body.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getApproveContent", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getApproveContent", "response:"+response);
        
        return JSONParserUtil.parseApproveData(response);
    }
    
    
    @Override
    public BaseRequestResult checkHasPermission(GetMyPermissionReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/check_acl.php?");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::checkHasPermission", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":checkHasPermission", "response:"+response);
        
        return JSONParserUtil.parseBaseData(response);
    }
    
    @Override
    public AddNewsBulletinResult addNewsBulletin(NewsBulletinReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/add_news.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::addNewsBulletin", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":addNewsBulletin", "response:"+response);
        
        return JSONParserUtil.addnews(response);
    }
    
    @Override
    public GetNewsBulletinResult getNews(GetNewsBulletinReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_company_news.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getNewsBulletin", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getNewsBulletin", "response:"+response);
        Log.d("开始执行sql", "---------------");
        return JSONParserUtil.parseGetNewsBulletinReqData(response);
    }
    
    @Override
    public GetNewsBulletinResult getBulletin(GetNewsBulletinReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_company_notes.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getNewsBulletin", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getNewsBulletin", "response:"+response);
        Log.d("开始执行sql", "---------------");
        return JSONParserUtil.parseGetNewsBulletinReqData(response);
    }

    @Override
    public GetCalenderResult getCalender(GetCalenderReqData reqData)
            throws ConnectTimeoutException, Exception {
        String url = UrlUtil.getUrl("api/get_sys_calendar.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getCalender", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getCalender", "response:"+response);
        return JSONParserUtil.parseGetCalenderData(response);
    }
    
    @Override
    public NewsBulletinResult delNewsBulletin(DeleteNewsBulletinReqData reqData) throws ConnectTimeoutException, Exception{
    	String url = UrlUtil.getUrl("api/del_news.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::delNewsBulletin", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":delNewsBulletin", "response:"+response);
        return JSONParserUtil.parseDelOrUpdateNewsData(response);
    }
    
    @Override
    public NewsBulletinResult updateNewsBulletin(UpdataNewsBulletinReqData reqData) throws ConnectTimeoutException, Exception{
        String url = UrlUtil.getUrl("api/update_news.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::updateNewsBulletin", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":updateNewsBulletin", "response:"+response);
        return JSONParserUtil.parseDelOrUpdateNewsData(response);
    }

	@Override
	public AddressBookResult getAddressBook(GetAddressBookReqData reqData)
			throws ConnectTimeoutException, Exception {
		String url = UrlUtil.getUrl("api/get_sys_address.php");
        String jsonReq = reqData.toString();
        
        Log.d(TAG+"::getAddressBook", url+"  "+jsonReq);
        
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        
        Log.d(TAG+":getAddressBook", "response:"+response);
        return JSONParserUtil.getAddressBookResult(response);
	}
    
    /*
     * spmc
     */
    @Override
    public SPMCResponseResult<SPMCResponseResult.UserInfo> SPMCUserRegister(UserRegReqData reqData) throws ConnectTimeoutException,Exception{
        // Plain registration is the fallback endpoint; the checks below may replace it.
        String url = UrlUtil.getUrl("api/user_register.php");

        // The openid check runs first, so when both openid and mobile are non-empty the request
        // goes to the joint-login endpoint and the mobile does not affect the choice; only a
        // request with neither stays on plain registration.
        if (reqData.getOpenid() != null && reqData.getOpenid().length() > 0) { //有 openid 时走联合登录
            url = UrlUtil.getUrl("api/joint_login.php");
        }else if (reqData.getMobile() != null && reqData.getMobile().length() > 0) { //绑定手机
            url = UrlUtil.getUrl("api/user_bind_mobile.php");
        }

        Log.d(TAG+"::UserRegister", "url="+url);

        String response = getHttpResponseContent(url, reqData.toNamePairs());

        Log.d(TAG+":UserRegister", "response:"+response);

        // All three endpoints are read into the same generic wrapper with UserInfo, the shape that
        // loginUser also returns.
        return new Gson().fromJson(response, new TypeToken<SPMCResponseResult<SPMCResponseResult.UserInfo>>(){}.getType());
    }

    @Override
    public SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult> SPMCCompanyCreate(UserRegReqData reqData) throws ConnectTimeoutException,Exception{
        // Reuses UserRegReqData for company creation and sends it as name-value pairs; the log
        // lines carry the UserRegister tag.
        String url = UrlUtil.getUrl("api/user_company.php");

        Log.d(TAG+"::UserRegister", "url="+url);

        String response = getHttpResponseContent(url, reqData.toNamePairs());

        Log.d(TAG+":UserRegister", "response:"+response);

        // The TypeToken keeps CompanyCreatedResult as the payload type of the generic wrapper.
        return new Gson().fromJson(response, new TypeToken<SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult>>(){}.getType());
    }

    @Override
    public SPMCResponseResult<SPMCResponseResult.UserInfo> SPMCGetMyCompanies(UserRegReqData reqData) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/get_my_company.php");

        Log.d(TAG+"::UserRegister", "url="+url);

        String response = getHttpResponseContent(url, reqData.toNamePairs());

        Log.d(TAG+":UserRegister", "response:"+response);

        return new Gson().fromJson(response, new TypeToken<SPMCResponseResult<SPMCResponseResult.UserInfo>>(){}.getType());
    }

    @Override
    public SPMCResponseResult<String> SPMCRemoveCompany(String account, String company_key_code) throws ConnectTimeoutException,Exception{
        String url = UrlUtil.getUrl("api/set_user_company.php");

        // The body is built here rather than by a request object; the field names customer_id and
        // key_code are what the server receives.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("customer_id",account));
        nameValuePairs.add(new BasicNameValuePair("key_code",company_key_code));

        String response = getHttpResponseContent(url, nameValuePairs);

        Log.d(TAG+":UserRegister", "response:"+response);

        // The wrapper is read with a plain String payload, so any payload comes back unparsed.
        return new Gson().fromJson(response, new TypeToken<SPMCResponseResult<String>>(){}.getType());
    }

    @Override
    public UpdateInfo updateInfo(UpdateInfoReqData reqData) throws ConnectTimeoutException, Exception {
        String url = UrlUtil.getUrl("api/update_userinfo.php");
        // These four pairs are the whole body, so a new field in UpdateInfoReqData reaches the
        // server only once a pair for it is added here; nothing in this method is logged.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("customer_id", reqData.getAccount()));
        nameValuePairs.add(new BasicNameValuePair("name", reqData.getName()));
        nameValuePairs.add(new BasicNameValuePair("mobile", reqData.getMobile()));
        nameValuePairs.add(new BasicNameValuePair("mail", reqData.getMail()));
        String response = getHttpResponseContent(url, nameValuePairs);
        // UpdateInfo is not generic, so this TypeToken acts the same as the UpdateInfo.class
        // literal.
        return new Gson().fromJson(response, new TypeToken<UpdateInfo>() {}.getType());
    }

    @Override
    public MyInfoResult getMyInfo(String customer_id) throws ConnectTimeoutException, Exception {
        String url = UrlUtil.getUrl("api/get_userinfo.php");
        // The body holds only customer_id; the reply is mapped by Gson into MyInfoResult without
        // logging.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("customer_id", customer_id));
        String response = getHttpResponseContent(url, nameValuePairs);
        return new Gson().fromJson(response, new TypeToken<MyInfoResult>() {}.getType());
    }

    @Override
    public CommonListResult<ApproveItemInfo> getMyApprove(ApproveListReqData reqData) throws ConnectTimeoutException, Exception {
        // Only the request is logged, under the UserRegister tag; the reply is mapped by Gson with
        // a TypeToken so the list keeps ApproveItemInfo as its element type.
        String url = UrlUtil.getUrl("/api/get_approves_list.php");
        String jsonReq = reqData.toString();

        Log.d(TAG+"::UserRegister", jsonReq);
        String response = getHttpResponseContent(url, reqData.toMultipartEntity());
        return new Gson().fromJson(response, new TypeToken<CommonListResult<ApproveItemInfo>>(){}.getType());
    }

    @Override
    public List<AdCategoryResultRow> queryAdList(AdQueryReqData reqData) throws ConnectTimeoutException, Exception {
        String url = UrlUtil.getUrl("api/get_ad_list.php?");
        String jsonReq = reqData.toString();

        Log.d(TAG+"::queryAdList", url+"  "+jsonReq);

        // Sends name-value pairs, and parseQueryAdList returns a plain List with no wrapper, so no
        // status field reaches the caller.
        String response = getHttpResponseContent(url, reqData.toNamePairs());

        Log.d(TAG+":queryAdList", "response:"+response);

        return JSONParserUtil.parseQueryAdList(response);
    }
}
