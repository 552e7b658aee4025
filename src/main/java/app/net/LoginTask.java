/*
 * Posts the login ID and password as a form to a fixed login URL. The response body, decoded as
 * Shift_JIS, the response headers and the credentials used are packed into a LoginResult for the
 * callback. All request data is fixed in the constructor; otherwise the flow is HttpTask's, and
 * the doInBackground and onPostExecute overrides only repeat or delegate to it.
 */
package app.net;

import net.rensania.android.MainApplication;
import net.rensania.android.util.Const;
import net.rensania.android.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ログインをする.
 */
public class LoginTask extends HttpTask<Void, Void, LoginTask.LoginResult> {

  /**
   * Kept so parseResponse can copy the ID and password into the result.
   */
  private LoginCredentials credentials;

  public LoginTask(HttpTask.ResultCallback<LoginResult> callback,
                   LoginCredentials credentials) {
    this.credentials = credentials;
    this.url = Const.loginUrl;
    this.callback = callback;
    // Params are built once, here. The ID and the password are both URL-encoded.
    this.requestParams = LoginCredentials.paramsOf(credentials);
    // Applied as-is by applyRequestHeaders; the Content-Type matches the key=value&... body that
    // writeRequestParams writes.
    requestHeaders = new HashMap<>();
    requestHeaders.put("POST", "/futen.cgi HTTP/1.1");
    requestHeaders.put("Accept", "*/*");
    requestHeaders.put("Content-Type", "application/x-www-form-urlencoded");
    requestHeaders.put("User-Agent", MainApplication.getUserAgent());
    requestHeaders.put("Host", "api.talk-platform.com");
    requestHeaders.put("Proxy-Connection", "Keep-Alive");

  }

  @Override
  protected LoginResult doInBackground(Void... arg) {
    try {
      return execute();
    } catch (Exception e) {
      error = e;
      return null;
    }
  }

  @Override
  protected void onPostExecute(LoginResult loginResult) {
    super.onPostExecute(loginResult);
  }

  @Override
  protected LoginResult parseResponse(URLConnection con, InputStream data) {
    StringBuilder builder = new StringBuilder();
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(data, "SJIS"));
      String line;
      // readLine strips line terminators, so the body's lines are concatenated with no separators.
      while ((line = reader.readLine()) != null) {
        builder.append(line);
      }
    } catch (IOException e) {
      // 読み込みに失敗しても、それまでに読めた内容で結果を作る
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          // A failure to close discards the body read so far and returns null, which onPostExecute
          // reports using this error.
          error = e;
          return null;
        }
      }
    }
    LoginResult result = new LoginResult();
    // Headers are read from the same connection after the body, while it is still open.
    result.headers = con.getHeaderFields();
    result.body = builder.toString();
    result.password = credentials.password;
    result.userId = credentials.id;

    return result;
  }

  /**
   * ログインの結果
   */
  public static class LoginResult implements Serializable {
    private Map<String, List<String>> headers;
    private String body;
    private String userId;
    private String password;

    public LoginResult() {
    }

    public String getBody() {
      return body;
    }
  }

  /**
   * ログインに使用する認証データ.
   */
  public static class LoginCredentials implements Serializable {
    private String id;
    private String password;

    public LoginCredentials(String id, String password) {
      super();
      this.id = id;
      this.password = password;
    }

    /**
     * Returns a raw Map so it can be assigned to requestParams; it is called once, from the
     * constructor.
     */
    static Map paramsOf(LoginCredentials credentials) {
      return credentials.buildParams();
    }

    /**
     * Values are UTF-8 URL-encoded here because HttpTask writes them verbatim. HashMap gives no
     * fixed order of ID and PW in the body, and a null id or password makes URLEncoder throw.
     */
    private Map<String, String> buildParams() {
      Map<String, String> params = new HashMap<>();
      try {
        params.put("ID", URLEncoder.encode(id, "UTF-8"));
        params.put("PW", URLEncoder.encode(password, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        Logger.warnf("Url encode error. %s", id);
      }

      return params;
    }
  }
}
