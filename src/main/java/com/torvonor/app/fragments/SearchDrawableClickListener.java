/*
 * Starts a search when the drawable inside the search box is tapped. An empty box shows a toast.
 * Otherwise the text is stored in MusicHelper.lastQuery, old rows are cleared and either an online
 * or a local-only search runs, after which the soft keyboard is hidden.
 */
package com.torvonor.app.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torvonor.app.control.DrawableClickListener;
import com.torvonor.app.control.DrawablePosition;
import com.torvonor.app.helper.MusicHelper;

class SearchDrawableClickListener implements DrawableClickListener {
    final SearchFragment f;


    SearchDrawableClickListener(SearchFragment sf) {
        f = sf;
    }

    @Override
    public void onDrawableClick(DrawablePosition target) {
        // The text is not trimmed here, so a box holding only spaces is still searched.
        if (f.searchEdit.getText().toString().equals("")) {
            Toast toast = Toast.makeText(f.getContext(), "Enter Keyword", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            MusicHelper.lastQuery = f.searchEdit.getText().toString();
            // Rows are cleared before either search, so each one starts from an empty list.
            f.items.clear();
            if (MusicHelper.isNetworkConnected(f.getContext()))
                f.searchOnline(f.searchEdit.getText().toString());
            else
                f.showLocalSongs();
            View view = f.getActivity().getCurrentFocus();
            if (view != null) {
                f.inputMethodManager = (InputMethodManager) f.getActivity().getSystemService(f.getContext().INPUT_METHOD_SERVICE);
                f.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
    }
}
