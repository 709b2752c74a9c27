package com.example.destinationcheckin.httpclient;

/**
 * The project's name for an android-async-http response handler. It is the type NetRequest takes
 * and JsonHttpResponseHandler has; as an interface over loopj's ResponseHandlerInterface it lets
 * JsonHttpResponseHandler keep loopj's JSON handling.
 */
public interface AsyncHttpResponseHandler extends com.loopj.android.http.ResponseHandlerInterface {
}
