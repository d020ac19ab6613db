/*
 * Keeps the slider's dot indicator, selected index and title in step with the pager, reading and
 * writing HomeSectionAdapter's static slider fields through the adapter reference.
 */
package com.torvonor.app.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Data;

class SliderPageListener implements ViewPager.OnPageChangeListener {
    final Data data;
    final RecyclerView.ViewHolder holder;
    final HomeSectionAdapter adapter;
    SliderPageListener(HomeSectionAdapter adapter,Data data, RecyclerView.ViewHolder holder)
    {
        this.adapter = adapter;
        this.data = data;
        this.holder = holder;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the first page being shown, so the dot moves as soon as
        // scrolling begins.
        adapter.dotIndicator.setSelectedItem(position, true);
    }

    @Override
    public void onPageSelected(int position) {
        adapter.currentSlide=position;
        if (data.getSlider()!=null)
        {
            // Resets the shared slides to this Data's list, replacing any list set elsewhere; the
            // list must hold at least position + 1 slides for the title lookup.
            adapter.sliders = data.getSlider();
            if (adapter.sliders.size()>0)
            {
                ((SliderViewHolder)holder).title.setText(MusicHelper.decodeBase64Url(adapter.sliders.get(position).getSlider_name()));
            }


        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
