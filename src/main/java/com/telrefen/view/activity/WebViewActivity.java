/*
 * Displays a web page inside the app. The URL and toolbar title come from intent extras or, when
 * present, a deep link's query parameters, which win. The WebView runs with JavaScript and a wide
 * viewport. MyWebViewClient shows a progress bar while pages load, sends mailto: and tel: links to
 * the system email and dialer apps, and loads every other link in the same view.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrefen.common.AnalyticsHelper;

import com.telrefen.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewActivity extends AppCompatActivity  {

    /**
     * Both default to empty; the WebView loads whatever url holds when initView finishes.
     */
    @NotNull
    private String url = "";
    @NotNull
    private String title = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);
        this.initView();
        this.onClickView();
    }

    private final void initView() {
        if (this.getIntent().getStringExtra("url") != null) {
            String extraUrl = this.getIntent().getStringExtra("url");
            Intrinsics.checkNotNull(extraUrl);
            this.url = extraUrl;
        }

        if (this.getIntent().getStringExtra("title") != null) {
            String extraTitle = this.getIntent().getStringExtra("title");
            Intrinsics.checkNotNull(extraTitle);
            this.title = extraTitle;
        }

        // A deep link must carry a url parameter, otherwise the not-null check throws; a missing
        // title keeps the extra or the empty default.
        if (this.getIntent().getData() != null) {
            Uri data;
            if (this.getIntent() != null) {
                data = this.getIntent().getData();
            } else {
                data = null;
            }

            if (data != null) {
                String queryParameter = data.getQueryParameter("url");
                Intrinsics.checkNotNull(queryParameter);
                this.url = queryParameter;
                queryParameter = data.getQueryParameter("title");
                if (queryParameter != null) {
                    this.title = queryParameter;
                }
            }
        }

        // Only the exact title Faq's is reported to analytics, under the screen name FAQ.
        if (Intrinsics.areEqual(this.title, "Faq's")) {
            (new AnalyticsHelper()).trackScreen(this, "FAQ");
        }

        ((TextView)this.findViewById(R.id.txtToolBarTitle)).setText(this.title);
        Intrinsics.checkNotNull(this.url);
        ((WebView)this.findViewById(R.id.webView)).loadUrl(this.url);
        ((WebView)this.findViewById(R.id.webView)).getSettings().setJavaScriptEnabled(true);
        ((WebView)this.findViewById(R.id.webView)).getSettings().setUseWideViewPort(true);
        ((WebView)this.findViewById(R.id.webView)).getSettings().setLoadWithOverviewMode(true);
        ((WebView)this.findViewById(R.id.webView)).setWebViewClient(new MyWebViewClient(this));
    }

    private final void onClickView() {
        this.findViewById(R.id.imgBack).setOnClickListener(it -> WebViewActivity.this.onBackPressed());
    }

    @NotNull
    public final String getPageTitle() {
        return this.title;
    }

    /**
     * This String overload only changes the stored field; the toolbar text set in initView is not
     * updated.
     */
    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }

    public static final class MyWebViewClient extends WebViewClient {
        @NotNull
        private final WebViewActivity activity;

        @Override
        public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            this.activity.findViewById(R.id.pbWebView).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(@Nullable WebView view, @Nullable String url) {
            super.onPageFinished(view, url);
            this.activity.findViewById(R.id.pbWebView).setVisibility(View.GONE);
        }

        /**
         * Always returns true, so the WebView never navigates by itself and every link is handled
         * here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url) {
            Boolean matches;
            if (url != null) {
                // Uses contains rather than a prefix test, so a URL with mailto: anywhere in it
                // matches; a null URL fails the not-null check.
                matches = StringsKt.contains(url, "mailto:", false);
            } else {
                matches = null;
            }

            Intrinsics.checkNotNull(matches);
            if (matches) {
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:"));
                // The address is the second piece after splitting on ':', e.g. mailto:a@b gives
                // a@b; any text after a further colon is dropped.
                intent.putExtra("android.intent.extra.EMAIL", (new String[]{StringsKt.split(url, new String[]{":"}, false, 0).get(1)}));
                intent.putExtra("android.intent.extra.SUBJECT", "");
                this.activity.startActivity(intent);
            } else {
                if (url != null) {
                    matches = StringsKt.contains(url, "tel:", false);
                } else {
                    matches = null;
                }

                Intrinsics.checkNotNull(matches);
                if (matches) {
                    // Opens the dialer with the number filled in; no call is placed without the
                    // user.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
                    this.activity.startActivity(intent);
                } else if (view != null) {
                    Intrinsics.checkNotNull(url);
                    view.loadUrl(url);
                }
            }

            return true;
        }

        @NotNull
        public final WebViewActivity getActivity() {
            return this.activity;
        }

        /**
         * Keeps the activity so the callbacks can toggle its progress bar and start intents from
         * it.
         */
        public MyWebViewClient(@NotNull WebViewActivity activity) {
            super();
            this.activity = activity;
        }
    }
}
