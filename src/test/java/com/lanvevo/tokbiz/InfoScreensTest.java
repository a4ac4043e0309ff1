/*
 * Checks that the FAQ, news, offers, privacy and consent screens show pages served by the test
 * server, and that `VideoHomeActivity` starts the video editor and reports what it returns. For
 * each page, the URL its WebView was asked to load is compared with the server's base URL plus an
 * expected path. That URL is then fetched over HTTP, so the test proves the server really serves
 * it. The helpers `main`, `next` and `open` come from `ProfileSettingsTest`, so start-up follows
 * that test's path.
 */
package com.lanvevo.tokbiz;

import static com.lanvevo.tokbiz.ProfileSettingsTest.main;
import static com.lanvevo.tokbiz.ProfileSettingsTest.next;
import static com.lanvevo.tokbiz.ProfileSettingsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvevo.tokbiz.Activity.Faq;
import com.lanvevo.tokbiz.Activity.MainActivity;
import com.lanvevo.tokbiz.Activity.News;
import com.lanvevo.tokbiz.Activity.OffersVoucherActivity;
import com.lanvevo.tokbiz.Activity.PrivacypolicyActivity;
import com.lanvevo.tokbiz.Activity.SplashScreen;
import com.lanvevo.tokbiz.Activity.UserconsentActivity;
import com.lanvevo.tokbiz.Activity.VideoHomeActivity;
import com.lanvevo.tokbiz.Fragment.Tab_news;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** FAQ, news, offers, privacy, consent and the video editor's door: each page comes from the server. */
public class InfoScreensTest extends AppTest {

    /** The URL the screen's WebView was told to load; the server must serve a page there. */
    private String page(Activity screen, int webViewId, String expected) throws Exception {
        WebView web = screen.findViewById(webViewId);
        // Robolectric's WebView shadow only records the URL passed to load; it renders nothing, so
        // the page is fetched separately below.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + expected, url);
        // A real GET against the test server; a 200 answer shows the path exists, and the body
        // read below lets callers check its content.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void mainMenuOpensFaqNewsAndOffersFromTheServer() throws Exception {
        MainActivity main = main(this);
        shadowOf(main).clickMenuItem(R.id.action_faq);
        Faq faq = open(Faq.class);
        // `Faq` and `News` share the `news_webview` id, while the offers, privacy and consent
        // screens use their own ids.
        assertTrue(page(faq, R.id.news_webview, "/load/Tokbiz/faq").contains("<h1>TokBiz Tokbiz faq</h1>"));

        shadowOf(main).clickMenuItem(R.id.action_news);
        News news = open(News.class);
        assertTrue(page(news, R.id.news_webview, "/load/Tokbiz/news/National").contains("news National"));

        shadowOf(main).clickMenuItem(R.id.action_offers);
        OffersVoucherActivity offers = open(OffersVoucherActivity.class);
        assertTrue(page(offers, R.id.web_privacy, "/page/offers").contains("TokBiz offers"));
        // The back arrow must finish the offers screen.
        offers.findViewById(R.id.img_backarraow).performClick();
        assertTrue(offers.isFinishing());

        // the news tab shows the same page in a fragment
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` adds the fragment at once, so its view exists before `page` looks up the
        // WebView; a plain commit would only queue the change.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Tab_news()).commitNow();
        page(host, R.id.news_webview, "/load/Tokbiz/news/National");
    }

    @Test
    public void aPageLinkEndingInCloseClosesFaqAndNewsOnly() throws Exception {
        MainActivity main = main(this);
        shadowOf(main).clickMenuItem(R.id.action_faq);
        Faq faq = open(Faq.class);
        WebView faqWeb = faq.findViewById(R.id.news_webview);
        // Calls the screen's own `WebViewClient` as WebView does when a link is followed. A URL
        // ending in a fragment must leave the screen open, while one ending in close must finish
        // it.
        shadowOf(faqWeb).getWebViewClient().shouldOverrideUrlLoading(faqWeb, server.baseUrl() + "/load/Tokbiz/faq#top");
        assertFalse(faq.isFinishing());
        shadowOf(faqWeb).getWebViewClient().shouldOverrideUrlLoading(faqWeb, server.baseUrl() + "/load/Tokbiz/close");
        assertTrue(faq.isFinishing());

        shadowOf(main).clickMenuItem(R.id.action_news);
        News news = open(News.class);
        WebView newsWeb = news.findViewById(R.id.news_webview);
        // `News` also closes on a bare /close path, so only the URL's ending matters.
        shadowOf(newsWeb).getWebViewClient().shouldOverrideUrlLoading(newsWeb, server.baseUrl() + "/close");
        assertTrue(news.isFinishing());
    }

    @Test
    public void withoutANetworkTheMenuSaysSoAndOpensNoPage() throws Exception {
        MainActivity main = main(this);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, `ConnectivityManager` reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        String offline = main.getString(R.string.interneterrormsg);
        for (int item : new int[]{R.id.action_faq, R.id.action_news, R.id.action_offers}) {
            // Toasts are reset before each click so the assertion sees only the toast from this
            // menu item.
            ShadowToast.reset();
            shadowOf(main).clickMenuItem(item);
            assertEquals(offline, ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // Drains every started Intent, waiting up to 300 ms for each. Implicit intents without a
        // component pass, but none may open one of the three page screens.
        while ((started = nextStarted(300)) != null) {
            assertTrue(started.toString(), started.getComponent() == null
                    || !started.getComponent().getClassName().matches(".*\\.(Faq|News|OffersVoucherActivity)"));
        }
    }

    @Test
    public void consentShowsItsPageAndItsLinkOpensThePrivacyPolicy() throws Exception {
        // The consent screen is reached through the splash screen's start-up rather than being
        // built directly.
        Robolectric.buildActivity(SplashScreen.class).setup();
        UserconsentActivity consent = open(UserconsentActivity.class);
        assertTrue(page(consent, R.id.web, "/page/userconsent").contains("TokBiz userconsent"));

        TextView agree = consent.findViewById(R.id.txt_agree);
        // The agree text must carry exactly one `ClickableSpan`, covering the words "Privacy
        // Policy"; calling its `onClick` acts as a tap on the link.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Privacy Policy", agree.getText().subSequence(((Spanned) agree.getText()).getSpanStart(links[0]),
                ((Spanned) agree.getText()).getSpanEnd(links[0])).toString());
        links[0].onClick(agree);
        PrivacypolicyActivity privacy = open(PrivacypolicyActivity.class);
        assertTrue(page(privacy, R.id.web_privacy, "/page/privacy").contains("TokBiz privacy"));
    }

    @Test
    public void videoHomeOpensTheEditorAndShowsWhatItMade() throws Exception {
        ActivityController<VideoHomeActivity> home = Robolectric.buildActivity(VideoHomeActivity.class).setup();
        // The editor's `MainActivity` lives in another package, so it is named in full to keep it
        // apart from the app's `MainActivity`; it must be started within 5 s with the create-video
        // flag set.
        Intent editor = next(com.lanvevo.videoedit.main.MainActivity.class, 5000);
        assertTrue(editor.getBooleanExtra("IS_CREATE_VIDEO_ACTIVITY", false));

        // Results are delivered against the same Intent so they match the pending request; a
        // cancel must ask the user to try again.
        shadowOf(home.get()).receiveResult(editor, Activity.RESULT_CANCELED, null);
        assertEquals("Please try again...", ShadowToast.getTextOfLatestToast());
        // The path only has to be echoed back in the toast; no file is created there.
        String made = RuntimeEnvironment.getApplication().getFilesDir() + "/video_1.mp4";
        shadowOf(home.get()).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("FILE_PATH", made));
        assertEquals("File available at=\n" + made, ShadowToast.getTextOfLatestToast());
    }
}
