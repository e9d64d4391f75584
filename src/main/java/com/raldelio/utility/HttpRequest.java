/*
 * Performs one blocking HTTP GET or POST with the Apache HttpClient and returns the response body
 * as a string. Method and URL are fixed at construction. execute builds a fresh client and sends
 * either a plain GET or a form-encoded POST whose single field, data, carries postData. It shuts
 * the client down before returning. Protocol and I/O failures, as well as any status other than
 * 200, yield an empty string instead of an exception.
 */
package com.raldelio.utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求
 *
 */

public class HttpRequest {
    private String method, url, postData;

    public HttpRequest(String method, String url, String postData) {
        this.method = method;
        this.url = url;
        this.postData = postData;
    }

    /**
     * Leaves postData unset as null, so this form is meant for GET requests.
     */
    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String execute() {
        String result = "";
        DefaultHttpClient client = new DefaultHttpClient();
        // Method names are matched exactly and case-sensitively; any other value sends nothing and
        // returns an empty string.
        if (method.equals("GET")) {
            HttpGet httpget = new HttpGet(url);
            HttpResponse response = null;
            try {
                response = client.execute(httpget);
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // A null response means client.execute threw. Only status 200 is read, so other
            // success codes such as 201 also give an empty result.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                try {
                    result = EntityUtils.toString(response.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (method.equals("POST")) {
            HttpPost httppost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The whole payload travels as one form field named data, URL-encoded as UTF-8, e.g.
            // postData {"a":1} becomes the body data=%7B%22a%22%3A1%7D.
            params.add(new BasicNameValuePair("data", postData));
            HttpResponse response = null;
            try {
                // If the encoding were rejected, the entity stays unset and the POST goes out with
                // no body.
                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                response = client.execute(httppost);
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                try {
                    result = EntityUtils.toString(response.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Releases the client's connections; because a new client is built per call, nothing is
        // reused between executions.
        client.getConnectionManager().shutdown();
        return result;
    }

}
