/*
 * Handles two kinds of authentication: an API session string fetched through StringFetcher and
 * held only in memory, and an account login kept both in memory and in AppPreferences. fetchAuth
 * reports through EventBus events and fetchAuthWithCallback through an AuthCallback. Both share a
 * retry counter that rises on each attempt and resets whenever a response arrives. login, relogin
 * and renewLogin all go through requestLogin, which reads the response body's prefix and saves or
 * clears the login. Each kind of state has its own lock object.
 */
package app.manager;

import android.content.Context;

import com.android.volley.VolleyError;

import net.rensania.android.exception.URLConnectionException;
import net.rensania.android.model.entity.AuthTalkApiEntity;
import net.rensania.android.model.entity.AuthTalkLoginEntity;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

import app.loader.LoaderCallback;
import app.loader.StringFetcher;
import app.net.HttpTask;
import app.net.LoginTask;
import app.response.AuthFailedEvent;
import app.response.AuthFetchedEvent;
import app.response.AuthRoninUpdatedEvent;
import app.response.AuthConnectionErrorEvent;
import app.settings.AppPreferences;
import de.greenrobot.event.EventBus;

public class AuthManager extends StorageBase {
    private final AuthManager self = this;

    private AuthTalkApiEntity apiAuth = null;
    /**
     * Counts attempts since the last response that arrived; error events and failure callbacks
     * receive it. Example: three failed fetches in a row pass 3, and any response, valid session
     * or not, sets it back to 0.
     */
    private int fetchRetryCount = 0;
    private final Object apiLock = new Object();

    private AuthTalkLoginEntity loginEntity = null;
    private final Object loginLock = new Object();

    /**
     * True only for a non-empty string with exactly this prefix; null and empty strings give
     * false.
     */
    public static boolean isMonazillaSession(String sessionId) {
        return StringUtils.isNotEmpty(sessionId) && sessionId.startsWith("SESSION-ID=Monazilla/1.00:");
    }

    protected AuthManager(Context context) {
        super(context);
        // The stored login is read synchronously here, so login state is available as soon as the
        // manager exists.
        this.loginEntity = loadStoredLogin();
    }

    /**
     * Keeps the entity with its username and password but drops its session ID and blanks the
     * stored sid. relogin can still use the saved credentials, while isLoginValid turns false.
     */
    private void clearLogin() {
        if (loginEntity != null) {
            loginEntity.clearSessionId();
        }
        AppPreferences.getInstance().setTalkLoginSid("");
    }

    /**
     * retryCount is only handed back to onFailure; this method never retries by itself. A null
     * callback is allowed: stored state and events still change and only the reply is skipped.
     */
    private void requestLogin(final String username, final String password, final int retryCount, final LoginCallback callback) {
        new LoginTask(new HttpTask.ResultCallback<LoginTask.LoginResult>() {
            @Override
            public void onResult(LoginTask.LoginResult result) {
                if (result == null || StringUtils.isEmpty(result.getBody())) {
                    Logger.warn("result or body is null.");
                    if (callback == null) return;
                    callback.onFailure(retryCount);
                    return;
                }

                String body = result.getBody();
                // An error body logs out, which clears the session and posts AuthRoninUpdatedEvent
                // before onSessionError.
                if (body.startsWith("SESSION-ID=ERROR:")) {
                    Logger.info("Auth ronin fail. " + body);
                    logout();
                    if (callback == null) return;
                    callback.onSessionError();
                    return;
                }

                if (body.startsWith("SESSION-ID=PREMIUM:") ||
                    body.startsWith("SESSION-ID=NORMAL:")) {
                    // Strips the prefix and splits on ':', taking the first part as the kind and
                    // the second as the session ID. Example: SESSION-ID=PREMIUM:abc stores kind
                    // PREMIUM and sid abc, and the callback receives PREMIUM:abc.
                    body = body.substring("SESSION-ID=".length(), body.length());
                    String[] sa = body.split(":");
                    Logger.infof("SMS login success. kind=%s", sa[0]);
                    saveLogin(sa[0], sa[1], username, password);
                    EventBus.getDefault().post(new AuthRoninUpdatedEvent());
                    if (callback == null) return;
                    callback.onSuccess(body, username, password);
                    return;
                }

                // Any other body counts as a failure.
                Logger.warn("invalid body." + body);
                if (callback == null) return;
                callback.onFailure(retryCount);
            }

            @Override
            public void onError(URLConnectionException error) {
                Logger.warnf("fetchAuthRogin: Unknown fail.", error);
                if (callback == null) return;
                callback.onFailure(retryCount);
             }
        }, new LoginTask.LoginCredentials(username, password)).execute();
    }

    /**
     * Returns null when the username or password is missing, even if a sid is stored; kind and sid
     * may be empty.
     */
    private AuthTalkLoginEntity loadStoredLogin() {
        Logger.debug("loadStorageAuthRonin");
        synchronized (loginLock) {
            String kind = AppPreferences.getInstance().getTalkLoginKind();
            String sid = AppPreferences.getInstance().getTalkLoginSid();
            String username = AppPreferences.getInstance().getTalkLoginUsername();
            String password = AppPreferences.getInstance().getTalkLoginPassword();
            if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
                return null;
            }
            return new AuthTalkLoginEntity(kind, sid, username, password);
        }
    }

    /**
     * Memory and preferences are updated under one lock, so readers holding loginLock see both
     * change together.
     */
    private void saveLogin(String kind, String sid, String username, String password) {
        synchronized (loginLock) {
            this.loginEntity = new AuthTalkLoginEntity(kind, sid, username, password);
            AppPreferences.getInstance().setTalkLoginKind(kind);
            AppPreferences.getInstance().setTalkLoginSid(sid);
            AppPreferences.getInstance().setTalkLoginUsername(username);
            AppPreferences.getInstance().setTalkLoginPassword(password);
        }
    }

    private void setApiAuth(AuthTalkApiEntity authApi) {
        synchronized (apiLock) {
            this.apiAuth = authApi;
        }
    }

    public void clearApiAuth() {
        synchronized (apiLock) {
            this.apiAuth = null;
        }
    }

    /**
     * The counter is raised before the request, so the first failure reports 1.
     */
    public void fetchAuth() {
        self.fetchRetryCount++;
        new StringFetcher().fetch(new LoaderCallback<String>() {
            @Override
            public void onSuccess(String data) {
                self.fetchRetryCount = 0;
                if (isMonazillaSession(data)) {
                    Logger.debug("success to fetch auth.");
                    setApiAuth(new AuthTalkApiEntity(data));
                    EventBus.getDefault().post(new AuthFetchedEvent());
                } else {
                    Logger.warn("fail to fetch auth.");
                    EventBus.getDefault().post(new AuthFailedEvent());
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
                Logger.warn("fetchAuth volley error. " + error.toString());
                EventBus.getDefault().post(new AuthConnectionErrorEvent(fetchRetryCount));
            }

            @Override
            public void onError(String error) {
                Logger.warn("fetchAuth error. " + error);
                EventBus.getDefault().post(new AuthConnectionErrorEvent(fetchRetryCount));
            }
        });
    }
    
    /**
     * A null callback falls back to fetchAuth and its events.
     */
    public void fetchAuthWithCallback(final AuthCallback callback) {
        if (callback == null) {
            fetchAuth();
            return;
        }
        self.fetchRetryCount++;
        new StringFetcher().fetch(new LoaderCallback<String>() {
            @Override
            public void onSuccess(String data) {
                self.fetchRetryCount = 0;
                if (isMonazillaSession(data)) {
                    Logger.info("fetchAuth: success.");

                    AuthTalkApiEntity authApi = new AuthTalkApiEntity(data);
                    setApiAuth(authApi);

                    callback.onSuccess(authApi.getSessionId());
                } else {
                    // An invalid body leaves any earlier apiAuth in place.
                    callback.onInvalidSession();
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
                Logger.warn("fetchAuth volley error. " + error.toString());
                callback.onFailure(self.fetchRetryCount);
            }

            @Override
            public void onError(String error) {
                Logger.warn("fetchAuth error. " + error);
                callback.onFailure(self.fetchRetryCount);
            }
        });
    }

    /**
     * Uses the saved credentials even after logout has cleared the session; with no login entity
     * it does nothing.
     */
    public void relogin() {
        if (loginEntity != null) {
            login(loginEntity.getUser(), loginEntity.getRawPassword(), null);
        }
    }

    public void login(String username, String password, LoginCallback callback) {
        requestLogin(username, password, 0, callback);
    }

    /**
     * Returns an empty string, never null, when there is no API session or it is no longer valid.
     */
    public String getSessionId() {
        synchronized (apiLock) {
            if (apiAuth != null && apiAuth.isValid()) {
                return apiAuth.getSessionId();
            }
            return "";
        }
    }
    public AuthTalkLoginEntity getLoginEntity() {
        synchronized (loginLock) {
            return loginEntity;
        }
    }

    public boolean isLoginValid() {
        synchronized (loginLock) {
            return loginEntity != null && loginEntity.hasSessionId();
        }
    }

    public boolean isPremiumLogin() {
        synchronized (loginLock) {
            return loginEntity != null && loginEntity.hasSessionId() && loginEntity.isPremium();
        }
    }

    public boolean isNotLoggedIn() {
        return !isLoginValid();
    }

    public void logout() {
        synchronized (loginLock) {
            clearLogin();
        }
        // The event is posted after the lock is released.
        EventBus.getDefault().post(new AuthRoninUpdatedEvent());
    }

    /**
     * Unlike relogin, this runs only while a session ID is still present.
     */
    public void renewLogin() {
        if (loginEntity != null && loginEntity.hasSessionId()) {
            login(loginEntity.getUser(), loginEntity.getRawPassword(), null);
        }
    }

    public interface AuthCallback {

        void onInvalidSession();

        void onFailure(int retryCount);

        void onSuccess(String sessionId);

    }

    public interface LoginCallback {
        void onSessionError();
        void onFailure(int retryCount);
        void onSuccess(String loginResultBody, String username, String password);
    }
}
