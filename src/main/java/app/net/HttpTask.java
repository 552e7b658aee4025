/*
 * Base for background HTTP requests on an AsyncTask. doInBackground calls execute(), which opens a
 * connection to getUrl(), sets the method (POST unless overridden) and headers, writes form
 * parameters to the body, and hands the response stream to the subclass's parseResponse.
 * Subclasses supply data either by filling the protected fields or by overriding getUrl,
 * getRequestHeaders and getRequestParams. An exception is stored in error and the result becomes
 * null; onPostExecute then reports the result or an error to callback, which must be set before
 * the task runs.
 */
package app.net;

import android.os.AsyncTask;

import net.rensania.android.exception.URLConnectionException;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * ネットワークにアクセスする機能の基底クラス
 */
public abstract class HttpTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Receives the result or the error in onPostExecute; it must be non-null by then.
     */
    protected ResultCallback<Result> callback;
    protected String               url;
    protected Map<String, String>  requestHeaders;
    protected Map<String, String>  requestParams;
    /**
     * Set by doInBackground when execute throws; read in onPostExecute when the result is null.
     */
    protected Throwable            error;
    /**
     * Captured in execute's finally block before disconnect, so onPostExecute can attach the
     * status to a generic error.
     */
    private int responseCode;

    public HttpTask() {
    }

    /**
     * Sets the verb from getMethod(), so subclasses change the method by overriding only that
     * hook.
     */
    private void applyMethod(URLConnection connection) throws ProtocolException {
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection con = (HttpURLConnection) connection;
            con.setRequestMethod(getMethod());
        } else {
            HttpsURLConnection con = (HttpsURLConnection) connection;
            con.setRequestMethod(getMethod());
        }

    }

    protected String getMethod() {
        return "POST";
    }

    /**
     * Headers come from getRequestHeaders(), not the field, so overrides that build headers on
     * demand are honored; null or empty sends no extra headers and logs nothing.
     */
    protected void applyRequestHeaders(URLConnection connection) {
        Map<String, String> headers = getRequestHeaders();
        if (headers == null || headers.isEmpty()) {
            return;
        }
        Logger.debug(AppUtil.formatHeaders("<CONNECT> Request header: ", headers));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Joins the params as key=value pairs separated by "&" in the map's iteration order, e.g.
     * {ID=a, PW=b} gives "ID=a&PW=b". Values are written as given, so any URL encoding must
     * already be done. A null or empty map writes no body at all.
     */
    protected void writeRequestParams(URLConnection connection) throws IOException {
        Map<String, String> params = getRequestParams();
        if (params == null || params.isEmpty()) {
            return;
        }
        StringBuilder requestParams = new StringBuilder();
        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (i > 0) {
                requestParams.append("&");
            }
            requestParams.append(entry.getKey());
            requestParams.append("=");
            requestParams.append(entry.getValue());
            i++;
        }
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(connection.getOutputStream());
            writer.write(requestParams.toString());
            writer.flush();
        } finally {
            writer.close();
        }
        Logger.debugf("<CONNECT> Request Param: \n%s", requestParams.toString());
    }

    protected Result execute() throws Exception {
        URLConnection connection = null;
        try {
            Logger.debug("<CONNECT> Request URL: " + getUrl());
            connection = new URL(getUrl()).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);

            applyMethod(connection);
            applyRequestHeaders(connection);

            // Writing the body connects the request, so the method and headers must be set before
            // this call; setting them afterwards would throw.
            writeRequestParams(connection);

            // For HttpURLConnection this throws on error statuses such as 404, sending control to
            // the catch block, which logs the error stream.
            InputStream responseData = connection.getInputStream();
            NumberUtils.toInt(getHeader("Content-Length", connection), 0);
            // parseResponse reads the stream while the connection is still open; disconnect
            // happens only in finally, after it returns.
            return parseResponse(connection, responseData);

        } catch (Exception e) {
            // Logs response headers, status and error body, then rethrows so doInBackground can
            // store the exception.
            Logger.debug(AppUtil.formatMultiHeaders("<CONNECT> Response header: ", connection.getHeaderFields()));
            Logger.warnThrowableFormat(e, "<CONNECT> Connection error. code[%s] message[%s]",
                    getResponseCode(connection),
                    getErrorMessage(connection));

            throw e;
        } finally {
            // Recorded in finally so the status is kept on success and failure alike; it is 0 when
            // no connection was made.
            responseCode = getResponseCode(connection);
            disconnect(connection);
        }
    }

    private void disconnect(URLConnection con) {
        if(con == null){
            return;
        }
        if (con instanceof HttpURLConnection) {
            ((HttpURLConnection)con).disconnect();
        } else {
            ((HttpsURLConnection)con).disconnect();
        }
    }

    /**
     * Subclass hook that turns the open response stream into the task's result. The connection is
     * disconnected right after it returns, so everything needed must be read here; returning null
     * makes onPostExecute report an error.
     */
    protected abstract Result parseResponse(URLConnection connection, InputStream data) throws Exception;

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return execute();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    protected String getHeader(String name, URLConnection con) {
        return getHeaderValue(name, con.getHeaderFields());
    }

    /**
     * Looks up the exact key, so its case must match what the connection reports; returns the
     * first value only, or null when the header is missing or has no values.
     */
    protected String getHeaderValue(String name, Map<String, List<String>> headers) {
        if (headers.containsKey(name)) {
            List<String> values = headers.get(name);
            if (!AppUtil.isNullOrEmpty(values)) {
                return values.get(0);
            }
        }
        return null;
    }

    protected Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    protected Map<String, String> getRequestParams() {
        return requestParams;
    }

    /**
     * Returns 0 when there is no connection or it is not an HTTP one, so callers can tell that no
     * status was read.
     */
    protected int getResponseCode(URLConnection con) throws IOException {
        if(con == null){
            return 0;
        }
        if (con instanceof HttpURLConnection) {
            return ((HttpURLConnection) con).getResponseCode();
        } else if (con instanceof HttpsURLConnection) {
            return ((HttpsURLConnection) con).getResponseCode();
        }
        return 0;
    }

    /**
     * Reads the body the server sent with an error status, decoded as Shift_JIS; returns an empty
     * string when there is none.
     */
    protected String getErrorMessage(URLConnection con) throws IOException {
        if(con == null){
            return "";
        }
        InputStream reader = null;
        if (con instanceof HttpURLConnection) {
            reader = ((HttpURLConnection) con).getErrorStream();
        } else if (con instanceof HttpsURLConnection) {
            reader = ((HttpsURLConnection) con).getErrorStream();
        }
        if (reader == null) {
            return "";
        } else {
            return readStream(reader);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when Vary mentions accept-encoding (case-insensitive) or Content-Encoding contains
     * "gzip" (case-sensitive). Because a Vary match alone returns true, a plain body can be
     * flagged; ResponseFetchTask handles this by keeping the raw bytes when gunzip fails.
     */
    protected boolean isGzipped(Map<String, List<String>> headers) {
        String vary = getHeaderValue("Vary", headers);
        if (vary != null && vary.toLowerCase().contains("accept-encoding")) {
            return true;
        }
        String encoding = getHeaderValue("Content-Encoding", headers);

        return (encoding != null && encoding.contains("gzip"));
    }

    /**
     * Decodes the whole stream as Shift_JIS one char at a time, then closes the reader and with it
     * the wrapped stream.
     */
    protected String readStream(InputStream in) throws IOException {
        BufferedReader reader = null;     //BufferedReader オブジェクト
        try {
            reader = new BufferedReader(new InputStreamReader(in, "SHIFT-JIS"));
            StringBuffer buffer = new StringBuffer();
            int read;
            while ((read = reader.read()) >= 0) {
                buffer.append((char) read);
            }
            return buffer.toString();
        } finally {
            reader.close();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // A null result always counts as an error. If execute returned null without throwing,
        // error is null and a URLConnectionException is built from the saved responseCode.
        if (result == null) {
            if (error instanceof URLConnectionException) {
                callback.onError((URLConnectionException) error);
            } else {
                callback.onError(new URLConnectionException(responseCode, error));
            }
        } else {
            callback.onResult(result);
        }
    }

    /**
     * Inflates a complete gzip byte array in 1 KB chunks; the GZIPInputStream constructor throws
     * an IOException when the bytes lack a gzip header, which callers can catch to keep the raw
     * data.
     */
    protected byte[] gunzip(byte[] src) throws IOException {
        GZIPInputStream gin = new GZIPInputStream(new ByteArrayInputStream(src));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            while ((n = gin.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            out.close();
            gin.close();
        }
    }

    /**
     * Reads the stream to its end into memory in 1 KB chunks; the caller keeps ownership and
     * closing of in.
     */
    protected byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int currentData;
        final byte[] b = new byte[1024];
        while ((currentData = in.read(b)) >= 0) {
            buffer.write(b, 0, currentData);
        }
        return buffer.toByteArray();
    }

    /**
     * Result channel used by onPostExecute, which calls exactly one of these methods per completed
     * task.
     */
    public interface ResultCallback<T> {
        /**
         * 処理の結果を通知する.
         *
         * @param result 処理の実行結果
         */
        public void onResult(T result);

        /**
         * 処理の途中でエラーが起きたときに通知する.
         *
         * @param error 処理の完了を妨げたエラー
         */
        public void onError(URLConnectionException error);
    }

}
