/*
 * Chooses the first screen: with the license accepted it opens the main screen, otherwise it turns
 * on safe mode and opens the license screen.
 */
package net.rensania.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.settings.AppPreferences;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppPreferences.getInstance().isSubmitLicenseAccepted()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            AppPreferences.getInstance().setSafeMode(true);
            startActivity(new Intent(this, SubmitLicenseActivity.class));
        }

        // Finishing removes the splash from the back stack whichever screen was opened.
        finish();
    }

}
