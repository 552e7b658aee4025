/*
 * Hosts one list-editing fragment chosen from the param_type value in the intent_param bundle. The
 * fragment registers itself through bindMenu so that back presses can cancel its edits. The
 * dictionary fragment calls getCallback to hand a selected name back to the caller as this
 * activity's result.
 */
package net.rensania.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.contract.EditableList;

import app.view.MenuActionView;

import net.rensania.android.R;
import net.rensania.android.controller.fragment.EditDictionaryListFragment;
import net.rensania.android.controller.fragment.EditFavListFragment;
import net.rensania.android.controller.fragment.EditHistoryListFragment;

public class EditListActivity extends BaseActivity implements MenuActionView, EditDictionaryListFragment.DictionaryListListener {
    @SuppressWarnings({"unused", "WeakerAccess"})
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @SuppressWarnings({"unused", "WeakerAccess"})
    @BindView(R.id.container) ViewGroup container;

    private MenuAction paramType;

    private EditableList listCallback;

    /**
     * History actions open the history editor, favourite actions open the favourites editor, and
     * DIC_POST_NAME opens the dictionary. Any other type throws, and a missing type makes the
     * switch throw a NullPointerException.
     */
    private Fragment createFragment(Bundle b) {
        MenuAction type = (MenuAction)b.get("param_type");
        switch (type) {
        case OPEN_BOARD:
        case OPEN_THREAD:
        case POST_THREAD:
            return EditHistoryListFragment.newInstance(b);
        case FAV_BOARD:
        case FAV_THREAD:
            return EditFavListFragment.newInstance(b);
        case DIC_POST_NAME:
            return EditDictionaryListFragment.newInstance(b);
        default:
            throw new IllegalStateException("Invalid type");
        }
    }

    @Override
    public void bindMenu(EditableList fragment) {
        listCallback = fragment;
    }

    @Override
    public EditDictionaryListFragment.DictionaryResultCallback getCallback() {
        return new EditDictionaryListFragment.DictionaryResultCallback() {
            @Override
            public void onItemSelected(String nameSelected) {
                // The result echoes the request type alongside the chosen name in param_val.
                // listCallback must already have been set by bindMenu, because it is cleared
                // before finishing.
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("param_type", paramType);
                b.putString("param_val", nameSelected);
                i.putExtras(b);
                setResult(Activity.RESULT_OK, i);
                listCallback.clear();
                finish();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        enableHomeUp();

        // Get arguments.
        Intent i = getIntent();
        Bundle b = i.getBundleExtra("intent_param");
        // Without the intent_param bundle there is no type to build from, so creation fails
        // immediately.
        if (b == null) {
            throw new IllegalStateException("Bundle param is null.");
        }
        paramType  = (MenuAction)b.get("param_type");
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate in the container.
        if (savedInstanceState == null) {
            final Fragment fragment = createFragment(b);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The list's cancel runs before the normal back handling finishes the activity. It is
        // skipped if no fragment has bound yet.
        if (listCallback != null) {
            listCallback.cancel();
        }
        super.onBackPressed();
    }
}
