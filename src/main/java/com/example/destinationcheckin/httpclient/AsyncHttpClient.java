package com.example.destinationcheckin.httpclient;

/**
 * The project's name for the android-async-http client (com.loopj.android:android-async-http).
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
