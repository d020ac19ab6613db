/*
 * Adds nothing to OtherAdCallback. Its only member passes the BillBoardAdActivity to the parent
 * constructor, so both callbacks behave the same.
 */
package com.torvonor.app.activities;

/**
 * Result of the video ad request sent through RequestSender, handled as OtherAdCallback handles
 * the other ad requests.
 */
class VideoAdCallback extends OtherAdCallback {

    VideoAdCallback(BillBoardAdActivity billBoardAdActivity1) {
        super(billBoardAdActivity1);
    }
}
