/*
 * Shows a privacy page in a WebView, picking the Korean or the English page from the device
 * locale's language. onCreate calls initViews to set url, and onCreateView later loads that url
 * into the WebView. PrivacyWebViewClient keeps link taps inside the same WebView. When the
 * fragment is used as a key listener, onKey turns the back key into a step back through the
 * WebView's history.
 */
package com.telvetia.mt.ui.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvetia.mt.base.BaseFragment;
import com.wemeets.meettalk.yura.R;

public class PersonalSensitiveFragment extends BaseFragment implements View.OnKeyListener {
    private static final String TAG = PersonalSensitiveFragment.class.getSimpleName();

    private String url;
    private WebView webView;

    private class PrivacyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps link taps inside this WebView, so the
            // page is not handed to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // url must be set here, before onCreateView passes it to loadUrl.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_personal_sensitive_fragment, container, false);

        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new PrivacyWebViewClient());

        return view;
    }

    @Override
    protected void initViews() {
        String language = context.getResources().getConfiguration().locale.getLanguage();

        // Only a "ko" language gets the Korean page; every other language, including an unset one,
        // gets the English page.
        if ("ko".equals(language)) {
            url = "http://www.app-site.example/privacy.html";
        } else {
            url = "http://www.app-site.example/privacy_en.html";
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release is handled. When there is no history, false is returned so the host
        // handles the back key.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
            }
        }

        return false;
    }
}
