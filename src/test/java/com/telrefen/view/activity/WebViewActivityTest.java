package com.telrefen.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.telrefen.AppHost;
import com.telrefen.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J42: the in-app web page shows the title it was opened with and loads its address. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageOpensWithTitleAndAddress() throws Exception {
        int port = AppHost.start();
        String url = "http://127.0.0.1:" + port + "/preview/faq";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "Faq's")).setup().get();
        assertEquals("Faq's", ((TextView) page.findViewById(R.id.txtToolBarTitle)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
    }
}
