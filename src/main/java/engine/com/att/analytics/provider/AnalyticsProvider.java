package engine.com.att.analytics.provider;

/**
 * Where a tracker sends its events. Events are written to the app log only; no outside service is
 * contacted.
 */
public enum AnalyticsProvider {
    GOOGLE_ANALYTICS
}
