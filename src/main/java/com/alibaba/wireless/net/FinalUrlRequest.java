/*
 * Requests a url with automatic redirects off, following each 3xx Location by hand for at most
 * five requests, and returns the url where a non-redirect status or a missing Location ends the
 * chain.
 */
package com.alibaba.wireless.net;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows a url's redirects and gives the url they end at (null if it could not be reached).
 */
public class FinalUrlRequest {

    private static final int MAX_REDIRECTS = 5;

    public String requestFinalUrl(String url) {
        String current = url;
        try {
            for (int i = 0; i < MAX_REDIRECTS; i++) {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (code < 300 || code >= 400 || location == null) {
                    return current;
                }
                // Relative locations resolve against the current url: path /a/b with Location ../c
                // gives /c on the same host.
                current = new URL(new URL(current), location).toString();
            }
            return current;
        } catch (Exception e) {
            return null;
        }
    }
}
