/*
 * Shows the installed app version and, when an update is available, the latest version with an
 * enabled update button. The constructor creates the VersionHandler, onCreateView binds the views
 * it will write to, and onActivityCreated then sends the version check whose response is handled
 * there. That response refreshes the views and calls loadVersionPage, which opens a web page with
 * encoded user and device parameters. The page is kept aligned under the native version header.
 * The update button launches UpdateAgentActivity with the stored download URL under request 6403,
 * and returning from it deletes the downloaded package file.
 */
package com.telvetia.mt.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.protocol.COMMTasRequester;
import com.telvetia.mt.protocol.comm.CMAPPVER0Requester;
import com.telvetia.mt.ui.component.UpdateAgentActivity;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.utils.widget.CommonWebView;
import com.wemeets.meettalk.yura.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SettingsVersionInfoFragment extends BaseFragment implements View.OnClickListener {
    static final String TAG = SettingsVersionInfoActivity.class.getSimpleName();

    /**
     * Reevaluated both when the view is built and on each update click, because the handler may
     * store a newer version in between.
     */
    private boolean updateAvailable = false;

    TextView currentVersionText = null;
    LinearLayout newVersionLayout = null;
    TextView newVersionText = null;
    Button updateButton = null;
    private CommonWebView webView;

    public SettingsVersionInfoFragment() {
        // The handler is created in the constructor, so it exists before initViews passes it to
        // the version check request.
        handler = new VersionHandler(this);
    }

    /**
     * This runs after onCreateView, so the views VersionHandler writes to already exist when the
     * version check is sent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Same code as the startActivityForResult call in onClick. The downloaded "MT.apk" is
            // removed whatever the result code.
            case 6403:
                FileUtils2.deleteFileIn(AppConfig.Defaults.StoragePaths.downloadDir, "MT.apk");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            Intent intent = getActivity().getIntent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (v.getId() == R.id.update_btn) {
            // Rechecked at click time, so a version stored by the handler after the view was built
            // is taken into account.
            updateAvailable = com.telvetia.mt.util.FileUtils2.isUpdateAvailable(context);

            if (!updateAvailable) {
                dialogManager.showMessage(context.getResources().getString(R.string.latest_version), context.getResources().getString(R.string.confirm));
            } else {
                Intent i = new Intent(context, UpdateAgentActivity.class);
                String download_url = userSession.getBinaryDownloadUrl();
                // UpdateAgentActivity receives the download URL under the "DOWNURL" extra, taken
                // from what the handler last stored in the session.
                i.putExtra("DOWNURL", download_url);
                startActivityForResult(i, 6403);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String currentVersion = AppInfo.getVersionName(context);
        updateAvailable = com.telvetia.mt.util.FileUtils2.isUpdateAvailable(context);

        View v = inflater.inflate(R.layout.settings_versioninfo_fragment, container, false);

        ((TextView) v.findViewById(R.id.title_name)).setText(R.string.version_info);
        v.findViewById(R.id.back_btn).setOnClickListener(this);

        currentVersionText = v.findViewById(R.id.this_version_text);
        currentVersionText.setText(currentVersion);

        newVersionLayout = v.findViewById(R.id.new_version_layer);
        newVersionText = v.findViewById(R.id.new_verstion_text);
        updateButton = v.findViewById(R.id.update_btn);
        updateButton.setOnClickListener(this);

        // Initial state from whatever the session already holds; the handler repeats this check
        // after the server responds.
        if (!updateAvailable) {
            newVersionLayout.setVisibility(View.GONE);
            updateButton.setText(R.string.new_version_comment);
            updateButton.setEnabled(false);
        } else {
            String newVersion = userSession.getLatestBinaryVersion();
            newVersionLayout.setVisibility(View.VISIBLE);
            newVersionText.setText(newVersion);
            updateButton.setEnabled(true);
        }

        String buildDate = "";
        TextView buildDateTextView = v.findViewById(R.id.buildDate);
        // Formats a fixed millisecond literal with the pattern yyyyMMddHHmmss in the default time
        // zone and locale. The label is left empty if formatting throws.
        try {
            buildDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Long.parseLong("1739256094625")));
        } catch (Exception e) {
            buildDate = "";
        }
        buildDateTextView.setText(buildDate);

        webView = v.findViewById(R.id.webview);

        return v;
    }

    @Override
    protected void initViews() {
        requestVersionCheck();
    }

    /**
     * The requester is given this fragment's handler, which is where VersionHandler reads the
     * result. makeTasRequest prepares the request before sendRequest dispatches it.
     */
    private void requestVersionCheck() {
        COMMTasRequester tasRequest = new CMAPPVER0Requester(context, this.handler);
        tasRequest.makeTasRequest();
        sendRequest(tasRequest);
    }

    final void loadVersionPage() {
        // Keep the page hidden until loaded, then pad its top by the native version header's height
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                // The fragment may have lost its view by the time the page finishes, so the
                // padding step is skipped when the view is gone.
                if (getView() != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            View root = getView();
                            // Checked again inside the posted task, because the view can be
                            // destroyed between posting and running it.
                            if (root == null) {
                                return;
                            }
                            View layout = root.findViewById(R.id.version_layout);
                            // Converts the header height from device pixels to page CSS pixels.
                            // For example, a 150 px header at scale 2.0 gives 75px of top padding,
                            // so the page content starts below the header.
                            float height = layout.getHeight() / view.getScale();

                            Logger.log(TAG, "onPageFinished, height:" + height + ", view.getScale() : " + view.getScale());
                            webView.loadUrl("javascript:(function(){ document.body.style.paddingTop = '" + height + "px'})();");
                        }
                    });
                }
            }
        });

        // OnScrollChangeListener exists only from API 23, so on older devices the header stays in
        // place while the page scrolls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (getView() != null) {
                        View layout = getView().findViewById(R.id.version_layout);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
                        // A negative top margin moves the header up in step with the page. For
                        // example, scrollY 40 gives topMargin -40, so the header scrolls away
                        // together with the content.
                        params.topMargin = -scrollY;
                        layout.setLayoutParams(params);
                    }
                }
            });
        }

        Map<String, Object> params = new HashMap<>();
        params.put("ver", AppInfo.getVersionName(requireContext())); // APP VER
        params.put("groupCoCd", userSession.getGroupCode()); // ORG CD
        params.put("userIdnfr", userSession.getUserIdNfr()); // USER ID
        params.put("deviceIdnfr", userSession.getDeviceIdNfr()); // DEVICE ID
        // Formatted as time zone ID, '&', then language code, for example "Europe/Paris&fr".
        params.put("locale", TimeZone.getDefault().getID() + "&" + Locale.getDefault().getLanguage());

        Gson gson = new Gson();
        // The map is serialized to JSON with Gson, then Base64-encoded with NO_WRAP so the whole
        // parameter is a single line with no newlines inside the URL.
        String param = Base64.encodeToString(gson.toJson(params).getBytes(), Base64.NO_WRAP);
        webView.loadUrl(AppConfig.UploadUrls.dashboardUpdateUrl(param));
    }
}
