/*
 * Positive-button handler of the region dialog that applies the region picked in the list, which
 * RegionItemClickListener stored in pendingRegionId. It reloads regional data and saves the chosen
 * position and id only when a choice exists, the choice differs from the region that was current
 * when the dialog was built, and a network is available.
 */
package com.torvonor.app.activities;

import android.content.DialogInterface;
import android.view.View;

import com.torvonor.app.helper.MusicHelper;

class RegionConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;
    final String selectedRegionId;

    RegionConfirmListener(MainActivity mainActivity1, String str) {
        mainActivity = mainActivity1;
        selectedRegionId = str;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty pending id means nothing was picked or the choice was discarded; an id equal to
        // selectedRegionId means no change, so nothing is reloaded.
        if (!mainActivity.pendingRegionId.equals("")&&!selectedRegionId.equals(mainActivity.pendingRegionId)) {
            if (MusicHelper.isNetworkConnected(mainActivity.getApplicationContext())) {
                mainActivity.loadRegionalData(mainActivity.pendingRegionId);
                MainActivity.noNetworkText.setVisibility(View.GONE);
                // The list position is stored as text, so position 2 is saved as "2".
                mainActivity.regionEditor.putString("dialog_position", mainActivity.regionPosition + "");
                mainActivity.regionEditor.putString("region_id", mainActivity.pendingRegionId);
                mainActivity.regionEditor.commit();
            } else {
                // When offline, only the no-network banner is shown: nothing is saved and the pick
                // stays in pendingRegionId.
                MainActivity.noNetworkText.setVisibility(View.VISIBLE);
            }
        }
    }
}
