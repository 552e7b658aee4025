/*
 * Declares two asynchronous lookups returning Play services Tasks: an auth token, with optional
 * forced refresh, and an id.
 */
package app.installations;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface IdTokenProvider {
    @NonNull
    Task<com.google.firebase.installations.f_2> getAuthToken(boolean forceRefresh);

    @NonNull
    Task<String> getId();
}
