/** Stand-in for xUtils 2's RequestParams: body, file, query-string and header params of a request (own code, called members only). */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final String charset;
	// body values are String or File, in the order added
	private final List<String> bodyNames = new ArrayList<String>();
	private final List<Object> bodyValues = new ArrayList<Object>();
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> headers = new ArrayList<String[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset == null ? "UTF-8" : charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyNames.add(name);
		bodyValues.add(value == null ? "" : value);
	}

	/** A file makes the body multipart/form-data; a null file is sent as an empty value. */
	public void addBodyParameter(String name, File file) {
		bodyNames.add(name);
		bodyValues.add(file == null ? (Object) "" : file);
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value == null ? "" : value });
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** The url with the query-string params appended, URL-encoded in this charset. */
	public String appendQueryTo(String url) throws IOException {
		if (queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') >= 0 ? '&' : '?');
		encodePairs(sb, queryParams);
		return sb.toString();
	}

	/** Sets the headers and, if withBody, writes the body (form-urlencoded, multipart with any file, else empty). */
	public void writeTo(HttpURLConnection conn, boolean withBody) throws IOException {
		for (String[] h : headers) {
			conn.addRequestProperty(h[0], h[1]);
		}
		if (!withBody) {
			return;
		}
		byte[] body = new byte[0];
		if (!bodyNames.isEmpty()) {
			boolean multipart = false;
			for (Object v : bodyValues) {
				if (v instanceof File) {
					multipart = true;
				}
			}
			if (multipart) {
				String boundary = "----xu" + Long.toHexString(System.nanoTime());
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipartBody(boundary);
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				List<String[]> pairs = new ArrayList<String[]>();
				for (int i = 0; i < bodyNames.size(); i++) {
					pairs.add(new String[] { bodyNames.get(i), (String) bodyValues.get(i) });
				}
				StringBuilder sb = new StringBuilder();
				encodePairs(sb, pairs);
				body = sb.toString().getBytes(charset);
			}
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}

	private void encodePairs(StringBuilder sb, List<String[]> pairs) throws IOException {
		for (int i = 0; i < pairs.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pairs.get(i)[0], charset)).append('=')
					.append(URLEncoder.encode(pairs.get(i)[1], charset));
		}
	}

	private byte[] multipartBody(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < bodyNames.size(); i++) {
			Object v = bodyValues.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(bodyNames.get(i)).append('"');
			if (v instanceof File) {
				head.append("; filename=\"").append(((File) v).getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes(charset));
				// The whole file is read into memory, where the SDK's multipart entity streams it.
				out.write(Files.readAllBytes(((File) v).toPath()));
			} else {
				head.append("\r\nContent-Type: text/plain; charset=").append(charset).append("\r\n\r\n");
				head.append((String) v);
				out.write(head.toString().getBytes(charset));
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
		return out.toByteArray();
	}
}
