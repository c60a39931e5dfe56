/*
 * Sends HTTP requests for the sticker market and returns their bodies. executeHttpRequest uses the
 * Apache client and returns the raw body as a string, which is empty on error. retrieveServerData
 * uses HttpURLConnection, reads the body into the class's static fields, and wraps the parsed
 * JSON, the status code and the caller's purpose code in an ApiResponse.
 */
package com.lantazo.stickermarket.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.lantazo.util.Logger;

/**
 * The response fields are static, so they are shared by all instances; retrieveServerData resets them
 * at the start of each call. It locks the class, so the tasks' requests use them one at a time.
 */
public class StickerApiClient {

    static InputStream responseStream = null;
    static JSONObject responseJson = null;
    static String responseText = "";
    private static final String TAG = StickerApiClient.class.getSimpleName();

    /**
     * Method 2 posts params as a form-encoded body, and method 1 appends them as a query string to
     * a GET. Encoding, protocol and I/O errors are swallowed and yield an empty string.
     */
    public String executeHttpRequest(String urlAuth, int method, List<NameValuePair> params) {
        String resultString = "";
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = null;
            if (method == 2) {
                HttpPost httpPost = new HttpPost(urlAuth);
                if (params != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                }
                httpResponse = client.execute(httpPost);
            } else if (method == 1) {
                if (params != null) {
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    urlAuth += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(urlAuth);
                httpResponse = client.execute(httpGet);

            }

            resultString = EntityUtils.toString(httpResponse.getEntity());
        } catch (UnsupportedEncodingException e) {
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // A new client is created per call and its connection manager is shut down in every
            // case, so no connection carries over between calls.
            client.getConnectionManager().shutdown();
        }

        return resultString;

    }

    /**
     * requestType 1 sends GET, 2 sends POST with post_data as the UTF-8 body, and 3 and 4 send
     * POST with no body; any other value keeps HttpURLConnection's default GET. requestPurpose is
     * not sent; it comes back as the ApiResponse's extra.
     */
    public static synchronized ApiResponse retrieveServerData(int requestType, String reqUrl, List<NameValuePair> params, String post_data, int requestPurpose) {
        // Params become a query string for every request type, POSTs included; for example, a=1
        // and b='x y' give '?a=1&b=x+y'.
        if (params != null) {
            String paramString = URLEncodedUtils.format(params, "utf-8");
            reqUrl += "?" + paramString;
        }

        // statusCode stays 0 if the URL is malformed or the connection fails before a response
        // code is read.
        int statusCode = 0;
        // Clearing the static fields first keeps a failed call from returning the previous call's
        // body.
        responseStream = null;
        responseText = "";
        responseJson = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(reqUrl);
            Logger.debug("GetStickerApi", "retrieveServerData>>>" + reqUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The connect and read timeouts are both set.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            // Content-Type is application/json for every type, including the post_data body of
            // type 2.
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Connection", "Close");
            if (requestType == 1) {
                Logger.debug("INCREMENT_COUNTER", " get ");
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                Logger.debug("GetStickerApi", "retrieveServerData>>>statusCode" + urlConnection.getResponseCode());
            } else if (requestType == 2) {
                Logger.debug("INCREMENT_COUNTER", " post ");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                // post_data must be non-null for type 2; the other types ignore it.
                byte[] outputInBytes = post_data.getBytes("UTF-8");
                OutputStream os = urlConnection.getOutputStream();
                os.write(outputInBytes);
                os.close();
                urlConnection.connect();
                int code = urlConnection.getResponseCode();
            } else if (requestType == 3) {
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.connect();
                int code = urlConnection.getResponseCode();
            } else if (requestType == 4) {
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.connect();
                int code = urlConnection.getResponseCode();
            }
            // getResponseCode connects if needed, so this also works for type values that match no
            // branch.
            statusCode = urlConnection.getResponseCode();
            // For an error status, getInputStream throws. responseStream then stays null and no
            // body is read, so only statusCode carries the failure.
            responseStream = urlConnection.getInputStream();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If reading fails, responseText stays empty.
        try {
            // The body is decoded as UTF-8, and each line gets "\n" appended, so the text
            // ends with a newline.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            Logger.debug("INCREMENT_COUNTER", " Start ");

            while ((line = reader.readLine()) != null) {

                sb.append(line + "\n");
                Logger.debug("INCREMENT_COUNTER", " Mid  " + line);
            }
            // The stream is closed here only after a full read; the connection is disconnected
            // below in every case.
            responseStream.close();

            responseText = sb.toString();
            Logger.debug("INCREMENT_COUNTER", " end  " + responseText);

        } catch (Exception e) {
        }

        try {
            // Text that does not parse leaves responseJson null.
            responseJson = new JSONObject(responseText);
        } catch (JSONException e) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // json may be null while statusCode is set; for example, a 404 reply gives null json with
        // statusCode 404.
        return new ApiResponse(responseJson, statusCode, requestPurpose);
    }

}
