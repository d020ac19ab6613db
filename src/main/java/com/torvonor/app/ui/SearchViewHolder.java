/*
 * Holds the views of one search row: header rows fill only separatorText, see-more rows only
 * seeMoreText, and result rows the other five fields.
 */
package com.torvonor.app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchViewHolder {
    public TextView separatorText;

    public TextView titleText;

    public ImageView srNoImage;

    public ImageView settingImage;

    public ImageView arrowRightImage;

    public TextView descText;
    public TextView seeMoreText;

}
