/*
 * The three public calls each build a request body and pass it to post, which sends it
 * synchronously on the shared client and returns the body text. Because execute blocks, callers
 * must run these calls off the main thread. A non-2xx status, a connection failure or a timeout
 * all surface as an IOException.
 */
package com.file.filesmaster.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one OkHttp client that every request of the app goes through.
 */
public class OneInstanceOkHttpClientUtil {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * A single shared client lets every call reuse the same connection pool; connecting may take
	 * 15 s and each read 30 s before the call fails.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	private static String post(String url, RequestBody body) throws IOException {
		Request request = new Request.Builder().url(url).post(body).build();
		// try-with-resources closes the response and frees its connection, even when the status
		// check throws.
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " from " + url);
			}
			// string() reads the whole body into memory and can be called only once per response.
			return response.body().string();
		}
	}

	/** Posts a JSON text and returns the JSON that the server answers. */
	public static String submitJsonGetJson(String json, String url) throws Exception {
		return post(url, RequestBody.create(JSON, json));
	}

	/** Posts the parameters as a form and returns the JSON that the server answers. */
	public static String getJsonByPost(Map<String, String> params, String url) throws Exception {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(entry.getKey(), entry.getValue());
		}
		return post(url, form.build());
	}

	/** Uploads one local file as the part "file" of a multipart form. */
	public static String submitFile(String filePath, String url) throws Exception {
		// OkHttp reads the file only when the request is written, so a missing path fails inside
		// post as an IOException rather than here.
		File file = new File(filePath);
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		return post(url, body);
	}
}
