/*
 * Base fragment that logs each lifecycle callback it overrides through Logger.logObjectStart
 * before delegating to the framework, and gives subclasses helpers that depend on the host
 * activity. The string helpers return an empty string instead of reading resources when the host
 * is gone or the fragment is detached. The message helpers forward text only when the host is a
 * BaseActivity. onCreate creates the shared handler, so subclasses must call super.onCreate before
 * using it.
 */
package net.rensania.android.controller.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.view.ConfirmAction;
import app.view.ListLoadView;

import net.rensania.android.R;
import net.rensania.android.controller.BaseActivity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

/**
 * Fragment を使用する場合に継承対象とする基底クラス。
 */
public abstract class BaseFragment extends Fragment implements ListLoadView {

	static {
		AppUtil.getSimpleClassName(BaseFragment.class);
	}

	/**
	 * The base implementation supplies no back handler, so callers get null unless a subclass such
	 * as FragmentStackFragment overrides this.
	 */
	@Deprecated
	public BackHandler getBackHandler() {
		return null;
	};

	/**
	 * a callback interface to handle "back" action on Fragment.
	 */
	public interface BackHandler {
		/**
		 * callback to handle "back" action on Fragment.
		 * 
		 * @return true if back operation is complete. otherwise false.
		 */
		public boolean canGoBack();
	}

	/**
	 * Handler.
	 */
	protected Handler handler;

	@Override
	public void loadItems(int titleId, int messageId, @NonNull ConfirmAction action) {
		// Needs an attached activity as the builder context. Only the positive button runs the
		// action; Cancel passes a null listener, so it just dismisses the dialog.
		new AlertDialog.Builder(getActivity())
										.setTitle(getString(titleId))
										.setMessage(
														getString(messageId))
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												action.onConfirm();
											}
										})
										.setNegativeButton(R.string.cancel, null)
										.show();
	}

	/**
	 * 安全に文字列リソースを取得する。
	 *
	 * @param resId リソースID
	 * @return 取得成功で文字列、ホストされているActivityにアクセスできない場合は空文字を返す。
	 */
	protected String getStringSafe(int resId) {
		// ホストになるActivityを取得する
		Activity activity = getActivity();

		// Activityが破棄されていないかをチェック
		if (activity != null && !activity.isFinishing()) {
			// 破棄されていなければ取得処理
			return activity.getString(resId);
		} else {
			// 破棄されていたら空文字を返して終了
			return "";
		}
	}

	/**
	 * 安全に文字列リソースを取得する。
	 *
	 * @param resId リソースID
	 * @param args 引数
	 * @return 取得成功で文字列、Activityにアタッチされていない場合は空文字を返す。
	 */
	protected String getStringFormatted(int resId, Object... args) {
		// Fragment.getString throws when the fragment is not attached, so isAdded guards it.
		// Unlike getStringSafe, this does not check whether the activity is finishing.
		if (isAdded()) {
			return getString(resId, args);
		}
		return "";
	}

	/**
	 * アクティビティにエラー文字列を出す。
	 *
	 * @param title エラー文字列
	 */
	public void setActivityTitle(CharSequence title) {
		// The text is dropped when there is no host or the host is not a BaseActivity. Otherwise
		// it goes to showError; no title is set.
		FragmentActivity a = getActivity();
		if (a != null) {
			if (a instanceof BaseActivity) {
				((BaseActivity) a).showError(title);
			}
		}
	}

	/**
	 * アクティビティにメッセージ文字列を出す。
	 *
	 * @param msg メッセージ文字列
	 */
	public void showMessage(CharSequence msg) {
		// Same guard as setActivityTitle: the message is dropped unless the host is a
		// BaseActivity.
		FragmentActivity a = getActivity();
		if (a != null) {
			if (a instanceof BaseActivity) {
				((BaseActivity) a).showMessage(msg);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Each lifecycle override below logs first and then calls super, so the log line marks
		// entry before the framework's own work.
		Logger.logObjectStart(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logObjectStart(this);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		Logger.logObjectStart(this);
		super.onAttach(context);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		Logger.logObjectStart(this);
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logObjectStart(this);
		super.onCreate(savedInstanceState);
		// Created after super.onCreate, so handler stays null until the first onCreate. The
		// no-argument Handler binds to the calling thread's Looper, which is the main thread for
		// lifecycle callbacks.
		handler = new Handler();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Logger.logObjectStart(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		Logger.logObjectStart(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.logObjectStart(this);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logger.logObjectStart(this);
		super.onDetach();

	}

	@Override
	public void onLowMemory() {
		Logger.logObjectStart(this);
		super.onLowMemory();

	}

	@Override
	public void onPause() {
		Logger.logObjectStart(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.logObjectStart(this);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.logObjectStart(this);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		Logger.logObjectStart(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger.logObjectStart(this);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.logObjectStart(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		// androidx's onAttach(Context) also calls this overload when the host has an activity, so
		// a single attach logs from both overrides.
		Logger.logObjectStart(this);
		super.onAttach(activity);
	}
}
