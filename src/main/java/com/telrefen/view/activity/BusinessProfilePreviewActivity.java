/*
 * Shows a business profile page in a WebView and offers the profile's PDF for opening elsewhere.
 * onCreate reads url, from and pdfUrl from the intent extras, enables JavaScript and file/content
 * access, and loads the page, adding an Authorization header from stored preferences only when
 * from is present. MyBrowser keeps navigation inside the WebView except for mailto, tel and
 * messaging-share links, which are sent to other apps as intents, with whatsapp building the last
 * kind. The download icon passes pdfUrl to whatever app handles ACTION_VIEW.
 */
package com.telrefen.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusinessProfilePreviewActivity extends AppCompatActivity {
    @Nullable
    private String pdfUrl = "";

    @Nullable
    public final String getPdfUrl() {
        return pdfUrl;
    }

    public final void setPdfUrl(@Nullable String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_profile_preview);

        // url is required: with no intent or no extras, every value here is null and the
        // requireNonNull on url below throws.
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        String url = extras != null ? extras.getString("url") : null;
        String from = extras != null ? extras.getString("from") : null;
        pdfUrl = extras != null ? extras.getString("pdfUrl") : null;

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new MyBrowser(BusinessProfilePreviewActivity.this));

        // Only the presence of from matters, not its value. When present, the stored user token is
        // sent as Authorization, and a null token throws. The header goes only with this first
        // load, because later navigations call loadUrl without it.
        if (from != null) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authorization", Objects.requireNonNull(new PrefsUtils(this).getUserToken()));
            webView.loadUrl(Objects.requireNonNull(url), extraHeaders);
        } else {
            webView.loadUrl(Objects.requireNonNull(url));
        }

        // the preview requires a PDF URL extra
        Objects.requireNonNull(pdfUrl);

        onViewClick();
    }

    private void onViewClick() {
        findViewById(R.id.imgBack).setOnClickListener(view -> onBackPressed());
        // pdfUrl is parsed when the icon is tapped, and the chosen app decides how to open it.
        // startActivity throws if no app handles the intent.
        findViewById(R.id.imgDownloadPdf).setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(pdfUrl));
            startActivity(intent);
        });
    }

    public static final class MyBrowser extends WebViewClient {
        @NotNull
        private final BusinessProfilePreviewActivity activity;

        public MyBrowser(@NotNull BusinessProfilePreviewActivity activity) {
            this.activity = activity;
        }

        @NotNull
        public final BusinessProfilePreviewActivity getActivity() {
            return activity;
        }

        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(
                @Nullable WebView view,
                @Nullable WebResourceRequest request
        ) {
            // Passes every resource request through unchanged.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(@NotNull WebView view, @Nullable String url) {
            Log.e("urlurl", ":" + url);

            // Matching uses contains, so a scheme anywhere in the URL counts. For "mailto:x",
            // splitting on ":" gives ["mailto","x"] and "x" becomes the recipient. For "mailto:",
            // the -1 limit keeps the trailing empty part, so the recipient is "". The intent's
            // data stays the bare mailto: scheme.
            if (url != null && url.contains("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));

                String[] to = url.split(":", -1);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to[1]});
                intent.putExtra(Intent.EXTRA_SUBJECT, "");

                activity.startActivity(intent);
            } else if (url != null && url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                activity.startActivity(intent);
            } else if (url != null && url.contains("https://api.whatsapp.com/send/")) {
                // The phone query parameter is required: a link without one throws in
                // requireNonNull.
                Uri uri = Uri.parse(url);
                String phone = uri.getQueryParameter("phone");
                activity.whatsapp(
                        activity,
                        Objects.requireNonNull(phone)
                );
            } else {
                view.loadUrl(Objects.requireNonNull(url));
            }
            // Returning true tells the WebView that the app handled every URL itself, which is why
            // the else branch has to load ordinary links explicitly.
            return true;
        }
    }

    @SuppressLint("NewApi")
    public final void whatsapp(@NotNull Activity activity, @NotNull String phone) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(
                    new ComponentName(
                            "com.whatsapp",
                            "com.whatsapp.Conversation"
                    )
            );
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            sendIntent.putExtra("jid", phone + "@s.whatsapp.net");
            sendIntent.setPackage("com.whatsapp");
            activity.startActivity(sendIntent);
        } catch (Exception ex) {
            Toast.makeText(activity, "whatsapp not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
