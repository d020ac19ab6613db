/*
 * Finishes the full-screen ad activity when its close image is tapped, returning to the screen
 * that started it.
 */
package com.torvonor.app.activities;

import android.view.View;

/**
 * Close image of the full-screen ad.
 */
class CloseClickListener implements View.OnClickListener {
    final BillBoardAdActivity billBoardAdActivity;

    CloseClickListener(BillBoardAdActivity billBoardAdActivity1) {
        billBoardAdActivity = billBoardAdActivity1;
    }

    @Override
    public void onClick(View v) {
        billBoardAdActivity.finish();
    }
}
