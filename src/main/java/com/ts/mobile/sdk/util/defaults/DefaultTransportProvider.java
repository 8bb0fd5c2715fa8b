/*
 * Sends the SDK's transport requests with OkHttp and turns each outcome into a PromiseFuture.
 * sendRequest builds the OkHttp request from the method, URL, headers and JSON body, enqueues it,
 * and returns the promise at once. OkHttp's callback thread then copies the status, body and
 * headers into an HttpResponse. The promise is completed or rejected through a Handler on the main
 * looper, so listeners run there. Request-building errors and I/O errors both go through fail,
 * which logs the exception and rejects with a Communication error.
 */
package com.ts.mobile.sdk.util.defaults;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.sdk.TransportProvider;
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.sdk.TransportResponse;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's requests over HTTP(S) with OkHttp, off the main thread. Every promise settles on
 * the main looper: with the response, whatever its status, or with a Communication error when no
 * response arrives.
 */
public class DefaultTransportProvider implements TransportProvider
{
	private static final String TAG = DefaultTransportProvider.class.getName();
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * One client serves every request, so all calls share its connection pool and dispatcher
	 * threads.
	 */
	private final OkHttpClient mClient = new OkHttpClient();
	/**
	 * OkHttp callbacks arrive on its worker threads; this handler moves every settlement onto the
	 * main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	@Override
	public PromiseFuture<TransportResponse, AuthenticationError> sendRequest(TransportRequest request)
	{
		final PromiseFuture<TransportResponse, AuthenticationError> promise = new PromiseFuture<>();
		// A null method means GET. Other methods are uppercased with a fixed locale, so the
		// GET/HEAD test below and OkHttp's method check do not depend on the device language; for
		// example "post" becomes "POST".
		final String method = request.getMethod() == null ? "GET" : request.getMethod().toUpperCase(Locale.US);
		try {
			Request.Builder builder = new Request.Builder().url(request.getUrl());
			if (request.getHeaders() != null) {
				for (TransportHeader header : request.getHeaders()) {
					// addHeader keeps repeated names as separate headers instead of replacing the
					// earlier value.
					builder.addHeader(header.getName(), header.getValue());
				}
			}
			// GET and HEAD carry no body; the other methods send the JSON body, empty if none was given.
			RequestBody body = "GET".equals(method) || "HEAD".equals(method) ? null
					: RequestBody.create(JSON, request.getBodyJson() == null ? "" : request.getBodyJson());
			// OkHttp throws IllegalArgumentException here for a method and body combination it
			// rejects, and url() throws it for a malformed URL; the catch below turns either into
			// a rejection.
			builder.method(method, body);

			mClient.newCall(builder.build()).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					fail(promise, e);
				}

				@Override
				public void onResponse(Call call, Response response)
				{
					try {
						// The body is read fully into a string on the callback thread before
						// posting. Any HTTP status completes the promise, so a 404 or a 500 is a
						// response, not a rejection.
						final TransportResponse transportResponse = new HttpResponse(response.code(), method, response.body().string(), response.headers());
						mMainHandler.post(() -> promise.complete(transportResponse));
					} catch (IOException e) {
						fail(promise, e);
					} finally {
						// Closing in finally releases the connection even when reading the body
						// threw.
						response.close();
					}
				}
			});
		} catch (IllegalArgumentException e) {
			// A malformed URL, header or method.
			fail(promise, e);
		}
		// Returned before the request finishes; the promise settles later, on the main looper.
		return promise;
	}

	private void fail(final PromiseFuture<TransportResponse, AuthenticationError> promise, Exception e)
	{
		Log.e(TAG, "request failed", e);
		// The exception's message becomes the error text; the stack trace goes only to the log.
		final AuthenticationError error = new AuthenticationErrorImpl(AuthenticationErrorCode.Communication, e.getMessage());
		// Posted like completion, so listeners run on the main thread even when the failure
		// happened inside sendRequest itself.
		mMainHandler.post(() -> promise.reject(error));
	}

	private static class HttpHeader extends TransportHeader
	{
		HttpHeader(String name, String value)
		{
			setName(name);
			setValue(value);
		}
	}

	/**
	 * Copies OkHttp's headers by index, which keeps duplicate names and their order.
	 */
	private static class HttpResponse extends TransportResponse
	{
		HttpResponse(int status, String method, String bodyJson, Headers headers)
		{
			setStatus(status);
			setMethod(method);
			setBodyJson(bodyJson);
			List<TransportHeader> list = new ArrayList<>();
			for (int i = 0; i < headers.size(); i++) {
				list.add(new HttpHeader(headers.name(i), headers.value(i)));
			}
			setHeaders(list);
		}
	}
}
