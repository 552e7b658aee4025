/*
 * Fluent settings object: create starts at UTF-8 and withCharset replaces the name unchecked, so
 * null or an unknown name reaches getCharset as given.
 */
package config;

/**
 * Charset an HTTP client decodes response bodies with (UTF-8 unless set).
 */
public class CharsetConfig {

    private String charset = "UTF-8";

    private CharsetConfig() {
    }

    public static CharsetConfig create() {
        return new CharsetConfig();
    }

    public CharsetConfig withCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public String getCharset() {
        return charset;
    }
}
