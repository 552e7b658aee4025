/*
 * Reuses the whole drag-and-drop edit screen of EditFavListFragment for the history lists by
 * overriding only its two type switches: createPresenter, which the inherited onCreate calls, and
 * titleOf, which onCreateOptionsMenu calls.
 */
package net.rensania.android.controller.fragment;

import android.os.Bundle;

import app.contract.EditableList;
import app.presenter.BoardListLoader;
import app.presenter.FavoriteSubjectPresenter;
import app.presenter.AbornSubjectPresenter;
import app.view.MenuActionView;

import net.rensania.android.R;

/**
 * Edit screen of the opened boards (OPEN_BOARD), opened threads (OPEN_THREAD) or posted threads
 * (POST_THREAD) history, chosen by the "param_type" argument. It works as the favourites' edit
 * screen does, over the history lists.
 */
public class EditHistoryListFragment<T> extends EditFavListFragment<T> {

    public static EditHistoryListFragment newInstance(Bundle args) {
        final EditHistoryListFragment fragment = new EditHistoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected EditableList<T> createPresenter(MenuActionView.MenuAction type) {
        // The favourite types are not handled here and do not fall back to the superclass, so
        // passing FAV_BOARD to this fragment throws IllegalArgumentException in onCreate.
        switch (type) {
            case OPEN_BOARD:
                return (EditableList<T>) (EditableList<?>) new BoardListLoader(getActivity());
            case OPEN_THREAD:
                return (EditableList<T>) (EditableList<?>) new FavoriteSubjectPresenter(getActivity());
            case POST_THREAD:
                return (EditableList<T>) (EditableList<?>) new AbornSubjectPresenter(getActivity());
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    @Override
    protected int titleOf(MenuActionView.MenuAction type) {
        // Each history type gets its own action bar title; any other type returns 0 and the title
        // is left as it is.
        switch (type) {
            case OPEN_BOARD:
                return R.string.title_history_opened_board;
            case OPEN_THREAD:
                return R.string.title_history_opened_thread;
            case POST_THREAD:
                return R.string.title_history_posted_thread;
            default:
                return 0;
        }
    }
}
