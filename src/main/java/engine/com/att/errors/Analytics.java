/*
 * Keeps two named trackers that turn events, screen views and crashes into Logger2 lines, each
 * tagged with the tracker's name and a platform string shared by both. init sets that platform
 * once for the process. startTracking switches one tracker on, and until then its event and screen
 * calls write nothing. reportCrash writes its line whatever the enabled flag says.
 */
package engine.com.att.errors;

import android.content.Context;

import com.att.log.Logger2;

import engine.com.att.analytics.provider.AnalyticsProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Usage trackers of the app (Connect) and of the free-trial flow (Ftbn). Every event, screen view
 * and crash goes to Logger2; nothing is sent to an outside service.
 */
public final class Analytics {
    public static final Analytics Connect = new Analytics("Connect");
    public static final Analytics Ftbn = new Analytics("Ftbn");
    /**
     * Fixed order Connect then Ftbn, and the list itself cannot be changed, so these two are the
     * only trackers.
     */
    public static final List<Analytics> instances = Collections.unmodifiableList(Arrays.asList(Connect, Ftbn));

    /**
     * Shared by both trackers and empty until init runs, so lines written before init carry an
     * empty platform part.
     */
    private static String platform = "";

    private final String name;
    private String trackingId;
    private AnalyticsProvider provider;
    /**
     * Starts false, so trackEvent and trackScreen drop everything until startTracking or
     * setEnabled(true) runs.
     */
    private boolean enabled;
    /**
     * Stays null until setUserId, and the logged lines then show no real user.
     */
    private String userId;

    private Analytics(String name) {
        this.name = name;
    }

    public static void init(Context context, String platformName) {
        platform = platformName;
        Logger2.info("Analytics: init for %s", platformName);
    }

    /**
     * Always the Connect tracker, never Ftbn.
     */
    public static Analytics getInstance() {
        return Connect;
    }

    public final void startTracking(String trackingId, AnalyticsProvider provider) {
        this.trackingId = trackingId;
        this.provider = provider;
        // Starting tracking also turns the tracker on, overriding an earlier setEnabled(false).
        this.enabled = true;
        Logger2.info("Analytics[%s]: tracking %s with %s", name, trackingId, provider);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void trackEvent(String category, String action, String label) {
        if (enabled) {
            // With enabled false the event is dropped silently, with no queueing for later.
            Logger2.event("Analytics[%s/%s] %s, %s, %s (user %s)", name, platform, category, action, label, userId);
        }
    }

    public final void logEvent(String category, String action, String label) {
        // Same effect as track and trackEvent; all three end here.
        trackEvent(category, action, label);
    }

    public final void track(String category, String action, String label) {
        trackEvent(category, action, label);
    }

    public final void trackScreen(String screenName) {
        if (enabled) {
            Logger2.event("Analytics[%s/%s] screen %s (user %s)", name, platform, screenName, userId);
        }
    }

    public final void logScreenView(String screenName) {
        trackScreen(screenName);
    }

    public final void reportCrash(String threadName, Throwable throwable, boolean fatal) {
        // Not gated by enabled, so crashes are logged even before startTracking.
        Logger2.error(throwable, "Analytics[%s/%s] crash in thread %s, fatal=%s", name, platform, threadName, fatal);
    }
}
