// Stand-in for the ucweb union ad SDK's ViewParams: the ad view's default layout (full width, content height).
package com.ucweb.union.ui.layout;

import android.view.ViewGroup;

public class ViewParams {
    public static final ViewGroup.LayoutParams DEFAULT = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
}
