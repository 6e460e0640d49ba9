/*
 * Issues a plain GET with HttpURLConnection and collects the body as UTF-8 text, line by line.
 */
package com.draletra.iptv.app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HTTPDataHandler {

    /** The body that a GET of the URL is answered with, or null when it fails or is not answered with 200. */
    public String GetHTTPData(String urlString) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
            // getResponseCode() sends the request. Any status but 200, unfollowed redirects
            // included, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder body = new StringBuilder();
            // readLine drops each line end and \n is appended instead, so \r\n becomes \n and a
            // non-empty body always ends with \n.
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            return null;
        }
    }
}
