/*
 * Sends blocking HTTP POST requests with Apache HttpClient and returns the response body as one
 * trimmed string. Each call builds its own client, reads the body line by line, and shuts the
 * client's connection manager down in finally, whether the call succeeded or failed. Any failure
 * is rethrown unchanged through Lombok.sneakyThrow, so checked exceptions such as IOException
 * reach callers without a throws clause. Because the calls block, Android requires them to run off
 * the main thread.
 */
package com.lantazo.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import lombok.Lombok;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class HttpHelper {

    private static int timeoutMillis = 4000;

    public static String postRequest(final String url) {

        BasicHttpParams httpParameters = new BasicHttpParams();
        // Timeouts are in milliseconds: 5000 to open the connection and 30000 while waiting for
        // data.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost(url);
        HttpResponse response;

        try {
            response = client.execute(post);

            InputStream inStream = response.getEntity().getContent();

            // The body is decoded as UTF-8, as the servers write it.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();
            String line = null;

            // readLine drops line endings, so a body of a, newline, b comes back as ab.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            inStream.close();
            return builder.toString().trim();
        } catch (Throwable e) {
            // sneakyThrow throws on its own; the throw keyword only tells the compiler that
            // control does not continue.
            throw Lombok.sneakyThrow(e);
        } finally {
            // Runs after the return value is built, releasing the connection on every path.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Same flow as postRequest, except that params are sent as a form-encoded body.
     */
    public static String postFormRequest(final String url, List<NameValuePair> params) {

        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30000);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost(url);
        HttpResponse response;

        try {
            // The form parameters are encoded as UTF-8, and the response is read as UTF-8.
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            response = client.execute(post);

            InputStream in = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            in.close();
            return builder.toString().trim();
        } catch (Throwable e) {
            throw Lombok.sneakyThrow(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
