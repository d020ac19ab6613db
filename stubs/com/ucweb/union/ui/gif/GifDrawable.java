// Stand-in for the ucweb union ad SDK's GifDrawable: shows a GIF's first frame, not animated.
package com.ucweb.union.ui.gif;

import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(InputStream in) {
        super(in);
    }
}
