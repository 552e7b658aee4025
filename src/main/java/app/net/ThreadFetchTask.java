/*
 * Specializes ResponseFetchTask to fetch a thread's responses: the URL and POST params come from
 * the BoardUrl, and the parsed response also gets the board path and the thread status header.
 */
package app.net;

import app.network.ParsedResponse;
import app.model.UrlBuilder;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * スレッドのレスを取得する.
 */
public class ThreadFetchTask extends ResponseFetchTask {

  public ThreadFetchTask(UrlBuilder.BoardUrl uri, ResultCallback<ParsedResponse> callback) {
    super(uri, callback);
  }

  @Override
  protected Map<String, String> getRequestParams() {
    // Returned params are written as the POST body by HttpTask.writeRequestParams.
    return request.getParams();
  }

  @Override
  public String getUrl() {
    return request.buildUrl();
  }

  @Override
  protected void applyResponseHeaders(ParsedResponse response, Map<String, List<String>> headers) {
    super.applyResponseHeaders(response, headers);
    response.setEtag(getHeaderValue("ETag", headers));
    response.setLastModified(getHeaderValue("Last-Modified", headers));
    // The board path is copied from the request so the response carries it to the callback.
    response.setBoardPath(request.getBoardPath());
    // Exact-key lookup of "Thread-Status"; when it is absent or empty the status is NOTHING,
    // otherwise the first value is passed on as is.
    List<String> statusValue = headers.get("Thread-Status");
    if (statusValue == null || statusValue.size() == 0) {
      Logger.warn("Thread-Status is null or empty.");
      response.setThreadStatus(Const.ThreadStatus.NOTHING);
    } else {
      Logger.debug("Thread-Status is " + statusValue.get(0));
      response.setThreadStatus(statusValue.get(0));
    }

  }
}
