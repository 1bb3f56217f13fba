package com.telrefen.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
        // AppHost.start returns the port the local backend listens on, so each address is built
        // for this run.
        int port = AppHost.start();
        String url = "http://127.0.0.1:" + port + "/preview/faq";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "Faq's")).setup().get();
        assertEquals("Faq's", ((TextView) page.findViewById(R.id.txtToolBarTitle)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // JavaScript must be on for the pages this screen shows.
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void linkOpenedFromAPushOrPageRoutesMailAndCallsOut() throws Exception {
        int port = AppHost.start();
        String url = "http://127.0.0.1:" + port + "/preview/help";
        // Uri.encode keeps the page address's own ':' and '/' from breaking the outer query; the
        // screen reads url and title back out of it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telrefen://web?url=" + Uri.encode(url) + "&title=Help"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.txtToolBarTitle)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the WebView does not load the link; the screen starts ACTION_SENDTO with the
        // address in EXTRA_EMAIL instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // A tel link starts ACTION_DIAL with the same tel URI as its data, so the dialer opens
        // rather than the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:9800000042"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000042", dial.getDataString());
        // A plain link also returns true, but the screen loads it in its own WebView and starts no
        // activity, which the null check proves.
        assertTrue(client.shouldOverrideUrlLoading(web, url + "?page=2"));
        assertEquals(url + "?page=2", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void linkWithoutATitleStillOpensThePage() throws Exception {
        int port = AppHost.start();
        String url = "http://127.0.0.1:" + port + "/preview/help";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telrefen://web?url=" + Uri.encode(url)));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        // With no title in the link the toolbar is left empty, and the page still loads.
        assertEquals("", ((TextView) page.findViewById(R.id.txtToolBarTitle)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
