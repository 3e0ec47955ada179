/*
 * Helpers to turn HTML into styled text, to load HTML into a WebView, and to strip img elements or
 * uppercase STYLE blocks from markup. fromHtml uses HtmlListTagHandler for list and rule tags, and
 * loadHtmlWithStyle removes images when the app preference forbids downloads.
 */
package com.telvetia.mt.utils.html;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvetia.mt.preferences.AppPreferences;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils
{
    public static Spannable fromHtml(String html)
    {
        // API 24 and above take the flag-based overload in legacy mode; older versions use the
        // overload without flags. Each call builds a new tag handler, so list numbering never
        // carries over between calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return (Spannable) Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, new HtmlListTagHandler());
        }
        else
        {
            return (Spannable) Html.fromHtml(html, null, new HtmlListTagHandler());
        }
    }

    public static void loadHtml(WebView webView, String html)
    {
        loadHtmlWithStyle(webView, "#000000", html);
    }

    public static void loadHtmlWithStyle(WebView webView, String color, String html)
    {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // style 재설정 시
        @SuppressWarnings("unused")
        String data = "<HTML>\n" + "<STYLE type=text/css></STYLE>"
                + "<meta name=\"viewport\" content=\"width=device-width, " + "initial-scale=1.0, maximum-scale=1\">\n" + "<BODY>" + html
                + "</BODY></HTML>";

        // Images are dropped when isDownloadPermitted is false, so the WebView gets no img
        // elements to load.
        if (!AppPreferences.getInstance().isDownloadPermitted()) {
            html = stripImages(html);
        }
        
        // The html string is loaded as is, with about:blank as the base for relative URLs.
        webView.loadDataWithBaseURL("about:blank", html, "text/html; charset=UTF-8", "utf-8", null);
    }

    public static String stripImages(String html)
    {
        try
        {
            Document jsoupDoc = Jsoup.parse(html);

            // Remove every img element found in the body
            Iterator<Element> images = jsoupDoc.body().select("img").iterator();
            while (images.hasNext())
            {
                images.next().remove();
            }

            // jsoup's html() returns a whole document with html, head and body wrappers, even when
            // the input was a fragment.
            return jsoupDoc.html();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // On any parse error the input comes back unchanged.
        return html;
    }
    
    public static String removeStyleTags(String s) {
        // Matches only uppercase STYLE tags on one line (no DOTALL) and is greedy:
        // "<STYLE>a</STYLE>x<STYLE>b</STYLE>" becomes an empty string.
        Pattern p = Pattern.compile("<STYLE[^>]*>.*</STYLE>", Pattern.COMMENTS);
        Matcher matcher = p.matcher(s);
        return matcher.replaceAll("");
    }    
}
