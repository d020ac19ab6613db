/*
 * Click handler in AndroidDatabaseManager that switches the screen into custom query mode. It sets
 * the shared static flag DatabaseManagerState.isCustomQuery, hides the table layout, the table
 * picker and its label and the show-all button, and shows the query field and run button. It also
 * resets the manager's querySpinner to its first entry.
 */
package com.torvonor.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

class SearchToggleListener implements View.OnClickListener {

    final android.widget.LinearLayout tableLayout;
    final Spinner tableSpinner;
    final TextView tableLabel;
    final android.widget.EditText queryField;
    final android.widget.Button runButton;
    final android.widget.Button btnShowAll;
    final AndroidDatabaseManager manager;

    SearchToggleListener(AndroidDatabaseManager manager,LinearLayout layout,Spinner spinner, TextView textView, EditText editText, android.widget.Button button, android.widget.Button secondButton) {
        this.manager = manager;
        tableLayout= layout;
        tableSpinner= spinner;
        tableLabel= textView;
        queryField= editText;
        runButton= button;
        btnShowAll= secondButton;


    }

    @Override
    public void onClick(View view) {

        // The flag is static, so any other code that reads DatabaseManagerState sees custom mode
        // from this point on.
        DatabaseManagerState.isCustomQuery= true;
        tableLayout.setVisibility(View.GONE);
        tableSpinner.setVisibility(View.GONE);
        tableLabel.setVisibility(View.GONE);
        queryField.setVisibility(View.VISIBLE);
        runButton.setVisibility(View.VISIBLE);
        manager.querySpinner.setSelection(0);
        btnShowAll.setVisibility(View.GONE);
    }
}
