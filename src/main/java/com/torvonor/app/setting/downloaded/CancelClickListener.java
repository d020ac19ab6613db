/*
 * Handles the No button of the delete confirmation that MenuItemListener builds. It does nothing,
 * so the dialog closes and the file is kept.
 */
package com.torvonor.app.setting.downloaded;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MenuItemListener menuItemListener;

    CancelClickListener(MenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
