/*
 * Supplies the pages of an image slider to a ViewPager, one page per Slider. instantiateItem
 * inflates a page, attaches a SliderClickListener and the image, adds the page to the container
 * and returns the page view itself as its key. isViewFromObject compares views against that key,
 * and destroyItem removes the same view from the container.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvonor.app.R;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Slider;

import java.util.List;

public class SliderPagerAdapter extends PagerAdapter {

    private Context context;
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Shared with SliderClickListener, which creates it if it is null.
     */
    MusicHelper helper;

    /**
     * Read for every count and page build, so it must not be null.
     */
    List<Slider> sliders;

    public SliderPagerAdapter(Context context, List<Slider> sliders, Activity activity) {
        this.context = context;
        this.sliders = sliders;
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
        helper = new MusicHelper();
    }

    /**
     * The list is replaced as a whole, and notifyDataSetChanged makes the pager recount and rebuild
     * its pages.
     */
    public void setSliders(List<Slider> sliders) {
        this.sliders = sliders;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return sliders.size();
    }

    // Every page counts as changed, so notifyDataSetChanged rebuilds the pages from the list.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        View imageLayout = inflater.inflate(R.layout.slidingimage_item, view, false);
        final Slider sliderItem = sliders.get(position);
        assert imageLayout != null;

        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.img_pager);
        imageLayout.setOnClickListener(new SliderClickListener(this, sliderItem));
        // An empty image address skips loading, so the page shows whatever the layout's ImageView
        // already holds.
        if (!MusicHelper.decodeBase64Url(sliderItem.getSliderImage()).equals(""))
            ImageLoader.loadImage(context, MusicHelper.decodeBase64Url(sliderItem.getSliderImage()), imageView, R.drawable.placeholder);

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No state is saved, and restoreState ignores what it is given, so no pager state is kept
     * across a restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
