/*
 * Each call reads the okul.api property, opens one HttpURLConnection with 15-second connect and
 * read limits, and writes a form body only when method is POST. It then reads the whole reply into
 * memory, decodes it as UTF-8 and parses it as a single JSON object. A network error, an HTTP
 * error status or a reply that is not a JSON object all end in the same null result.
 */
package com.dallarix.ilgiokullari;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the school API's calls for Functions. makeServiceCall posts the pairs as an url-encoded
 * form and hands the answer back as a JSONObject, or null when the call or the parse fails. The
 * JVM property okul.api, when set, replaces the scheme, host and port of every address.
 */
public class JSONParser {

    /**
     * Any other method value skips the body, so the connection keeps HttpURLConnection's default
     * GET request.
     */
    public static final int POST = 2;

    public JSONObject makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            // The property is read on every call, so setting it while the program runs changes the
            // very next request.
            String api = System.getProperty("okul.api");
            URL adres = new URL(url);
            if (api != null && !api.isEmpty()) {
                // getFile keeps the path and the query, and the property is used as a plain
                // prefix, so it may carry a path of its own: a prefix ending in "/yok" turns a
                // request for "/giris?x=1" into "/yok/giris?x=1" on the new host.
                adres = new URL(api + adres.getFile());
            }
            HttpURLConnection connection = (HttpURLConnection) adres.openConnection();
            // A timeout surfaces as an IOException, so it is caught below and gives null like any
            // other network failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == POST) {
                StringBuilder form = new StringBuilder();
                // Pairs are joined with '&' in list order. An empty list sends an empty body.
                for (NameValuePair pair : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // URLEncoder encodes names and values as form data: a space becomes '+' and
                    // non-ASCII letters become percent-encoded UTF-8 bytes.
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                // setDoOutput must be set before getOutputStream is called, or the connection
                // refuses to give a body stream.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Closing the stream ends the body before the reply is requested.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For an HTTP error status getInputStream throws, so an error page is never parsed and
            // the call returns null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                // Disconnect sits in finally so the connection is released even when reading fails
                // part way.
                connection.disconnect();
            }
            // A top-level array or plain text throws JSONException here. Only a JSON object yields
            // a result.
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // Both failure kinds are only printed. Callers must handle the null.
            e.printStackTrace();
            return null;
        }
    }
}
