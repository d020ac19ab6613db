/*
 * Reuses FooterPlayClickListener's onClick unchanged, so both buttons share one play and pause
 * logic.
 */
package com.torvonor.app.activities;

/**
 * The player's play/pause button: acts as the footer's play/pause button does.
 */
class PlayClickListener extends FooterPlayClickListener {

    PlayClickListener(MainActivity mainActivity1) {
        super(mainActivity1);
    }
}
