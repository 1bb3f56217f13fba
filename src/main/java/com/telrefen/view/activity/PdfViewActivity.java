/*
 * Shows a PDF whose address comes in the "pdfUrl" extra by loading it through an embedded online
 * document viewer inside a WebView. onCreate inflates the layout and then runs initView, which
 * builds the viewer address and loads it. initView also installs a client that shows the progress
 * bar while a page loads and keeps every navigation inside the WebView.
 */
package com.telrefen.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;


import com.telrefen.R;

import org.jetbrains.annotations.Nullable;

public final class PdfViewActivity extends AppCompatActivity {

    @Nullable
    private String pdfUrl = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        initView();
        onClickView();
    }

    @Nullable
    public final String getPdfUrl() {
        return pdfUrl;
    }

    public final void setPdfUrl(@Nullable String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    /**
     * A missing extra leaves pdfUrl null, which is turned into an empty url parameter when the
     * viewer address is built.
     */
    private final void initView() {
        pdfUrl = getIntent().getStringExtra("pdfUrl");

        ((WebView) findViewById(R.id.webViewPDF)).requestFocus();
        ((WebView) findViewById(R.id.webViewPDF)).getSettings().setJavaScriptEnabled(true);
        // pdfUrl is URL-encoded and appended as the viewer's url parameter.
        String url = "https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(this.pdfUrl == null ? "" : this.pdfUrl);
        ((WebView) findViewById(R.id.webViewPDF)).loadUrl(url);

        ((WebView) findViewById(R.id.webViewPDF)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(@Nullable WebView view, @Nullable String url) {
                super.onPageFinished(view, url);
                // Hides the spinner once a page, including any later navigation, finishes loading.
                findViewById(R.id.pbPDF).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the spinner again for each new page load.
                findViewById(R.id.pbPDF).setVisibility(View.VISIBLE);
            }

            // Keeps every navigation on the viewer page
            @Override
            public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable WebResourceRequest request) {
                // Loads the request's target inside this WebView.
                if (view != null && request != null) {
                    view.loadUrl(request.getUrl().toString());
                }
                // Returning true tells the WebView the app has handled the request, so the
                // explicit load above is the only one made.
                return true;
            }
        });
    }


    private final void onClickView() {
        findViewById(R.id.imgDownloadPdf).setOnClickListener((v) -> {
        });
    }
}
