/*
 * Shows a WebView that loads the URL passed to newInstance inside an AlertDialog with a single OK
 * button.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import net.rensania.android.R;

/**
 * Shows one page (usually a bundled file:///android_asset/ HTML) in a WebView with a close button.
 */
public class WebViewDialogFragment extends DialogFragment {

    private static final String ARG_URL = "web_view_dialog_url";

    public static WebViewDialogFragment newInstance(String url) {
        final WebViewDialogFragment fragment = new WebViewDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final WebView webView = new WebView(requireContext());
        // Without arguments or a URL, the WebView is shown blank.
        final String url = getArguments() != null ? getArguments().getString(ARG_URL) : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        // A null click listener means the OK button only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setView(webView)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
