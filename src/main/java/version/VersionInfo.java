/*
 * Plain Gson target: fields are filled from the JSON keys named in the annotations and read
 * through getters; keys missing from the JSON leave 0 or null.
 */
package version;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The "update alert" Remote Config value (JSON): latest version, per-language title and message,
 * store URL.
 */
public class VersionInfo {

    @SerializedName("version_code")
    private int versionCode;

    @SerializedName("version_name")
    private String versionName;

    /**
     * Language code ("ja", ...) to text.
     */
    @SerializedName("title")
    private Map<String, String> title;

    @SerializedName("message")
    private Map<String, String> message;

    /**
     * Null when the key is absent from the JSON.
     */
    @SerializedName("url")
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * A missing title map and a missing language key both give null, so callers must handle
     * absence.
     */
    public String getTitle(String lang) {
        return title != null ? title.get(lang) : null;
    }

    public String getMessage(String lang) {
        return message != null ? message.get(lang) : null;
    }

    public String getUrl() {
        return url;
    }
}
