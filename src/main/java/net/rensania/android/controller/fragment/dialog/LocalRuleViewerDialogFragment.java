/*
 * Shows a title and an HTML body in a WebView inside a dialog, with one button. Arguments travel
 * as a serialized ArgsBuilder in the fragment's arguments Bundle; the only way to create the
 * fragment from outside is ArgsBuilder.build(). Link taps are intercepted: a board URL on 5ch or
 * bbspink is resolved through CategoryManager and passed to onBoardLink, and any other URL goes to
 * onOpenUrl. The button forwards to onButtonClick.
 */
package net.rensania.android.controller.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.manager.CategoryManager;
import app.manager.ServiceLocator;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;

public class LocalRuleViewerDialogFragment extends DialogFragment {
    @BindView(R.id.text_title) TextView textViewTitle;
    @BindView(R.id.button) Button button;
    @BindView(R.id.web_view) WebView webView;

    private Callback listener;
    private Pattern pattern5ch = Pattern.compile("https?://(\\w+\\.)?5ch.net/(\\w+)/?$");
    private Pattern patternBbspink = Pattern.compile("https?://(\\w+\\.)?bbspink.com/(\\w+)/?$");

    private String fixProtocolRelativeUrls(String body) {
        return body.replaceAll("href=\"//", "href=\"https://").replaceAll("src=\"//", "src=\"https://");
    }

    /**
     * Private, so outside code reaches it only through ArgsBuilder.build(), which keeps the
     * "builder" argument in place.
     */
    private static LocalRuleViewerDialogFragment newInstance(ArgsBuilder builder) {
        LocalRuleViewerDialogFragment fragment = new LocalRuleViewerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("builder", builder);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tries 5ch first, then bbspink. Returns null when neither pattern matches or no board is
     * stored for the matched id.
     */
    private BoardEntity findBoardForUrl(String url) {
        BoardEntity board = findBoardByPattern(url, pattern5ch);
        if (board != null) {
            return board;
        }
        return findBoardByPattern(url, patternBbspink);
    }

    private BoardEntity findBoardByPattern(String url, Pattern pattern) {
        Matcher matcher = pattern.matcher(url);
        if (matcher.matches()) {
            CategoryManager cacheData = ServiceLocator.getInstance().getCategoryManager();
            // The path segment is used as the board id, and the lookup may return null.
            return cacheData.getBoard(matcher.group(2));
        }
        return null;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @OnClick(R.id.button)
    public void onClickButton(View view) {
        Callback listener = this.listener;
        if (listener == null) return;
        listener.onButtonClick();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes the fragment came from ArgsBuilder.build(); without that argument, builder is
        // null and the dialog cannot be built.
        Bundle args = getArguments();
        ArgsBuilder builder = (ArgsBuilder) args.getSerializable("builder");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_html_viewer, null, false);
        ButterKnife.bind(this, layout);

        textViewTitle.setText(builder.title);

        String body = builder.body;
        body = fixProtocolRelativeUrls(body);

        // Takes the HTML as a string in UTF-8 with no base URL; relative links therefore depend on
        // the rewrite above.
        webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
        webView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates by itself. With no listener, a
            // link tap does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null) {
                    BoardEntity board = findBoardForUrl(url);
                    if (board != null) {
                        listener.onBoardLink(board);
                        return true;
                    }
                }
                if (listener != null) {
                    listener.onOpenUrl(url);
                }
                return true;
            }
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(layout);
        return dialogBuilder.create();
    }

    /**
     * Serializable so the whole builder can be stored in the arguments Bundle. Both strings
     * default to "", so the title and body are empty rather than null unless set to null.
     */
    public static class ArgsBuilder implements Serializable {
        private String title = "";
        private String body = "";

        public ArgsBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public ArgsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public LocalRuleViewerDialogFragment build() {
            return LocalRuleViewerDialogFragment.newInstance(this);
        }
    }

    public interface Callback {
        void onOpenUrl(String url);

        void onButtonClick();

        void onBoardLink(BoardEntity board);
    }
}
