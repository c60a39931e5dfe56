package com.lantazo.contacts.db;

import com.lantazo.messenger.model.ChatMessage;
import com.lantazo.ringlite.App;
import com.lantazo.util.JsonKeys;
import com.lantazo.util.Logger;
import com.lantazo.util.ServerConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uploads a file as a multipart/form-data POST to the URL the caller passes: the session id, the
 * user table id, any extra fields, and the file under "file". Returns the server's JSON reply.
 */
public class FileUploader {

	private static final String BOUNDARY = "----RingUploadBoundary";
	private static final String LINE_END = "\r\n";

	/**
	 * Profile photo: the crop rectangle goes with the image.
	 */
	public static String uploadImageWithSize(String url, String path, int x, int y, int width, int height) {
		return upload(url, path, cropFields(x, y, width, height));
	}

	/**
	 * Cover photo: the crop rectangle goes with the image.
	 */
	public static String uploadImageSpec(String url, String path, int x, int y, int width, int height) {
		return upload(url, path, cropFields(x, y, width, height));
	}

	public static String uploadGroupImage(String url, String path) {
		return upload(url, path, new LinkedHashMap<String, String>());
	}

	/**
	 * Chat media. The message carries the uploaded file's URL as its JSON data and as its file
	 * URL, and delivery status 1 when the server accepted the file (0 otherwise).
	 */
	public static ChatMessage uploadImageCaption(String url, String path) {
		ChatMessage message = new ChatMessage();
		message.setLocalPath(path);
		message.setDeliveryStatus(0);
		try {
			JSONObject response = new JSONObject(upload(url, path, new LinkedHashMap<String, String>()));
			if (response.optBoolean(JsonKeys.SUCCESS)) {
				String fileUrl = response.optString(JsonKeys.MUrl);
				message.setJsonData(fileUrl);
				message.setFileUrl(fileUrl);
				message.setDeliveryStatus(1);
			}
		} catch (Exception e) {
			Logger.error("FileUploader", e);
		}
		return message;
	}

	private static Map<String, String> cropFields(int x, int y, int width, int height) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("x", "" + x);
		fields.put("y", "" + y);
		fields.put("w", "" + width);
		fields.put("h", "" + height);
		return fields;
	}

	/**
	 * Returns the reply body, or a JSON failure with the error text when the upload fails.
	 */
	private static String upload(String url, String path, Map<String, String> fields) {
		HttpURLConnection connection = null;
		try {
			fields.put("sId", ServerConfig.getSessionId());
			fields.put("uId", "" + UserSession.getInstance(App.getAppContext()).getUserTableId());

			File file = new File(path);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			for (Map.Entry<String, String> field : fields.entrySet()) {
				out.writeBytes("--" + BOUNDARY + LINE_END);
				out.writeBytes("Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END + LINE_END);
				out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
				out.writeBytes(LINE_END);
			}
			out.writeBytes("--" + BOUNDARY + LINE_END);
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"");
			out.write(file.getName().getBytes("UTF-8"));
			out.writeBytes("\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
			FileInputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
			out.flush();
			out.close();

			int code = connection.getResponseCode();
			InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (body != null) {
				copy(body, reply);
				body.close();
			}
			Logger.debug("FileUploader", url + " " + code);
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Logger.error("FileUploader", e);
			try {
				return new JSONObject().put(JsonKeys.SUCCESS, false).put(JsonKeys.MESSAGE, "" + e.getMessage()).toString();
			} catch (Exception ignored) {
				return "";
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
}
