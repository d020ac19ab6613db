/*
 * Handles the keyboard's search action on the search box in the same way as the drawable tap. It
 * trims the text, shows a toast if the result is empty, and otherwise records lastQuery, clears
 * the rows and searches online or locally.
 */
package com.torvonor.app.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonor.app.helper.MusicHelper;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragment f;


    SearchEditorActionListener(SearchFragment sf) {
        f = sf;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
        String keyword = f.searchEdit.getText().toString().trim();
        if (actionID == EditorInfo.IME_ACTION_SEARCH) {
            if (keyword.equals("")) {
                Toast toast = Toast.makeText(f.getContext(), "Enter KeyWord", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // lastQuery keeps the untrimmed text while the online search gets the trimmed
                // keyword, so the local title matching in showLocalSongs uses the raw text.
                MusicHelper.lastQuery = f.searchEdit.getText().toString();
                f.items.clear();
                if (MusicHelper.isNetworkConnected(f.getContext()))
                    f.searchOnline(keyword);
                else
                    f.showLocalSongs();
            }
            // For the search action, the keyboard is hidden even when the keyword is empty; other
            // actions skip this block.
            View view = f.getActivity().getCurrentFocus();
            if (view != null) {
                f.inputMethodManager = (InputMethodManager) f.getActivity().getSystemService(f.getContext().INPUT_METHOD_SERVICE);
                f.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
