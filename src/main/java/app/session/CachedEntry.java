/*
 * Holds one cached result: its timestamp, the request settings, and its primary and secondary
 * data. The data is exposed through the Entry interface and plain getters.
 */
package app.session;

public class CachedEntry implements Entry {
    public final long timestamp;
    public final RequestSettings settings;
    public final PrimaryData primary;
    public final SecondaryData secondary;

    public CachedEntry(long timestamp, RequestSettings settings, PrimaryData primary, SecondaryData secondary, int kind, int code) {
        this.timestamp = timestamp;
        this.settings = settings;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public SecondaryData getSecondary() {
        return secondary;
    }

    @Override
    public PrimaryData getPrimary() {
        return primary;
    }

    public RequestSettings getSettings() {
        return settings;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * True only when the stored timestamp is strictly less than the given one. For example, 100
     * checked against 150 is expired, while 150 checked against 150 is not.
     */
    public boolean isExpired(long currentTimestamp) {
        return timestamp < currentTimestamp;
    }
}
