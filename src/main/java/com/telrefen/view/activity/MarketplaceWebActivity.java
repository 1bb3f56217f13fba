/*
 * Shows a marketplace web page in a WebView with JavaScript, script-opened windows and DOM storage
 * enabled, clearing the cache before loading. After each page finishes loading, a script call is
 * run in the page with the stored city id, and its callback hides the progress indicator. Back
 * navigation, from the system back key or the toolbar, first steps back through the WebView's
 * history and leaves the screen only when there is none. A separate button opens
 * WebProfileActivity, passing this screen's analytics name.
 */
package com.telrefen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telrefen.R;
import com.telrefen.common.PrefsUtils;

import com.telrefen.common.AnalyticsHelper;

import org.jetbrains.annotations.Nullable;

public final class MarketplaceWebActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        // The WebView is looked up by id on each call rather than kept in a field, so this works
        // whenever the layout is set.
        if (((WebView) findViewById(R.id.webMarket)).canGoBack()) {
            ((WebView) findViewById(R.id.webMarket)).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketplace_web);
        new AnalyticsHelper().logScreenView(this, "Marketplace Screen");
        WebView webMarket = (WebView) findViewById(R.id.webMarket);
        webMarket.getSettings().setJavaScriptEnabled(true);
        webMarket.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webMarket.getSettings().setDomStorageEnabled(true);
        webMarket.setHorizontalScrollBarEnabled(false);
        // Passing true also removes cached files on disk, so each open of the screen fetches the
        // page again.
        webMarket.clearCache(true);
        webMarket.loadUrl("https://market.storefront.example/");
        webMarket.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(@Nullable WebView view, @Nullable String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page load, including navigation inside the WebView, so
                // the script call and the indicator hiding repeat each time.
                loadBuild();
            }
        });
        webMarket.setWebChromeClient(new WebChromeClient() {
        });
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        findViewById(R.id.btnAddProducts).setOnClickListener(view -> {
            Intent intent = new Intent(this, WebProfileActivity.class);
            // Passes the same screen name that is logged for analytics on open.
            intent.putExtra("previousScreen", "Marketplace Screen");

            startActivity(intent);
        });
    }

    // Hides the page header for the user's city, then hides the loading indicator
    private void loadBuild() {
        ((WebView) findViewById(R.id.webMarket)).evaluateJavascript(
                "window.hideHeader(" + new PrefsUtils(getApplicationContext()).getCityId() + ")",
                value -> {
                    // The returned script value is ignored; only the callback's arrival matters.
                    findViewById(R.id.pbMarket).setVisibility(View.GONE);
                });
    }
}
