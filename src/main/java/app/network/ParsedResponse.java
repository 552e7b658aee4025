/*
 * Carries one HTTP result from the fetch layer to its callers. The status code and decoded text
 * are fixed at construction. The remaining fields (entity, ETag, Last-Modified, body length, board
 * path and thread status) are set afterwards through setters by whoever built the response. Thread
 * status can be set either as an enum value or from the raw header text, which
 * Const.ThreadStatus.create converts.
 */
package app.network;

import net.rensania.android.util.Const;

/**
 * One fetched response: status code, decoded text and the headers the app keeps. Filled by the
 * HttpURLConnection tasks (dat) and by ParsingRequest (subject list).
 */
public class ParsedResponse {

    private final int responseCode;
    private final String content;
    private Object entity;
    private String etag;
    private String lastModified;
    private long contentLength;
    private String boardPath;
    /**
     * Defaults to NOTHING, so a response whose Thread-Status header was never read still has a
     * status.
     */
    private Const.ThreadStatus status = Const.ThreadStatus.NOTHING;

    public ParsedResponse(int responseCode, String content) {
        this.responseCode = responseCode;
        this.content = content;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }

    /**
     * What the request made of the content; null when nothing usable came back.
     */
    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Byte count of the (unpacked) body.
     */
    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setBoardPath(String boardPath) {
        this.boardPath = boardPath;
    }

    public Const.ThreadStatus getStatus() {
        return status;
    }

    public void setThreadStatus(Const.ThreadStatus status) {
        this.status = status;
    }

    /**
     * Takes the raw "Thread-Status" header value.
     */
    public void setThreadStatus(String value) {
        // Any parsing of the header text, including a missing value, is left to
        // Const.ThreadStatus.create.
        this.status = Const.ThreadStatus.create(value);
    }
}
