package com.example.destinationcheckin.httpclient;

/**
 * The project's name for android-async-http's request parameters.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	private static final long serialVersionUID = 1L;

	public RequestParams() {
		super();
	}

	public RequestParams(String key, String value) {
		super(key, value);
	}
}
