/*
 * Walks from the info and profile menu to the about screen, its two web pages, and the legal
 * notice reached through the report-a-problem screen. Each activity is built from the intent the
 * previous click started. assertWebPage serves both web pages: it checks that the target is
 * WebViewActivity, that its action bar title matches the given string resource, and that its
 * WebView last loaded the URL from the given URL resource.
 */
package com.att.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private static Intent started() {
        // Pops the next started intent; it is null when nothing was started since the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertWebPage(Intent intent, int urlRes, int titleRes) {
        // Resolved from resources, so the expected URL follows the string the app uses.
        String url = RuntimeEnvironment.getApplication().getString(urlRes);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page must be set up from the intent before its title and WebView can be read.
        assertEquals(page.getString(titleRes), page.getSupportActionBar().getTitle().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview_id)).getLastLoadedUrl());
    }

    @Test
    public void infoOpensAndItsPagesOpen() {
        InfoProfileActivity menu = Robolectric.buildActivity(InfoProfileActivity.class).setup().get();

        menu.findViewById(R.id.about_id).performClick();
        Intent about = started();
        assertEquals(InfoActivity.class.getName(), about.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, about).setup().get();
        // The about screen shows the version text; the expected value is a literal.
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());

        info.findViewById(R.id.license_agreement_button).performClick();
        assertWebPage(started(), R.string.license_agreement_link, R.string.license_agreement);
        info.findViewById(R.id.intellectual_property_button).performClick();
        assertWebPage(started(), R.string.intellectual_property_link, R.string.intellectual_property);

        // the legal notice, from Report a problem
        menu.findViewById(R.id.app_issue_id).performClick();
        Intent report = started();
        assertEquals(ReportProblemActivity.class.getName(), report.getComponent().getClassName());
        ReportProblemActivity problem = Robolectric.buildActivity(ReportProblemActivity.class, report).setup().get();
        problem.findViewById(R.id.legal_notice).performClick();
        Intent legal = started();
        assertEquals(LegalNotice.class.getName(), legal.getComponent().getClassName());
        LegalNotice notice = Robolectric.buildActivity(LegalNotice.class, legal).setup().get();
        // The notice is still open after setup.
        assertFalse(notice.isFinishing());
    }
}
