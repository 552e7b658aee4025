/*
 * Wraps a post response made of a status code, a body and headers. At construction it derives a
 * result type, a captcha URL found in the body, and an error message from a JSON error object.
 * Header names are lower-cased once, so the write-key and extend-token getters find them
 * regardless of case. The constructor reads body and headers immediately, so both must be
 * non-null.
 */
package net.rensania.android.data.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.util.AppUtil;

import org.apache.commons.lang3.StringUtils;

public class PostTalkResult {
    private static final String HEADER_WRITE_KEY = "X-Write-Key";
    private static final String HEADER_REFRESH_TOKEN = "X-Write-Key-Extend-Token";

    public enum ResultType {
        SUCCESS,
        CONFIRM,
        ERROR
    }

    private int statusCode;
    private String body;
    private Map<String, List<String>> headers;
    private ResultType result;
    private String captchaAuthUrl;
    private String errorMessage;
    /**
     * Compiled separately for each result. It matches the fixed prefix followed by six digits, and
     * because matching uses find, a longer digit run still matches its first six digits.
     */
    private Pattern captchaAuthUrlPattern = Pattern.compile("https://talk.jp/a/[0-9]{6}");

    public PostTalkResult(int statusCode, String body, Map<String, List<String>> headers) {

        this.statusCode = statusCode;
        this.body = body;
        this.headers = this.normalizeHeaders(headers);
        this.result = this.resolveResultType();
        this.captchaAuthUrl = extractCaptchaAuthUrl(body);
        this.errorMessage = extractErrorMessage(body);
    }

    /**
     * 401 counts as a confirmation step and 200 as success. Any other code, including other 2xx
     * codes, counts as an error.
     */
    private ResultType resolveResultType() {
        if (statusCode == 401) {
            return ResultType.CONFIRM;
        }
        if (statusCode == 200) {
            return ResultType.SUCCESS;
        }
        return ResultType.ERROR;
    }

    /**
     * Returns the first match in the body, or an empty string when there is none, which makes
     * hasCaptchaAuthUrl false.
     */
    private String extractCaptchaAuthUrl(String body) {
        Matcher matcher = captchaAuthUrlPattern.matcher(body);
        if (!matcher.find()) {
            return "";
        }
        return matcher.group();
    }

    /**
     * The message of a JSON error body ({"error":{"message":...}}), or null.
     */
    private static String extractErrorMessage(String body) {
        // Any parse failure or unexpected shape falls into the catch and yields null. This covers
        // a non-JSON or non-object body, an "error" that is not an object, and an error that lacks
        // "message".
        try {
            JsonObject error = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("error");
            return error == null ? null : error.get("message").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Lower-cases each name and keeps a null key as null. If two names differ only by case, the
     * later one in iteration order replaces the earlier.
     */
    private Map<String, List<String>> normalizeHeaders(Map<String, List<String>> original) {
        Map<String, List<String>> newHeaders = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : original.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                newHeaders.put(null, entry.getValue());
            } else {
                newHeaders.put(key.toLowerCase(), entry.getValue());
            }
        }
        return newHeaders;
    }

    public String getBody() {
        return body;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return StringUtils.isNotEmpty(errorMessage);
    }

    public String getCaptchaAuthUrl() {
        return captchaAuthUrl;
    }

    /**
     * Looks up the lower-cased header name, passing an empty string as the default to
     * AppUtil.firstOrDefault.
     */
    public String getRefreshToken() {
        return AppUtil.firstOrDefault(HEADER_REFRESH_TOKEN.toLowerCase(), "", headers);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getWriteKey() {
        return AppUtil.firstOrDefault(HEADER_WRITE_KEY.toLowerCase(), "", headers);
    }

    public boolean hasCaptchaAuthUrl() {
        return StringUtils.isNotEmpty(captchaAuthUrl);
    }
}
