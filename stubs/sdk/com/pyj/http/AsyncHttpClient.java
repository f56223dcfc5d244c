package com.pyj.http;

// Stands in for the com.pyj framework's HTTP client (not published): loopj's client does the work.
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
