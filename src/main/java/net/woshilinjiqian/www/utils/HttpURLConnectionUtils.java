package net.woshilinjiqian.www.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; run them on a worker thread.
 */
public class HttpURLConnectionUtils {

	private static final int TIMEOUT = 15000;

	/**
	 * POSTs the JSON text.
	 *
	 * @return the reply body, or null on any failure
	 */
	public String postJSON(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.sf("postJSON " + url + " code=" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			LogUtils.sf("postJSON " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Prepares a download of url to the file path; startDownload runs it. */
	public DownloadHandler downloadFile(String url, String path, HttpCallBack callBack) {
		return new DownloadHandler(url, path, callBack);
	}

	public interface HttpCallBack {
		void start();

		/** Called after each block; total is -1 when the server gives no length. */
		void current(long total, long current);

		void finish(File file);

		void failure();

		void cancel();
	}

	public static class DownloadHandler {
		private final String mUrl;
		private final String mPath;
		private final HttpCallBack mCallBack;
		private volatile boolean mCancel = false;
		private volatile HttpURLConnection mConn;

		DownloadHandler(String url, String path, HttpCallBack callBack) {
			this.mUrl = url;
			this.mPath = path;
			this.mCallBack = callBack;
		}

		/** Blocks until the file is written, the transfer fails or it is cancelled. */
		public void startDownload() {
			File file = new File(mPath);
			InputStream in = null;
			OutputStream out = null;
			mCallBack.start();
			try {
				mConn = (HttpURLConnection) new URL(mUrl).openConnection();
				mConn.setConnectTimeout(TIMEOUT);
				mConn.setReadTimeout(TIMEOUT);
				if (!mCancel && mConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("code=" + mConn.getResponseCode());
				}
				long total = mConn.getContentLength();
				long current = 0;
				if (!mCancel) {
					in = mConn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while (!mCancel && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						mCallBack.current(total, current);
					}
					out.close();
					out = null;
				}
				if (mCancel) {
					file.delete();
					mCallBack.cancel();
				} else {
					mCallBack.finish(file);
				}
			} catch (IOException e) {
				LogUtils.sf("download " + mUrl + " failed: " + e);
				file.delete();
				if (mCancel) {
					mCallBack.cancel();
				} else {
					mCallBack.failure();
				}
			} finally {
				close(in);
				close(out);
				if (mConn != null) {
					mConn.disconnect();
				}
			}
		}

		/** Stops the transfer from any thread; the download thread then reports cancel(). */
		public void cancelDownload() {
			mCancel = true;
			HttpURLConnection conn = mConn;
			if (conn != null) {
				conn.disconnect();
			}
		}

		private static void close(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					// nothing left to do with it
				}
			}
		}
	}
}
