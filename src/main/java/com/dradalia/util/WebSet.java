package com.dradalia.util;

import android.webkit.WebSettings;

import com.dradalia.Myapplication;

/**
 * Common WebView settings.
 */
public class WebSet {

    /**
     * Sends the app's user agent (which ends in "dradalia/<version>") and enables JavaScript.
     */
    public static void setUseragent(WebSettings settings) {
        settings.setUserAgentString(Myapplication.getApp().getUserAgentStr());
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Settings for showing a mobile web page: JavaScript and DOM storage on, the page fitted to the
     * screen width, UTF-8 text.
     */
    public static void webSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * Wraps an HTML fragment (e.g. a product description) in a page whose images and tables are
     * scaled to the screen width. A null fragment gives an empty page.
     */
    public static String getHtmlContent(String body) {
        return "<html><head>"
                + "<meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}table{max-width:100%;}body{margin:8px;word-wrap:break-word;}</style>"
                + "</head><body>"
                + (body == null ? "" : body)
                + "</body></html>";
    }
}
