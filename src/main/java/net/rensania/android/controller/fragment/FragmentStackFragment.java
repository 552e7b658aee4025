/*
 * Base for fragments that host a stack of PresenterFragment children in R.id.main_frame through
 * the child fragment manager, and that turn back presses into pops of that stack.
 */
package net.rensania.android.controller.fragment;

import android.app.Activity;

import androidx.fragment.app.FragmentTransaction;

import net.rensania.android.R;

public abstract class FragmentStackFragment extends BaseFragment {

	@Override
	public BackHandler getBackHandler() {
		return new BackHandler() {
			@Override
			public boolean canGoBack() {
				return handleBackPress();
			}
		};
	}

	public void replaceFragment(PresenterFragment fragment, String tag, boolean removeAllFromBackStack) {

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		// The flag only decides whether slide animations are applied; every call still adds the
		// replacement to the child back stack.
		if (removeAllFromBackStack) {
			transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
		}
		transaction.replace(R.id.main_frame, fragment, tag);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public boolean handleBackPress() {
		// Returns true when no child entry remains to pop. Otherwise it queues an asynchronous pop
		// and returns false.
		if (getChildFragmentManager().getBackStackEntryCount() == 0) {
			return true;
		} else {
			getChildFragmentManager().popBackStack();
			return false;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public abstract PresenterFragment getCurrentFragment();
}
