package net.rensania.android.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.settings.AppPreferences;

import net.rensania.android.R;

/**
 * Shows the terms of use. Closing it accepts the terms and opens the main screen; Back leaves the
 * app without accepting (SplashActivity shows this screen again on the next start).
 */
public class SubmitLicenseActivity extends BaseActivity {

    /**
     * The terms shown in the WebView.
     */
    static final String TERMS_URL = "file:///android_asset/term_5ch.html";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_license);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.label_submit_license_title);
        setSupportActionBar(toolbar);

        webView.loadUrl(TERMS_URL);
    }

    @OnClick(R.id.close)
    public void onClickClose(View v) {
        AppPreferences.getInstance().setSubmitLicenseAccepted();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
