package net.rensania.android.controller;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;

import app.settings.AppPreferences;
import app.view.ConfirmAction;

import net.rensania.android.R;
import net.rensania.android.receiver.ClipboardReceiver;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

/**
 * Base of every screen: messages, dialogs, home-up and opening URLs in the browser.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * This activity as a Context, for anonymous classes.
     */
    protected final BaseActivity activity = this;

    /**
     * Main-thread handler, created in onCreate.
     */
    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme the settings choose (light or dark) applies before any view is made.
        setTheme(AppPreferences.getInstance().getThemeResId());
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    /**
     * Counts the started screens, which MainActivity reads to tell a fresh start from a return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppPreferences.getInstance().incrementActivityStartedCount();
    }

    @Override
    protected void onStop() {
        AppPreferences.getInstance().decrementActivityStartedCount();
        super.onStop();
    }

    /**
     * Shows or hides the home-up arrow of the action bar, if one is set.
     */
    protected void setHomeUp(boolean visible) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visible);
            actionBar.setHomeButtonEnabled(visible);
        }
    }

    protected void enableHomeUp() {
        setHomeUp(true);
    }

    /**
     * Opens the given URL in the browser (see openUrl).
     */
    public void showTitle(String url) {
        openUrl(AppUtil.parseHttpUri(url));
    }

    /**
     * Opens the URI in a Custom Tab when the in-app browser setting is on, else with ACTION_VIEW;
     * shows an error when no app can handle it.
     */
    public void openUrl(Uri uri) {
        if (uri == null) {
            showError(getString(R.string.msg_error_open_url));
            return;
        }
        try {
            if (AppPreferences.getInstance().isUseAppBrowser()) {
                // The tab sends the "copy url" broadcast with its current URL as data, which
                // ClipboardReceiver copies.
                PendingIntent copyLink = PendingIntent.getBroadcast(this, 0,
                        new Intent(this, ClipboardReceiver.class), 0);
                new CustomTabsIntent.Builder()
                        .addMenuItem(getString(R.string.label_copy_url), copyLink)
                        .build().launchUrl(this, uri);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (ActivityNotFoundException e) {
            Logger.warn("No activity for " + uri);
            showError(getString(R.string.msg_error_open_url));
        }
    }

    /**
     * Presenters call this from their background event handlers too, so the toast is shown on the
     * main thread (at once when already there).
     */
    public void showMessage(CharSequence text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public void showMessage(String text) {
        showMessage((CharSequence) text);
    }

    public void showError(CharSequence text) {
        toast(text, Toast.LENGTH_LONG);
    }

    private void toast(final CharSequence text, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, duration).show();
            }
        });
    }

    public void showError(String text) {
        showError((CharSequence) text);
    }

    /**
     * Also called from worker threads (the image download); showMessage posts to the UI thread.
     */
    public void showToastRes(int resId) {
        showMessage(getString(resId));
    }

    public void showToastResource(int resId) {
        showToastRes(resId);
    }

    /**
     * Shows the dialog unless the activity is going away.
     */
    public void showDialog(DialogFragment dialog, String tag) {
        if (isFinishing()) return;
        dialog.show(getSupportFragmentManager(), tag);
    }

    /**
     * A message with a single OK button.
     */
    public void showMessageDialog(int messageResId) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this, dialogTheme())
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The action runs only on the positive button.
     */
    public void showConfirm(int titleRes, int messageRes, final ConfirmAction action) {
        if (isFinishing()) return;
        new AlertDialog.Builder(this, dialogTheme())
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void closeSoftKeyboard() {
        final View view = getCurrentFocus();
        if (view == null) return;
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Common look of a search view in the action bar.
     */
    public void configureSearchView(SearchView searchView) {
        if (searchView == null) return;
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint(getString(R.string.search_hint));
    }

    private int dialogTheme() {
        return AppPreferences.getInstance().isThemeLight()
                ? R.style.JaneDialogStyle_Light : R.style.JaneDialogStyle_Dark;
    }
}
