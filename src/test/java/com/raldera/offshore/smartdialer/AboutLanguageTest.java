/*
 * Robolectric tests that walk the About and More-from-us screens, the language picker and
 * analytics logging through real activity starts. The helper follow takes the next intent a screen
 * started, checks its target class and builds that activity from the same intent, so each test
 * moves through the app the way taps would. The language tests end by starting Splash and reading
 * the permission gate's allow button; Spanish text there proves the saved locale reached the
 * resources.
 */
package com.raldera.offshore.smartdialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.raldera.offshore.smartdialer.About_Us.About_Us;
import com.raldera.offshore.smartdialer.About_Us.More_From_Us;
import com.raldera.offshore.smartdialer.Call_Logs.My_CallLogs;
import com.raldera.offshore.smartdialer.Settings.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** About and More from us, the language list, and analytics. */
@RunWith(RobolectricTestRunner.class)
public class AboutLanguageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call consumes one started intent. If nothing was started, next is null and the test
     * fails here.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void aboutOpensMoreFromUsWhichHandsLinksToTheSystem() {
        Settings settings = Robolectric.buildActivity(Settings.class, new Intent().putExtra("from", "Dialer")).setup().get();
        settings.findViewById(R.id.layout_about).performClick();
        About_Us about = follow(settings, About_Us.class);
        // The expected text is the package's versionName, as About_Us reads it from the package
        // manager.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.tv_more_from_us).performClick();
        More_From_Us more = follow(about, More_From_Us.class);

        WebView page = more.findViewById(R.id.webview);
        assertEquals("https://apps.example/moreapps/android.html", shadowOf(page).getLastLoadedUrl());
        // A progress dialog must show while the page loads. onPageFinished is then called directly
        // to simulate the load ending, and the dialog must close.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Returning true means the client handled the link itself, here by starting an ACTION_VIEW
        // intent for that URL.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://apps.example/app"));
        Intent link = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://apps.example/app", link.getAction() + " " + link.getDataString());
        // With checkActivities(true), Robolectric throws when no activity can handle a started
        // intent. The same link must then return false and show the google_play_notworking toast.
        shadowOf(app).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(page, "https://apps.example/app"));
        assertEquals(more.getString(R.string.google_play_notworking), ShadowToast.getTextOfLatestToast());

        // Choosing the action bar's home item must finish More_From_Us.
        shadowOf(more).clickMenuItem(android.R.id.home);
        assertTrue(more.isFinishing());
    }

    /**
     * Builds a new row view with no convertView, so the check sees the adapter's current data
     * rather than a recycled view.
     */
    private static boolean marked(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE;
    }

    /**
     * Starts Splash with the given intent and advances the main looper past its 2000 ms delay. It
     * then returns the gate's allow-button text; "Permitir" there means Spanish resources are in
     * use.
     */
    private String allowButtonAfterAStart(Intent start) {
        Splash splash = Robolectric.buildActivity(Splash.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ((TextView) follow(splash, Get_Permissions.class).findViewById(R.id.tv_allow_permission)).getText().toString();
    }

    @Test
    public void choosingALanguageSavesItAndReopensTheAppInIt() {
        Activity_LanguageList languages = Robolectric.setupActivity(Activity_LanguageList.class);
        ListView list = languages.findViewById(R.id.lv_language);
        // Nothing is saved yet, so the "en" default marks English at position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(marked(list, 0));
        assertFalse(marked(list, 1));

        // Clicks position 1, Español. A null view is passed and works, because the listener reads
        // only the position.
        list.performItemClick(null, 1, 1);
        assertEquals("es", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("language", null));
        assertTrue(marked(list, 1));
        assertFalse(marked(list, 0));
        // Replays the intent the picker started, to prove that the restarted app shows Spanish.
        assertEquals("Permitir", allowButtonAfterAStart(shadowOf(languages).getNextStartedActivity()));
    }

    @Test
    public void aFreshStartAppliesTheSavedLanguage() {
        // Seeds the preference directly, to show that Splash alone applies it without going
        // through the picker.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("language", "es").commit();
        assertEquals("Permitir", allowButtonAfterAStart(new Intent(app, Splash.class)));
    }

    @Test
    public void everyScreenLogsItsAnalyticsEvent() {
        Intent settings = new Intent().putExtra("from", "Dialer");
        Robolectric.setupActivity(Splash.class);
        Robolectric.setupActivity(Get_Permissions.class);
        Robolectric.setupActivity(Dialer.class);
        Robolectric.setupActivity(My_CallLogs.class);
        Robolectric.buildActivity(Settings.class, settings).setup();
        Robolectric.setupActivity(About_Us.class);
        Robolectric.setupActivity(More_From_Us.class);
        Robolectric.setupActivity(Activity_LanguageList.class);
        StringBuilder events = new StringBuilder();
        // Events are read from log lines tagged FirebaseAnalytics, keeping the first word of each,
        // which is the event name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.append(item.msg.split(" ")[0]).append(' ');
        }
        // The names must appear in the same order the screens were set up above. The trailing
        // space comes from appending one space after every name.
        assertEquals("Splash_logevent Get_Permissions_logevent Dialer_logevent MyCallLogs_logevent Settings_logevent "
                + "AboutUs_logevent MoreFromUs_logevent LanguageList_logevent ", events.toString());
    }
}
