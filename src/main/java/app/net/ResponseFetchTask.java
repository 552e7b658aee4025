/*
 * Fetches a board URL, possibly resuming from a byte offset, and builds a ParsedResponse holding
 * the status code, the body as Shift_JIS text, the ETag and Last-Modified. Headers are built fresh
 * on each call. The constructor sets only request and callback; the URL and params come from the
 * inherited hooks, which ThreadFetchTask overrides to read them from the BoardUrl.
 */
package app.net;

import app.network.ParsedResponse;
import app.model.UrlBuilder;
import net.rensania.android.MainApplication;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * レスポンスを取得する.
 */
public class ResponseFetchTask extends HttpTask<Void, Void, ParsedResponse> {
  protected UrlBuilder.BoardUrl request;

  /**
   * コンストラクタはリクエストに使用するURLとコールバック.
   */
  public ResponseFetchTask(UrlBuilder.BoardUrl uri, ResultCallback<ParsedResponse> cb) {
    request = uri;
    callback = cb;
  }

  @Override
  protected Map<String, String> getRequestHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("User-Agent", MainApplication.getUserAgent());
    headers.put("Connection", "close");
    headers.put("Content-type","application/x-www-form-urlencoded");
    // Asking for gzip means the body may arrive compressed, which parseResponse undoes.
    headers.put("Accept-Encoding", "gzip");
    final long resumeOffset = request.getResumeOffset();
    // With an offset of 1000 this sends "bytes=999-", so the response starts one byte before the
    // offset; no Range is sent when the offset is 0.
    if (resumeOffset > 0) {
      headers.put("Range", String.format("bytes=%d-", resumeOffset-1));
    }
    AppUtil.logMessageWithHeaders("Request Header", headers);
    return headers;
  }

  @Override
  protected void onPostExecute(ParsedResponse parsedResponse) {
    super.onPostExecute(parsedResponse);
  }

  @Override
  protected ParsedResponse parseResponse(URLConnection con, InputStream data) throws Exception {
    byte[] bytes = readBytes(data);
    Logger.debugf("response is [%d] byte.", bytes.length);

    if (isGzipped(con.getHeaderFields())) {
      try {
        bytes = gunzip(bytes);
      } catch (IOException e) {
        Logger.info("IOException occurd. Maybe, this is text bytes.");
      }
    }
    String content = new String(bytes, "SHIFT-JIS");
    Logger.verbosef("response is [%d] byte (string).", content.getBytes("SHIFT-JIS").length);

    // Status comes from HttpTask.getResponseCode, e.g. 206 when the server honored the Range.
    ParsedResponse dr = new ParsedResponse(getResponseCode(con), content);
    applyResponseHeaders(dr, con.getHeaderFields());
    // Length of the bytes after any inflation, not the size on the wire.
    dr.setContentLength(bytes.length);
    return dr;
  }

  protected void applyResponseHeaders(ParsedResponse response, Map<String, List<String>> headers) {
    response.setEtag(getHeaderValue("ETag", headers));
    response.setLastModified(getHeaderValue("Last-Modified", headers));
  }

}
