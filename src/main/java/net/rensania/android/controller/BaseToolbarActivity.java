/*
 * Base for activities with a bound toolbar: setting home-up visibility also installs a toolbar
 * click listener that forwards to onToolbarClick, which subclasses must implement.
 */
package net.rensania.android.controller;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import net.rensania.android.R;

/**
 * Toolbar を利用できるActivity Class
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void setHomeUp(boolean visible) {
        super.setHomeUp(visible);

        // Installed whatever visible is, and it replaces any earlier listener; toolbar must
        // already be bound before this runs.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarClick();
            }
        });
    }

    protected abstract void onToolbarClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
