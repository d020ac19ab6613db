package com.torvonor.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

class SearchToggleListener implements View.OnClickListener {

    final android.widget.LinearLayout seachMySongsLayout;
    final Spinner tableSpinner;
    final TextView addConditionText;
    final android.widget.EditText searchMySongsField;
    final android.widget.Button searchMySongsButton;
    final android.widget.Button btnShowAll;
    final AndroidDatabaseManager manager;

    SearchToggleListener(AndroidDatabaseManager manager,LinearLayout layout,Spinner spinner, TextView textView, EditText editText, android.widget.Button button, android.widget.Button secondButton) {
        this.manager = manager;
        seachMySongsLayout= layout;
        tableSpinner= spinner;
        addConditionText= textView;
        searchMySongsField= editText;
        searchMySongsButton= button;
        btnShowAll= secondButton;


    }

    @Override
    public void onClick(View view) {

        DatabaseManagerState.isCustomQuery= true;
        seachMySongsLayout.setVisibility(View.GONE);
        tableSpinner.setVisibility(View.GONE);
        addConditionText.setVisibility(View.GONE);
        searchMySongsField.setVisibility(View.VISIBLE);
        searchMySongsButton.setVisibility(View.VISIBLE);
        manager.querySpinner.setSelection(0);
        btnShowAll.setVisibility(View.GONE);
    }
}
