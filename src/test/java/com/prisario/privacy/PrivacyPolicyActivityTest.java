/*
 * Opens the privacy-policy screen through its static open call, takes the intent that call starts,
 * and builds the activity from that intent so the WebView's last loaded data can be read. Both
 * tests run this same path, one under the default locale and one under the zh qualifier, and each
 * expects the page bundled for its language.
 */
package com.prisario.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lb.library.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Done before every test because Robolectric gives each test a fresh application, so one
        // setup for the whole class would not carry over.
        AppContextHolder.getInstance().init(app);
    }

    private ShadowWebView.LoadDataWithBaseURL openPrivacyPolicy() {
        PrivacyPolicyActivity.open(app, new PrivacyPolicyParams()
                .setAssetName("AppPrivacy.html").setAssetNameCn("AppPrivacy_cn.html")
                .setUrl("https://privacy.example/app/AppPrivacy.html")
                .setUrlCn("https://privacy.example/app/AppPrivacy_cn.html")
                .setTitle("Privacy policy"));
        // Under Robolectric, open only records the intent, so the test builds the activity itself
        // from that intent, and setup takes it through create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.privacy_web_view);
        // This only sees pages passed to loadDataWithBaseURL; if nothing was loaded that way, the
        // result is null.
        return shadowOf(webView).getLastLoadDataWithBaseURL();
    }

    @Test
    public void loadsTheBundledEnglishPage() {
        ShadowWebView.LoadDataWithBaseURL page = openPrivacyPolicy();
        // A base URL pointing at the asset folder means the bundled page was shown rather than the
        // remote address given by setUrl.
        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data.contains("<h2>Privacy Policy</h2>"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void loadsTheBundledChinesePageInChinese() {
        // With the zh qualifier the Chinese asset's heading is expected instead of the English
        // one.
        assertTrue(openPrivacyPolicy().data.contains("<h2>隐私政策</h2>"));
    }
}
