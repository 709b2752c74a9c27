/*
 * Sends HTTP POST requests and returns the response body as a UTF-8 string, and declares the
 * server operations that concrete subclasses build on top of those helpers. Four protected helpers
 * differ only in body type (plain string, URL-encoded form, form with an "Android" user agent,
 * multipart) and in timeouts. Each call builds its own DefaultHttpClient, returns the body only on
 * status 200 and null on any other status, aborts and rethrows on any exception, and shuts the
 * client down afterwards in every case. Apart from the log tag, nothing is shared between calls.
 * Seven public non-abstract operations return null until a subclass overrides them.
 */
package com.pridatra.moa.connection;

import android.util.Log;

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
import com.pridatra.moa.model.GetBlogCommentReqData;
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

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 通过HTTP协议和控制服务器进行通信的基类。
 * 派生类的主要工作是：生成请求的JSON数据和解析返回的JSON数据。
 */
public abstract class AbstractMoaConnection {
	/**
	 * Log tag used by all four helpers when the server answers with a status other than 200.
	 */
	private static final String TAG = "AbstractMoaConnection";

	/**
	 * Posts a string body with 10-second connect and read timeouts. A null return means the server
	 * answered with a non-200 status, while network failures and timeouts surface as thrown
	 * exceptions, so callers must handle both outcomes separately.
	 */
	protected String getHttpResponseContent(String url, String data)
			throws ConnectTimeoutException, Exception {
		// The request and client are declared before the try so the catch blocks can abort the
		// request and the finally block can shut the client down.
		HttpPost post = new HttpPost(url);
		String response = null;
		DefaultHttpClient client = null;
		try {
			// Encoding with UTF-8 sends non-ASCII text, such as Chinese characters, as multi-byte
			// UTF-8 rather than a platform default charset.
			StringEntity postData = new StringEntity(data, HTTP.UTF_8);
			post.setEntity(postData);

			// Parameters and client are created fresh on every call, so no connection is reused
			// between requests.
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// Values are milliseconds: 10000 allows 10 s to establish the connection.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);// 设置请求超时
			// The socket timeout limits each wait for incoming data, not the whole transfer, so a
			// slow but steady response can take longer than 10 s; when it fires, the library
			// throws a socket timeout that falls to the generic catch below.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket); // 设置等待数据超时
			client = new DefaultHttpClient(params);
			// Blocks the calling thread for up to the connect plus read timeouts, so callers must
			// run it off the Android main thread, where newer platform levels reject network
			// calls.
			HttpResponse httpResponse = client.execute(post);
			// Only 200 counts as success; any other status, such as 201, 204 or 500, leaves the
			// result null.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = httpResponse.getEntity();
				// UTF-8 is only the fallback: EntityUtils uses the charset from the response's
				// Content-Type when one is present.
				response = EntityUtils.toString(resEntity, HTTP.UTF_8);
			} else {
				Log.e(TAG, "HTTP StatusCode = "
						+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ConnectTimeoutException ex) {// 超时异常后，抛出
			if (post != null) {
				post.abort();
			}
			ex.printStackTrace();
			throw ex;

		} catch (Exception ex) {
			if (post != null) {
				post.abort();
			}
			ex.printStackTrace();
			throw ex;
		} finally {
			// The client is still null if the exception happens before it is constructed, for
			// example while building the entity, hence the check.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	/**
	 * Posts name/value pairs as an application/x-www-form-urlencoded body in UTF-8, with tighter
	 * 5-second timeouts than the other helpers. For example, the pair (name, "a b") is sent as
	 * name=a+b.
	 */
	protected String getHttpResponseContent(String url, List<NameValuePair> data)
			throws ConnectTimeoutException, Exception {
		HttpPost post = new HttpPost(url);
		String response = null;
		DefaultHttpClient client = null;
		try {
			UrlEncodedFormEntity postData = new UrlEncodedFormEntity(data,
					HTTP.UTF_8);
			post.setEntity(postData);
			// Copies the entity's form content type, with its UTF-8 charset, onto the request
			// headers.
			post.addHeader(postData.getContentType());

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// 5000 ms, half the connect and read limits used by the other three helpers.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);// 设置请求超时
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket); // 设置等待数据超时
			client = new DefaultHttpClient(params);
			HttpResponse httpResponse = client.execute(post);
			httpResponse.getStatusLine().getStatusCode();
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = httpResponse.getEntity();
				response = EntityUtils.toString(resEntity, HTTP.UTF_8);
			} else {
				Log.e(TAG, "HTTP StatusCode = "
						+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ConnectTimeoutException ex) {// 超时异常后，抛出
			if (post != null) {
				post.abort();
			}
			ex.printStackTrace();
			throw ex;

		} catch (Exception ex) {
			if (post != null) {
				post.abort();
			}
			ex.printStackTrace();
			throw ex;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	/**
	 * Same form posting as the list-based helper, but with 10-second timeouts and a fixed
	 * User-Agent header.
	 */
	protected String getMobileHttpResponseContent(String url,
			List<NameValuePair> data) throws ConnectTimeoutException, Exception {
		HttpPost post = new HttpPost(url);
		String response = null;
		DefaultHttpClient client = null;
		try {
			UrlEncodedFormEntity postData = new UrlEncodedFormEntity(data,
					HTTP.UTF_8);
			post.setEntity(postData);
			post.addHeader(postData.getContentType());

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// Replaces the client's default User-Agent with the literal "Android" on every request
			// this helper sends.
			HttpProtocolParams
					.setUserAgent(params, "Android");
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);// 设置请求超时
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket); // 设置等待数据超时
			client = new DefaultHttpClient(params);
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = httpResponse.getEntity();
				response = EntityUtils.toString(resEntity, HTTP.UTF_8);
			} else {
				Log.e(TAG, "HTTP StatusCode = "
						+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ConnectTimeoutException ex) {// 超时异常后，抛出
			if (post != null) {
				post.abort();
			}
			ex.printStackTrace();
			throw ex;

		} catch (Exception ex) {
			if (post != null) {
				post.abort();
			}
			ex.printStackTrace();
			throw ex;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	/**
	 * Posts a multipart body that the caller has already assembled, allowing 10 s to connect and
	 * 20 s between data packets while waiting for the reply.
	 */
	protected String getHttpResponseContent(String url, MultipartEntity data)
			throws ConnectTimeoutException, Exception {
		HttpPost post = new HttpPost(url);
		String response = null;
		DefaultHttpClient client = null;
		try {
			post.setEntity(data);

			HttpParams params = new BasicHttpParams();
			// With Expect: 100-continue turned off, the body is sent together with the headers
			// instead of waiting for an interim 100 response, which a server or proxy that never
			// sends one would otherwise stall.
			params.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
					false);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);// 设置请求超时
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket); // 设置等待数据超时
			client = new DefaultHttpClient(params);
			HttpResponse httpResponse = client.execute(post);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = httpResponse.getEntity();
				response = EntityUtils.toString(resEntity, HTTP.UTF_8);
			} else {
				Log.e(TAG, "HTTP StatusCode = "
						+ httpResponse.getStatusLine().getStatusCode());
			}
		} catch (ConnectTimeoutException ex) {// 超时异常后，抛出
			if (post != null) {
				post.abort();
			}
			ex.printStackTrace();
			throw ex;

		} catch (Exception ex) {
			if (post != null) {
				post.abort();
			}
			ex.printStackTrace();
			throw ex;
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return response;
	}

	/**
	 * Every operation declares ConnectTimeoutException alongside Exception; the broader type
	 * already covers it, so the separate name only shows that callers may catch connect timeouts
	 * first.
	 */
	public abstract GetBaseUrlRequestResult getBaseUrl(BaseReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract VersionCheckResult versionCheck(VersionCheckReqData reqData)
			throws ConnectTimeoutException, Exception;

	/**
	 * Registration returns the same result type as login results elsewhere in the model, unlike
	 * the SPMC registration below, which returns a generic SPMC result.
	 */
	public abstract UserLoginResult UserRegister(UserRegReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult changePassword(
			ChangePasswordReqData reqData, boolean modifyPwd)
			throws ConnectTimeoutException, Exception;

	public abstract MyInfoResult getMyInfo(String userId)
			throws ConnectTimeoutException, Exception;

	public abstract AddressBookResult getAddressBook(GetAddressBookReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract UpdateInfo updateInfo(UpdateInfoReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetSimilarCompanyResult GetSimilarCompany(
			GetSimilarCompanyReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract BaseRequestResult addMember(AddMemberReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult ApplyHandle(ApplyHandeReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult addMemberNew(AddMemberReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult PermissionsSetting(
			PermissionsSettingReqData reqData) throws ConnectTimeoutException,
			Exception;

	/**
	 * The flag is a boxed Boolean, unlike the primitive flags on the other operations, so callers
	 * can pass null here.
	 */
	public abstract AddContactResult addContacts(AddContactsReqData reqData,
			Boolean isSingle) throws ConnectTimeoutException, Exception;

	public abstract AddContactResult modifyContacts(AddContactsReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddContactResult deleteContacts(DeleteContactReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetContactsResult getContacts(GetContactsReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetCalenderResult getCalender(GetCalenderReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult getVerificationCode(
			GetVerificationReqData reqData, boolean isRegister)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult CodeVerificationReqData(
			CodeVerificationReqData reqData, boolean isRegister)
			throws ConnectTimeoutException, Exception;

	public abstract GetLinksResult getLinks(GetLinksReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddLinkResult addLink(AddLinkReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult deleteLink(DeleteLinkReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract MemoGetResult getMemo(MemoGetReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddMemoResult addMemo(AddMemoReqData reqData)
			throws ConnectTimeoutException, Exception;

	/**
	 * Declared void, so the only outcome a caller sees directly is whether it throws.
	 */
	public abstract void getTodoCounts(BaseReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult deleteMemo(DeleteMemoReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddMemoResult editMemo(AddMemoReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddTodoResult addTodo(AddTodoReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetTodoResult getTodo(GetTodoReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddTodoResult editTodo(AddTodoReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult deleteTodo(DeleteTodoReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult deleteApproveSetting(
			DeleteApproveSettingReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetApproveSettingResult GetApproveSetting(BaseReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddApproveSettingResult AddApproveSetting(
			AddApproveSettingReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract AddApproveSettingResult UpdateApproveSetting(
			AddApproveSettingReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract GetApproveResult getApprove(GetApproveReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetApproveResult getApproveContent(NewMsgTypeReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddApproveResult addApprove(AddApproveReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddTaskResult addTask(AddTaskReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetNewsBulletinResult getBulletin(
			GetNewsBulletinReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract AddNewsBulletinResult addNewsBulletin(
			NewsBulletinReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract NewsBulletinResult delNewsBulletin(
			DeleteNewsBulletinReqData reqData) throws ConnectTimeoutException,
			Exception;

	/**
	 * Overloaded with the next declaration; Java chooses between them by the static type of the
	 * argument, and each returns a different result type.
	 */
	public abstract GetNewsBulletinResult getNews(GetNewsBulletinReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetNewsListResult getNews(GetNewsListReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract NewsBulletinResult updateNewsBulletin(
			UpdataNewsBulletinReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract AddDailyWorkResult addDailyWork(AddDailyWorkReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract DailyWorkCommentResult commentDailyWork(
			DailyWorkCommentReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract GetDailyWorkResult getDailyWork(GetDailyWorkReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetDailyWorkResult getDailyContent(NewMsgTypeReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetDailyWorkCommentResult getDailyWorkComment(
			GetDailyWorkReqData reqData) throws ConnectTimeoutException,
			Exception;

	/**
	 * Returns a list result typed to task items, whereas getMyApprove below returns the raw list
	 * type.
	 */
	public abstract CommonListResult<TaskItemInfo> getTask(GetTaskReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddTaskResult updateTask(AddTaskReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetApproveHistoryResult getApproveHistory(
			GetApproveReqData reqData) throws ConnectTimeoutException, Exception;

	public abstract GetTaskHistoryResult getTaskHistory(GetTaskReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetApproveHistoryResult updateApproveHistory(
			UpdateApproveReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract GetBlogListResult getBlog(GetBlogListReqData reqData)
			throws ConnectTimeoutException, Exception;

	/**
	 * This abstract overload takes NewMsgTypeReqData; the overload further down that takes
	 * GetBlogContentReqData has a null-returning default.
	 */
	public abstract GetBlogListResult getBlogContent(NewMsgTypeReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetBlogListResult getMyBlog(GetBlogListReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract GetBlogListResult getMyComment(GetBlogListReqData reqData)
			throws ConnectTimeoutException, Exception;

	/**
	 * Returns null unless a subclass overrides it, so callers must check for null before reading
	 * the result.
	 */
	public GetBlogListResult2 getBlog2(GetBlogListReqData2 reqData)
			throws ConnectTimeoutException, Exception {
		return null;
	}

	/**
	 * Overload resolution is by argument type, so passing a GetBlogContentReqData reaches this
	 * default and yields null unless a subclass overrides it.
	 */
	public CommuntiyGetBlogContentResult getBlogContent(
			GetBlogContentReqData reqData) throws ConnectTimeoutException,
			Exception {
		return null;
	}

	/**
	 * Raw-typed list result; returns null unless overridden.
	 */
	public CommonListResult getMyApprove(ApproveListReqData ReqData)
			throws ConnectTimeoutException, Exception {
		return null;
	}

	public abstract DeliverBlogResult deliverBlog(DeliverBlogReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult getBlogTypeInfo(
			GetBlogTypeInfoReqData reqData, boolean isDepartment)
			throws ConnectTimeoutException, Exception;

	public abstract AnswerBlogResult AnswerBlog(AnswerBlogReqData reqData,
			int type) throws ConnectTimeoutException, Exception;

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public CummentDelResult delBlog(CummentDelReqData reqData)
			throws ConnectTimeoutException, Exception {
		return null;
	}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public GetCommentResult getBlogComment2(GetBlogCommentReqData reqData)
			throws ConnectTimeoutException, Exception {
		return null;
	}

	/**
	 * Takes the same request type as the abstract DoComment below but returns a different result
	 * type, and yields null unless overridden.
	 */
	public GetCommentResult DoComment2(DoCommentReqData reqData)
			throws ConnectTimeoutException, Exception {
		return null;
	}

	public abstract GetBlogCommentResult DoComment(DoCommentReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract AddCommunityItemResult addCommunityItemLink(
			CommunityAddItemReqData reqData, int type)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult deleteCommunityItem(
			DeleteCommunityItemReqData reqData, boolean isDepartment)
			throws ConnectTimeoutException, Exception;

	public abstract FileSendResult sendFile(FileSendReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult postRegistrationId(CommonReqData reqData)
			throws ConnectTimeoutException, Exception;

	public abstract BaseRequestResult checkHasPermission(
			GetMyPermissionReqData reqData) throws ConnectTimeoutException,
			Exception;

	public abstract GetPermissionsResult getMyPermissions(
			BaseReqData reqData) throws ConnectTimeoutException, Exception;

	/**
	 * Unlike the abstract versionCheck, this one has a default that returns null, so subclasses do
	 * not have to implement it.
	 */
	public VersionResult versionCheckNew(VersionReqData reqData)
			throws ConnectTimeoutException, Exception {
		return null;
	}

	/**
	 * The type argument of each SPMC result shows which payload to expect: user info here, a
	 * company creation result for SPMCCompanyCreate.
	 */
	public abstract SPMCResponseResult<SPMCResponseResult.UserInfo> SPMCUserRegister(
			UserRegReqData reqData) throws ConnectTimeoutException, Exception;

	/**
	 * Login returns an SPMC result carrying user info rather than the separate login result type
	 * used by UserRegister.
	 */
	public abstract SPMCResponseResult<SPMCResponseResult.UserInfo> loginUser(UserLoginReqData reqData)
			throws ConnectTimeoutException, Exception;

	/**
	 * Registration, company creation and the company list all take the same UserRegReqData request
	 * type.
	 */
	public abstract SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult> SPMCCompanyCreate(
			UserRegReqData reqData) throws ConnectTimeoutException, Exception;

	public abstract SPMCResponseResult<SPMCResponseResult.UserInfo> SPMCGetMyCompanies(
			UserRegReqData reqData) throws ConnectTimeoutException, Exception;

	/**
	 * Unlike its neighbours, this takes the customer id and key code as plain strings rather than a
	 * request object.
	 */
	public abstract SPMCResponseResult<String> SPMCRemoveCompany(
			String customerId, String keyCode)
			throws ConnectTimeoutException, Exception;

	/**
	 * Returns a result typed to staff applications for entering a company.
	 */
	public abstract GetStaffApplyResult getApplyEnterCompany(
			GetStaffApplyReqData reqData) throws ConnectTimeoutException,
			Exception;

	/**
	 * Service ad list of one category (discovery tab); rows are read from the response's "data"
	 * array.
	 */
	public abstract List<AdCategoryResultRow> queryAdList(AdQueryReqData reqData)
			throws ConnectTimeoutException, Exception;
}
