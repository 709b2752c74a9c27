package com.example.destinationcheckin.httpclient;

/**
 * The project's name for android-async-http's JSON response handler: onSuccess(int, Header[],
 * JSONObject), onFailure(int, Header[], Throwable, JSONObject), onStart() and onFinish() are
 * loopj's.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler
		implements AsyncHttpResponseHandler {
}
