package net.rensania.android.controller.fragment;

import android.view.MenuItem;

/**
 * Base for fragments that handle options menu items. Subclasses must implement refreshOptionsMenu.
 */
public abstract class OptionsMenuFragment extends BaseFragment {
	/**
	 * This is a callback interface to handle "Options item selected" action on
	 * Fragment.
	 */
	public interface OptionsItemListener {

		/**
		 * This is a callback to handle "Options item selected" action on
		 * Fragment.
		 * 
		 * @param item a selected item.
		 */
		boolean onOptionsItemSelected(MenuItem item);
	}

	public abstract void refreshOptionsMenu();
}
