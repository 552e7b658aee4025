/*
 * Gathers the fields for a post, checks them in Builder, and at construction freezes them into the
 * request parameter map and header map that the getters return. The constructor stamps the current
 * time in seconds and then builds the params and headers. The headers include a signature over
 * board, key, subject, message, time, sid and auth code, so all of these must be assigned before
 * buildHeaders runs. Builder.build calls validate first, so an instance exists only once the
 * required fields pass.
 */
package net.rensania.android.data.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Const;
import net.rensania.android.util.HmacSigner;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

/** Talk への書き込みに送信するパラメータ */
public class PostTalkParam implements Serializable {
    /**
     * An explicit id keeps the serialized form readable across recompiles as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 9158764081416509830L;

    /**
     * Same charset as the one declared in the Content-Type header built below.
     */
    protected static final String ENCODING = "UTF-8";

    /** メール */
    private String mail;
    /** 書き込み対象のBBS名 */
    private String bbs;
    /** スレッドキー */
    private String key;
    /** 名前 */
    private String from;
    /** スレッドタイトル */
    private String subject = "";
    /** 書き込み内容 */
    private String message;
    /** 送信時刻 */
    private String time;
    /** 端末識別子 */
    private String talkApiSid;
    /** Appキー */
    private String appKey;
    /** 匿名（'true' or 'false'） */
    private String anonymous;
    /** リクエストヘッダーにセットするUser-Agent */
    private String userAgent;
    /** 認証コード */
    private String xTalkSid;
    /** 書き込みキー */
    private String xWriteKey;
    /** 書き込みキーを延長するためのトークン */
    private String refreshToken;
    /** リクエストURL */
    protected String postUrl;
    /** リクエストパラメータ */
    protected Map<String, String> requestParams;
    /** リクエストヘッダー */
    protected Map<String, String> requestHeaders;

    /**
     * Private, so instances come only from Builder.build after validation. Every field, including
     * time, is assigned before buildParams and buildHeaders, because both read those fields and
     * the token signs them.
     */
    private PostTalkParam(String bbs, String key, String from, String mail, String subject, String message,
                          boolean anonymous, String sid, String appKey, String userAgent, String xTalkSid, String xWriteKey, String refreshToken) {
        this.bbs = bbs;
        this.key = key;
        this.from = from;
        this.mail = mail;
        this.subject = subject;
        this.message = message;
        // The time is taken at build time, not at send time. The same string goes into both the
        // time parameter and the signed token, so the two agree.
        this.time = AppUtil.currentTimeSeconds();
        // The flag is sent as the text "true" or "false".
        this.anonymous = String.valueOf(anonymous);
        this.talkApiSid = sid;
        this.appKey = appKey;
        this.userAgent = userAgent;
        this.xTalkSid = xTalkSid;
        this.xWriteKey = xWriteKey;
        this.refreshToken = refreshToken;
        // The target URL comes from a shared constant, not from the builder.
        this.postUrl = Const.bbsCgiUrl;
        this.requestParams = buildParams();
        this.requestHeaders = buildHeaders();
    }

    /** リクエストに使うパラメータを構築する */
    private Map<String, String> buildParams() {
        // Key case is mixed: FROM and MESSAGE are upper-case and the rest lower-case. Null builder
        // values become null map entries rather than being left out.
        final Map<String, String> p = new HashMap<>();
        p.put("bbs", this.bbs);
        p.put("key", this.key);
        p.put("FROM", this.from);
        p.put("mail", this.mail);
        p.put("subject", this.subject);
        p.put("MESSAGE", this.message);
        p.put("time", this.time);
        p.put("sid", this.talkApiSid);
        p.put("appkey", this.appKey);
        p.put("anonymous", this.anonymous);
        return p;
    }

    private String createXWriteToken() {
        // Fields are joined with "<>" in a fixed order. For example, bbs "a", key "1", subject "",
        // message "hi", time "t", sid "s" and auth "x" give "a<>1<><>hi<>t<>s<>x". A null field
        // appears as the text "null", and changing the order or separator changes the signature.
        String raw = String.format("%s<>%s<>%s<>%s<>%s<>%s<>%s", this.bbs, this.key, this.subject, this.message, this.time, this.talkApiSid, this.xTalkSid);
        Logger.debug("<CONNECT> createXWriteToken");

        // If signing throws, the error is logged and an empty string is returned, so the
        // X-Write-Token header is still sent with an empty value.
        String token = "";
        try {
            token = HmacSigner.signWithDefaultKey(raw);
            Logger.debug("<CONNECT> createXWriteToken token created");
        } catch (Exception e) {
            Logger.error("Error on creating signature " + e.toString());
        }
        return token;
    }

    /**
     * Mutable collector for the fields. Defaults are anonymous true and an empty subject, auth
     * code and write key; the other fields stay null until set.
     */
    public static class Builder {
        private String mail;
        private String bbs;
        private String key;
        private String from;
        private String subject = "";
        private String message;
        private boolean anonymous = true;
        private String talkApiSid;
        private String appKey;
        private String userAgent;
        private String xTalkSid = "";
        private String xWriteKey = "";
        private String refreshToken;

        public Builder() {
        }

        /**
         * validate runs first, so an IllegalArgumentException escapes before any time stamping or
         * signing happens.
         */
        public PostTalkParam build() {
            this.validate();

            return new PostTalkParam(
                    this.bbs,
                    this.key,
                    this.from,
                    this.mail,
                    this.subject,
                    this.message,
                    this.anonymous,
                    this.talkApiSid,
                    this.appKey,
                    this.userAgent,
                    this.xTalkSid,
                    this.xWriteKey,
                    this.refreshToken);
        }

        public Builder setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        public Builder setAppKey(String appkey) {
            this.appKey = appkey;
            return this;
        }

        public Builder setBbs(String bbs) {
            this.bbs = bbs;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setMail(String mail) {
            this.mail = mail;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder setTalkApiSid(String talkApiSid) {
            this.talkApiSid = talkApiSid;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setXTalkSid(String authCode) {
            this.xTalkSid = authCode;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder setXWriteKey(String writeKey) {
            this.xWriteKey = writeKey;
            return this;
        }

        /**
         * Checks run in order and only the first failure is reported. bbs must be non-blank. A
         * thread key or a subject must be non-blank, because a blank key means a new thread, which
         * needs a title. from, mail, message and userAgent must be non-null but may be empty.
         */
        public void validate() throws IllegalArgumentException {
            if (StringUtils.isBlank(this.bbs)) {
                throw new IllegalArgumentException("param[bbs] not found.");
            } else if (StringUtils.isBlank(this.key) && StringUtils.isBlank(this.subject)) {
                throw new IllegalArgumentException("create thread, but subject not found.");
            } else if (this.from == null) {
                throw new IllegalArgumentException("param[from] not found.");
            } else if (this.mail == null) {
                throw new IllegalArgumentException("param[mail] not found.");
            } else if (this.message == null) {
                throw new IllegalArgumentException("param[message] not found.");
            } else if (this.userAgent == null) {
                throw new IllegalArgumentException("param[userAgent] not found.");
            }
        }
    }

    /** ヘッダー取得 */
    public Map<String, String> buildHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("Accept", "*/*");
        map.put("Accept-Language", "ja");
        map.put("Connection", "close");
        map.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        map.put("X-Write-Key", this.xWriteKey);
        map.put("X-Write-Token", createXWriteToken());

        if (StringUtils.isNotBlank(this.xTalkSid)) {
            map.put("X-Talk-Sid", this.xTalkSid);
        }
        if (StringUtils.isNotBlank(this.userAgent)) {
            map.put("User-Agent", this.userAgent);
        }
        if (StringUtils.isNotBlank(this.refreshToken)) {
            map.put("X-Write-Key-Extend-Token", this.refreshToken);
        }
        return map;
    }

    /**
     * Returns the map built at construction itself, so changes made by a caller alter this
     * object's request.
     */
    public Map<String, String> getRequestHeaders() {
        return this.requestHeaders;
    }

    /**
     * Returns the map built at construction itself, not a copy.
     */
    public Map<String, String> getRequestParams() {
        return this.requestParams;
    }
}
