/*
 * Builds a debugging screen, entirely in code, that lists any table of the app database or runs
 * typed SQL against it. Both paths end in showQuery, which calls DatabaseHelper.executeRawQuery
 * and reads back two cursors: the rows at index 0 and a status message at index 1. The table
 * spinner and Show all feed showTable, while Run query sends the typed text and also stores it in
 * queryHistory. Switching modes only toggles view visibility, and
 * DatabaseManagerState.isCustomQuery records which mode is showing so Back can undo it.
 */
package com.torvonor.app.activities;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvonor.app.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Debug browser of the app database. Table mode lists the rows of the table picked in the spinner;
 * "Custom query" (SearchToggleListener) switches to a field whose SQL is run through
 * DatabaseHelper.executeRawQuery, with earlier queries offered in querySpinner. Back leaves custom
 * mode first. The views are built in code.
 */
public class AndroidDatabaseManager extends Activity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    DatabaseHelper databaseHelper;
    LinearLayout tableLayout;
    Spinner tableSpinner;
    TextView tableLabel;
    Button showAllButton;
    Spinner querySpinner;
    ArrayAdapter<String> queryHistory;
    EditText queryField;
    Button runButton;
    TextView messageText;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = DatabaseHelper.getInstance(this);
        // The flag is static and outlives the activity, so it is reset here; otherwise a new
        // screen could start out treating Back as leaving custom mode.
        DatabaseManagerState.isCustomQuery = false;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        tableLayout = new LinearLayout(this);
        tableLabel = new TextView(this);
        tableLabel.setText("Table ");
        tableSpinner = new Spinner(this);
        showAllButton = new Button(this);
        showAllButton.setText("Show all");
        showAllButton.setOnClickListener(this);
        tableLayout.addView(tableLabel);
        tableLayout.addView(tableSpinner);
        tableLayout.addView(showAllButton);
        root.addView(tableLayout);

        queryField = new EditText(this);
        queryField.setHint("SQL query");
        // The query field and Run button start hidden and are shown only in custom mode; Back
        // hides them again.
        queryField.setVisibility(View.GONE);
        runButton = new Button(this);
        runButton.setText("Run query");
        runButton.setVisibility(View.GONE);
        runButton.setOnClickListener(this);

        Button customQueryButton = new Button(this);
        customQueryButton.setText("Custom query");
        customQueryButton.setOnClickListener(new SearchToggleListener(this, tableLayout, tableSpinner,
                tableLabel, queryField, runButton, showAllButton));
        root.addView(customQueryButton);

        queryHistory = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // Position 0 is a fixed prompt, not a query; onItemSelected ignores it, so real queries
        // start at position 1.
        queryHistory.add("Previous queries");
        querySpinner = new Spinner(this);
        querySpinner.setAdapter(queryHistory);
        querySpinner.setOnItemSelectedListener(this);
        root.addView(querySpinner);
        root.addView(queryField);
        root.addView(runButton);

        messageText = new TextView(this);
        root.addView(messageText);
        resultText = new TextView(this);
        resultText.setTypeface(Typeface.MONOSPACE);
        HorizontalScrollView rowsScroll = new HorizontalScrollView(this);
        rowsScroll.addView(resultText);
        root.addView(rowsScroll);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);

        ArrayAdapter<String> tables = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // Table names come from sqlite_master, so the spinner lists every table the database file
        // holds, internal ones included.
        Cursor tableCursor = databaseHelper.executeRawQuery("SELECT name FROM sqlite_master WHERE type='table'").get(0);
        if (tableCursor != null) {
            // The do-while reads the current row before advancing, so it expects the cursor to
            // arrive already on its first row, with null meaning no rows.
            do {
                tables.add(tableCursor.getString(0));
            } while (tableCursor.moveToNext());
            tableCursor.close();
        }
        // Attaching the listener after the adapter lets the spinner's initial selection call
        // onItemSelected, so the first table is shown as soon as the screen lays out.
        tableSpinner.setAdapter(tables);
        tableSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == runButton) {
            String query = queryField.getText().toString().trim();
            // Blank input is ignored; a repeated query is added to the history again each time it
            // runs.
            if (!query.equals("")) {
                queryHistory.add(query);
                showQuery(query);
            }
        } else if (v == showAllButton && tableSpinner.getSelectedItem() != null) {
            showTable((String) tableSpinner.getSelectedItem());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == tableSpinner) {
            showTable((String) tableSpinner.getSelectedItem());
        } else if (parent == querySpinner && position > 0) {
            // Picking an earlier query only fills the field; it runs when Run query is pressed.
            queryField.setText(queryHistory.getItem(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * For a table named a"b the query becomes SELECT * FROM "a""b", because doubling a double
     * quote escapes it inside a quoted SQLite identifier.
     */
    void showTable(String table) {
        // The name comes from sqlite_master; identifiers cannot be bound as parameters.
        showQuery("SELECT * FROM \"" + table.replace("\"", "\"\"") + "\"");
    }

    /**
     * Runs the SQL and shows the message cursor ("Success" or the error) and the rows, one line per
     * row with the column names first.
     */
    void showQuery(String query) {
        ArrayList<Cursor> result = databaseHelper.executeRawQuery(query);
        Cursor message = result.get(1);
        // moveToLast takes the newest message row; a null or empty message cursor leaves the
        // previous message on screen.
        if (message != null && message.moveToLast()) {
            messageText.setText(message.getString(0));
            message.close();
        }
        StringBuilder rows = new StringBuilder();
        Cursor cursor = result.get(0);
        if (cursor != null) {
            rows.append(android.text.TextUtils.join(" | ", cursor.getColumnNames())).append('\n');
            do {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (i > 0) rows.append(" | ");
                    // getString throws for a blob column, so such a value is shown as the (blob)
                    // placeholder instead of aborting the listing.
                    try {
                        rows.append(cursor.getString(i));
                    } catch (Exception e) {
                        rows.append("(blob)");
                    }
                }
                rows.append('\n');
            } while (cursor.moveToNext());
            cursor.close();
        }
        // With no result cursor the text becomes empty, which clears rows left from the previous
        // query.
        resultText.setText(rows.toString());
    }

    @Override
    public void onBackPressed() {
        // In custom mode Back restores the table controls instead of leaving; a second Back then
        // closes the activity.
        if (DatabaseManagerState.isCustomQuery) {
            DatabaseManagerState.isCustomQuery = false;
            queryField.setVisibility(View.GONE);
            runButton.setVisibility(View.GONE);
            tableLayout.setVisibility(View.VISIBLE);
            tableSpinner.setVisibility(View.VISIBLE);
            tableLabel.setVisibility(View.VISIBLE);
            showAllButton.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
