package net.rensania.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.SettingsFragment;

/**
 * Settings screen hosting SettingsFragment; picks the thread background image for it.
 */
public class PrefsActivity extends BaseActivity implements SettingsFragment.PrefsFragmentCallbackProvider {

    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Waiting for the picker result; null when no pick is running.
     */
    private SettingsFragment.UriCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_prefs);
        setSupportActionBar(toolbar);
        enableHomeUp();

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public SettingsFragment.ImagePickerLauncher getCallback() {
        return new SettingsFragment.ImagePickerLauncher() {
            @Override
            public void launch(SettingsFragment.UriCallback callback) {
                pendingCallback = callback;
                final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) return;
        final SettingsFragment.UriCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            callback.onImagePicked(data.getData());
        }
    }
}
