/*
 * Wraps one shared OkHttpClient with static helpers: asynchronous form POST, blocking form POST,
 * multipart upload, streaming download and cancellation by tag. Asynchronous results are posted
 * through a Handler, so callbacks run on a looper thread, not on OkHttp's worker threads. post and
 * postSynchronous first offer every response to an optional global ResponseCommonCallback, which
 * can consume it. Failures carry -1 for transport errors or exceptions, the HTTP status for
 * non-2xx replies, and -100 when post or upload cannot read the body.
 */
package com.lorbera.framework.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lorbera.framework.net.encrypt.AES256Encryption;
import com.lorbera.framework.net.encrypt.Base64Util;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HttpComponent {

	public static final String TAG = "HttpComponent_net";
	/**
	 * A mutable flag. When true, post logs the URL, the parameters as JSON and the response, and
	 * the other methods log their own lines.
	 */
	public static boolean DEBUG_SHOW_LOG = true;
	/**
	 * Only the String overload of postSynchronous reads this flag.
	 */
	public static boolean flagAES = false;
	
	
	/**
	 * Every method sends through this one client, which is what lets cancel(tag) reach calls
	 * started by any of them.
	 */
	private static OkHttpClient mOkHttpClient = new OkHttpClient();
	
	/**
	 * A global hook. When set, post and postSynchronous pass it the status code and body before
	 * their own handling, and a true return stops that handling. upload and download never consult
	 * it.
	 */
	private static ResponseCommonCallback responseCommonCallback;
	
	public static void setResponseCommonCallback(
			ResponseCommonCallback responseCommonCallback) {
		HttpComponent.responseCommonCallback = responseCommonCallback;
	}

	/**
	 * Passes a null tag, so a call started this way cannot be cancelled through cancel(tag).
	 */
	public static void post(String url, final Map<String, Object> param,
			String userAgent, final HttpResponseHandler httpResponse) {
		post(null, url, param, userAgent, httpResponse);
	}

	public static void post(final Object tag, final String url,
			final Map<String, Object> param, String userAgent,
			final HttpResponseHandler httpResponse) {
		FormEncodingBuilder builder = new FormEncodingBuilder();

		// param must not be null here, unlike in upload. Null values are skipped, so they are left
		// out of the form, and every other value is sent as its toString().
		Set<String> keys = param.keySet();
		for (String key : keys) {
			if (param.get(key) == null)
				continue;
			builder.add(key, param.get(key).toString());
		}

		Request.Builder reqBuilder = new Request.Builder();

		reqBuilder.url(url);
		// The User-Agent header is replaced only for a non-empty value; otherwise OkHttp's default
		// header stays.
		if (userAgent != null && userAgent.length() > 0) {
			reqBuilder.removeHeader("User-Agent").addHeader("User-Agent",
					userAgent);
		}
		reqBuilder.post(builder.build());

		if (tag != null)
			reqBuilder.tag(tag);

		Request request = reqBuilder.build();

		// Both timeouts are set to 200 seconds on the shared client, so they also apply to every
		// later call through it, including postSynchronous, upload and download.
		mOkHttpClient.setConnectTimeout(200, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(200, TimeUnit.SECONDS);

		Call call = mOkHttpClient.newCall(request);

		// Bound to the main looper, so httpResponse always runs on the UI thread, whichever thread
		// called post.
		final Handler handler = new Handler(Looper.getMainLooper());
		call.enqueue(new Callback() {

					@Override
					public void onFailure(final Request request, final IOException exception) {

						handler.post(new Runnable() {
							@Override
							public void run() {
								if (DEBUG_SHOW_LOG) {
									Log.d(TAG, url);
									Log.d(TAG, new Gson().toJson(param));
									Log.d(TAG, "response exception : "
											+ exception.getMessage());
								}

								// -1 marks a transport failure such as a timeout or a refused
								// connection, where no HTTP status exists.
								httpResponse.onFailure(-1);
							}
						});
					}

					@Override
					public void onResponse(final Response response)  {
						// The body is read here on OkHttp's worker thread, before posting to the
						// main thread. A read error leaves content null.
						String readContent = null;
						try {
							readContent = response.body().string();
						} catch (IOException e) {
							e.printStackTrace();
						}
						final String content = readContent;
						handler.post(new Runnable() {
							@Override
							public void run() {

								if (DEBUG_SHOW_LOG) {
									Log.d(TAG, url);
									Log.d(TAG, new Gson().toJson(param));
									Log.d(TAG, "code: " + response.code()+" response: " + content);
								}

								// If the global callback returns true, httpResponse is never
								// called for this request, neither success nor failure.
								if (responseCommonCallback != null && responseCommonCallback.onResponse(response.code(), content)) {
									return;
								}
								// For a non-2xx reply only the status reaches the handler, and the
								// body is discarded; for example, a 404 gives onFailure(404).
								if (!response.isSuccessful()) {
									httpResponse.onFailure(response.code());
									return;
								}

								if (content == null) {
									if (DEBUG_SHOW_LOG) {
										Log.d("net", "response is null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
									}

									// -100 marks a 2xx reply whose body could not be read.
									httpResponse.onFailure(-100);
									return;
								}
								httpResponse.onSuccess(content);
							}
						});
					}
				});
	}

	/**
	 * When flagAES is set, data is replaced by the Base64 text of its AES-encrypted bytes, taken
	 * in the platform default charset. If encryption throws, the original text is sent instead.
	 */
	public static SynchronousData postSynchronous(String url, String data, String userAgent){
		if (DEBUG_SHOW_LOG) Log.d("net", url + "?data="+data);
		Map<String, Object> param = new HashMap<>();

		if (flagAES) {
			try {
				data = Base64Util.encode(AES256Encryption.encrypt(data.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The whole payload travels as a single form field named data.
		param.put("data", data);
		return postSynchronous(url, param, userAgent);
	}

	/*****
	 * 同步发送，相应结果在response中。
	 * @param url
	 * @param param
	 * @param userAgent
	 * @return
     */
	public static SynchronousData postSynchronous(String url, Map<String, Object> param, String userAgent){
		return postSynchronous(null, url, param, userAgent);
	}
	
	/**
	 * This blocks until the reply arrives, so it must run off the main thread, where Android
	 * rejects network I/O. It uses whatever timeouts post last set on the shared client.
	 */
	public static SynchronousData postSynchronous(Object tag, final String url, final Map<String, Object> param, String userAgent) {
		SynchronousData data = new SynchronousData();
		FormEncodingBuilder builder = new FormEncodingBuilder();

		Set<String> keys = param.keySet();
		for (String key : keys) {
			if (param.get(key) == null) {
				continue;
			}
			builder.add(key, param.get(key).toString());
		}

		Request.Builder reqBuilder = new Request.Builder();

		reqBuilder.url(url);
		if (userAgent != null && userAgent.length() > 0) {
			reqBuilder.removeHeader("User-Agent").addHeader("User-Agent",
					userAgent);
		}
		reqBuilder.post(builder.build());

		if (tag != null)
			reqBuilder.tag(tag);

		Request request = reqBuilder.build();
		final Call call = mOkHttpClient.newCall(request);

		try {
			Response response = call.execute();
			String content = response.body().string();
			if (DEBUG_SHOW_LOG) {
				Log.d("net", "response : " + content);
			}

			// A response consumed by the global callback is reported with code -1, the same as a
			// thrown exception.
			if (responseCommonCallback != null && responseCommonCallback.onResponse(response.code(), content)) {
				data.setSuccessful(false);
				data.setResponseCode(-1);
				return data;
			}
			// For a non-2xx reply, resultData stays null and responseCode holds the HTTP status.
			if (!response.isSuccessful()) {
				data.setSuccessful(false);
				data.setResponseCode(response.code());
				return data;
			}
			data.setSuccessful(true);
			data.setResultData(content);
		} catch (Exception e) {
			e.printStackTrace();
			data.setSuccessful(false);
			data.setResponseCode(-1);
		}
		return data;
	}

	/*****
	 * 同步请求返回类
     */
	public static class SynchronousData implements Serializable {
		/**
		 * Defaults are false, 0 and null. On success responseCode is never set, so it stays 0.
		 */
		private boolean isSuccessful;
		private int responseCode;
		private String resultData;

		public int getResponseCode() {
			return responseCode;
		}
		public void setResponseCode(int responseCode) {
			this.responseCode = responseCode;
		}

		public String getResultData() {
			return resultData;
		}

		public void setResultData(String resultData) {
			this.resultData = resultData;
		}

		public boolean isSuccessful() {
			return isSuccessful;
		}

		public void setSuccessful(boolean successful) {
			isSuccessful = successful;
		}
	}

	/**
	 * param may be null here. The file is sent as the form part named file, under its own file
	 * name, as application/octet-stream. No tag is set and the global callback is not consulted.
	 */
	public static void upload(String url, Map<String, Object> param,
			File uploadfile, final HttpResponseHandler httpResponse) {
		RequestBody fileBody = RequestBody.create(
				MediaType.parse("application/octet-stream"), uploadfile);
		MultipartBuilder reqBuilder = new MultipartBuilder();
		reqBuilder.type(MultipartBuilder.FORM);
		if (param != null) {
			Set<String> keys = param.keySet();
			for (String key : keys) {
				if (param.get(key) == null)
					continue;

				reqBuilder.addFormDataPart(key, param.get(key).toString());
			}
		}

		reqBuilder.addFormDataPart("file", uploadfile.getName(), fileBody);

		RequestBody requestBody = reqBuilder.build();
		Request request = new Request.Builder().url(url).post(requestBody)
				.build();

		Call call = mOkHttpClient.newCall(request);

		final Handler handler = new Handler(Looper.getMainLooper());
		call.enqueue(new Callback() {

			@Override
			public void onFailure(final Request request, final IOException exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						if (DEBUG_SHOW_LOG) {
							Log.d("net", "response exception : " + exception.getMessage());
						}

						httpResponse.onFailure(-1);
					}
				});
			}

			@Override
			public void onResponse(final Response response){
				String readContent = null;
				try {
					readContent = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String content = readContent;
				handler.post(new Runnable() {
					@Override
					public void run() {

						// The status is checked before the body, so a non-2xx reply is reported by
						// its code even when its body was read.
						if (!response.isSuccessful()) {
							httpResponse.onFailure(response.code());
							return;
						}

						if (content == null) {
							httpResponse.onFailure(-100);
							return;
						}
						httpResponse.onSuccess(content);
					}
				});
			}
		});
	}

	/**
	 * 文件下载
	 * 
	 * @param tag
	 * @param url
	 * @param saveFile
	 * @param downloadCallback
	 */
	public static void download(Object tag, String url, final File saveFile,
			final DownloadCallback downloadCallback) {
		
		Request request = new Request.Builder().tag(tag).url(url).build();
		Call call = mOkHttpClient.newCall(request);

		// The no-argument Handler binds to the calling thread's looper, so download must be called
		// from a thread that has one, and the callbacks arrive on that thread.
		final Handler handler = new Handler();

		call.enqueue(new Callback() {

			@Override
			public void onFailure(Request request, final IOException exception) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (DEBUG_SHOW_LOG) {
							Log.d("net", "response exception : " + exception.getMessage());
						}
						downloadCallback.onFail(exception.getMessage());
					}
				});

			}

			@Override
			public void onResponse(final Response response) throws IOException {
				// A non-2xx reply is a failure: its body is not the file.
				if (!response.isSuccessful()) {
					// Closing the body releases the connection, since nothing else reads it on
					// this path.
					response.body().close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadCallback.onFail("code: " + response.code());
						}
					});
					return;
				}
				InputStream is = null;
				byte[] buff = new byte[2048];

				FileOutputStream fos = null;

				// saveFile must have a parent directory path. Missing directories are created
				// before the file is opened.
				File parent = saveFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}

				try {
					is = response.body().byteStream();
					// contentLength is -1 when the server sends no length, which makes progress
					// stay 0 below.
					final long total = response.body().contentLength();
					long sum = 0;

					fos = new FileOutputStream(saveFile);

					int len = 0;
					while ((len = is.read(buff)) != -1) {
						fos.write(buff, 0, len);
						sum += len;

						// Integer percent from float division. For example, 1024 of 4096 bytes
						// gives 25; 0 while the total is unknown (no content length). One progress
						// callback is posted per 2048-byte read.
						final int progress = total > 0 ? (int) ((sum * 1.0f / total) * 100) : 0;
						final long sumSoFar = sum;

						handler.post(new Runnable() {
							@Override
							public void run() {

								downloadCallback.onProgress(progress, sumSoFar,
										total);
							}
						});
					}

					fos.flush();

					// Posted after every progress runnable on the same handler, so onSuccess is
					// delivered after the last onProgress.
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadCallback.onSuccess(saveFile);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadCallback.onFail(e.getMessage());
						}
					});
				} finally {

					// Both streams are closed even after a failure, and any error on close is
					// ignored.
					if (is != null)
						try {
							is.close();
						} catch (IOException e) {
						}
					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
						}

				}
			}
		});
	}

	/**
	 * Cancels queued and running calls carrying this tag. Calls sent with a null tag, from post
	 * without a tag or from upload, are not affected.
	 */
	public static void cancel(Object tag) {
		mOkHttpClient.cancel(tag);
	}
	
	/**
	 * Return true to mark a response as handled, which stops the per-call handling in post and
	 * postSynchronous.
	 */
	public static interface ResponseCommonCallback {
		boolean onResponse(int code, String data);
	}
	
	public static interface DownloadCallback {
		/**
		 * progress ranges from 0 to 100, or stays 0 when total is -1.
		 */
		void onProgress(int progress, long sum, long total);
		void onSuccess(File file);
		void onFail(String message);
	}
}
