package com.telvetia.mt.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web view used to show HTML content and, for writing, as an editor: setContent loads the HTML into an editable
 * body, and getHtml hands back what the body holds then.
 */
public class CommonWebView extends WebView {

    private static final String READ_BODY =
            "(function(){return {html: document.body.innerHTML, length: document.body.innerText.length};})()";

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String html) {
        getSettings().setJavaScriptEnabled(true);
        loadDataWithBaseURL("about:blank", "<html><body contenteditable=\"true\">" + html + "</body></html>",
                "text/html; charset=UTF-8", "utf-8", null);
    }

    /** Reads the body back; the listener gets its HTML and the length of its text. */
    public void getHtml(OnHtmlListener listener) {
        evaluateJavascript(READ_BODY, value -> {
            try {
                JSONObject body = new JSONObject(value);
                listener.onHtml(new OutputHtml(body.optString("html"), body.optInt("length")));
            } catch (JSONException e) {
                listener.onHtml(new OutputHtml("", 0));
            }
        });
    }

    public interface OnHtmlListener {
        void onHtml(OutputHtml html);
    }

    /** The editor's content: its HTML, and the length of its text. */
    public static class OutputHtml {
        public final String html;
        public final int length;

        public OutputHtml(String html, int length) {
            this.html = html;
            this.length = length;
        }
    }
}
