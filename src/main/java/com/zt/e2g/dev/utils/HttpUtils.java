/*
 * Blocking HTTP client over HttpURLConnection: each public method opens a connection through open,
 * which sets a 7 s connect timeout and a 15 s read timeout, writes any body, then reads the whole
 * reply through read as trimmed text. Failures never throw out of these methods; they return the
 * strings "err|" or "连接失败" instead, so callers must compare the result against them. Every call
 * blocks the calling thread until the reply is read or a timeout fires.
 */
package com.zt.e2g.dev.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 描述：网络请求。出错时 sendPostMessage 返回 "err|"，sendGet 返回 "连接失败"
 */
public class HttpUtils {

	private static final String BOUNDARY = "----ztFormBoundary";

	/** 以 POST 方式提交参数（已拼好的 k=v&k=v），返回服务器的应答 */
	public static String sendPostMessage(String path, String params, String encode) {
		try {
			HttpURLConnection conn = open(path);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The charset named in this header is the same encode used for the body bytes and for
			// decoding the reply.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes(encode));
			out.close();
			// Any status other than 200, such as a redirect or a 500, falls through to "err|"
			// without reading the body.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return read(conn.getInputStream(), encode);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "err|";
	}

	/** 以 GET 方式请求 */
	public static String sendGet(String path) {
		try {
			// 地址里未转义的中文像设备上的网络栈一样转义后再请求；已转义的 %XX 原样保留
			HttpURLConnection conn = open(new URI(path).toASCIIString());
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return read(conn.getInputStream(), "UTF-8");
			}
		} catch (IOException | URISyntaxException e) {
			e.printStackTrace();
		}
		return "连接失败";
	}

	/** 上传一个文件（multipart/form-data，字段 img） */
	public static String uploadFiles(String filePath, String path, String fileName) {
		try {
			HttpURLConnection conn = open(path);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The part names the form field img and keeps only the last path segment of fileName,
			// e.g. "/sdcard/a/b.jpg" becomes filename="b.jpg"; the uploaded bytes come from
			// filePath.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\""
					+ new File(fileName).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(filePath);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// The status code is not checked here; for a status of 400 or above getInputStream
			// throws IOException, which returns "err|".
			return read(conn.getInputStream(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "err|";
	}

	private static HttpURLConnection open(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(7000);
		conn.setReadTimeout(15000);
		return conn;
	}

	private static String read(InputStream in, String encode) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		// trim removes leading and trailing whitespace such as a final newline, so replies can be
		// compared with literal strings.
		return out.toString(encode).trim();
	}
}
