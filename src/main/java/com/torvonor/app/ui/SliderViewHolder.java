/*
 * Holds the slider row's views. Its constructor publishes the pager and dot indicator into
 * HomeSectionAdapter's static fields, so those always point at the last slider holder created,
 * while the title stays with each holder.
 */
package com.torvonor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.torvonor.app.R;

class SliderViewHolder extends RecyclerView.ViewHolder {
    final HomeSectionAdapter adapter;
    TextView title;
    public SliderViewHolder(HomeSectionAdapter adapter,View v ){
        super(v);

        this.adapter = adapter;
        adapter.dotIndicator = (DotIndicator) v.findViewById(R.id.indicator1);
        adapter.pager = (AutoScrollViewPager) v.findViewById(R.id.pager);
        title = (TextView)v.findViewById(R.id.txt_pager_name);
    }


}
