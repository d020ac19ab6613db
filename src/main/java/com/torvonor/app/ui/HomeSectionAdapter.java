/*
 * Feeds the home screen's RecyclerView. Row 0 is an auto-scrolling image slider, and each later
 * row shows one Section as either a "square" strip with a header and see-all link or a
 * "horizontal" category strip. getItemViewType picks the row kind from the section's decoded view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it with a
 * nested ContentAdapter or HorizontalCategoryAdapter. The slider's pager, dot indicator, adapter
 * and slide list are static fields shared with SliderViewHolder, SliderPageListener and
 * setSliders, so they always refer to the last slider row created and bound.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.torvonor.app.R;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Content;
import com.torvonor.app.model.Data;
import com.torvonor.app.model.Section;
import com.torvonor.app.model.Slider;

import java.util.ArrayList;
import java.util.List;

public class HomeSectionAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * SeeAllClickListener uses this helper to swap fragments and recreates it if it is null.
     */
    MusicHelper appController;
    List<Section> sections;
    Activity activity;
    Context context;
    LayoutInflater inflater;
    public static Handler handler = new Handler();
    /**
     * Set by onBindViewHolder; pager and dotIndicator are set by SliderViewHolder's constructor,
     * so only one slider row at a time is addressed.
     */
    public static SliderPagerAdapter sliderAdapter;
    public static DotIndicator dotIndicator;
    public static AutoScrollViewPager pager;
    /**
     * Slides on screen; assigned from the home data on bind and by SliderPageListener, and edited
     * in place by setSliders.
     */
    static List<Slider> sliders ;
    /**
     * Index of the selected slide, written by SliderPageListener and reset to 0 by setSliders.
     */
    static int currentSlide=0;
    /**
     * Kept equal to sliders.size() whenever slides are bound or replaced.
     */
    private static int sliderCount=0;
    public HomeSectionAdapter(Context context, Activity activity,List<Section> sections) {
        this.sections = sections;
        this.activity = activity;
        this.context = context;
        appController = new MusicHelper();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 1 is a "square" section, 2 a "horizontal" section and 0 the slider; the number is
        // passed on so SectionViewHolder looks up the views of that layout.
        if (viewType == 1) {
            inflater=( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mainrecycler_grid_item, parent, false);
            holder = new SectionViewHolder(this,view,1);
        } else if (viewType == 2) {
            inflater=( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mainrecycler_linear_item, parent, false);
            holder = new SectionViewHolder(this,view,2);
        } else if (viewType == 0) {
            inflater=( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.slidingimage_pager, parent, false);
            holder = new SliderViewHolder(this,view);
        }
        else{
            // Any type besides 0, 1 and 2 has no layout and fails fast here.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SectionViewHolder) {
            // Adapter positions are shifted by one for the slider row, so position 1 maps to the
            // first section.
            Section section = getSection(position);
            // Only "square" and "horizontal" sections are bound; any other decoded view type
            // leaves the row as inflated.
            if((MusicHelper.decodeBase64Url(section.getViewType())).equals("square"))
            {

                ((SectionViewHolder)holder).headerName.setText(MusicHelper.decodeBase64Url(section.getSectionName()));
                List<Content> item = new ArrayList<Content>();
                item = section.getContent();

                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

                // Null or empty content skips the nested adapter, but the see-all click is still
                // attached below.
                if(item!=null&&item.size()>0) {
                    ((SectionViewHolder)holder).gridRecycler.setLayoutManager(gridLayoutManager);
                    ((SectionViewHolder)holder).gridRecycler.setHasFixedSize(true);
                    ContentAdapter contentAdapter = new ContentAdapter(context, item,MusicHelper.decodeBase64Url(section.getType()), activity);
                    ((SectionViewHolder)holder).gridRecycler.setAdapter(contentAdapter);
                    ((SectionViewHolder)holder).gridRecycler.setNestedScrollingEnabled(false);

                }
                ((SectionViewHolder)holder).seeAllLayout.setOnClickListener(new SeeAllClickListener(this, section));

            }
            else if((MusicHelper.decodeBase64Url(section.getViewType())).equals("horizontal"))
            {
                // Horizontal rows bind only the nested list: no header text is set, and type-2
                // holders have no seeAllLayout.
                List<Content> item = new ArrayList<Content>();
                item = section.getContent();
                if(item!=null&&item.size()>0) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
                    ((SectionViewHolder)holder).linearRecycler.setLayoutManager(linearLayoutManager);
                    ((SectionViewHolder)holder).linearRecycler.setHasFixedSize(true);

                    HorizontalCategoryAdapter categoryAdapter = new HorizontalCategoryAdapter(context, item, MusicHelper.decodeBase64Url(section.getSectionName()), MusicHelper.decodeBase64Url(section.getType()), activity);
                    ((SectionViewHolder) holder).linearRecycler.setAdapter(categoryAdapter);
                    ((SectionViewHolder) holder).linearRecycler.setNestedScrollingEnabled(false);
                }
            }
        }
        else if (holder instanceof SliderViewHolder){
            // Slides come from the first entry of MusicHelper.homeList, not from sections, so that
            // list must hold at least one entry.
            Data data = MusicHelper.homeList.get(0).getData();
            if (data.getSlider()!=null)
            {
                // The static sliders now points at this list, which setSliders later edits in
                // place.
                sliders = data.getSlider();
                if (sliders.size()>0)
                {
                    ((SliderViewHolder)holder).title.setText(MusicHelper.decodeBase64Url(sliders.get(position).getSlider_name()));
                    // A new pager adapter is built on every bind and published through the static
                    // field for setSliders.
                    sliderAdapter = new SliderPagerAdapter(context,sliders,activity);
                    pager.setAdapter(sliderAdapter);
                    dotIndicator.setNumberOfItems(sliders.size());
                    sliderCount = sliders.size();
                }
            }
            // Auto-scroll is started every 10000 ms even when no slides were bound.
            pager.setInterval(10000);
            pager.startAutoScroll();
            // Keeping every slide offscreen means that, for 5 slides, all 5 pages stay attached
            // instead of only the neighbours of the current page.
            if (sliders != null) pager.setOffscreenPageLimit(sliders.size());
            // The listener keeps this bind's Data and holder, so titles follow the slide list this
            // Data returns.
            pager.setOnPageChangeListener(new SliderPageListener(this, data, holder));
        }
    }


    // one extra row at the top for the slider
    @Override
    public int getItemCount() {
        return sections.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the slider; every other row reads the section at position - 1.
        if (isHeader(position)) return 0;
        if ((MusicHelper.decodeBase64Url(sections.get(position - 1).getViewType())).equals("square")) return 1;
        if ((MusicHelper.decodeBase64Url(sections.get(position - 1).getViewType())).equals("horizontal")) return 2 ;
        return position;
    }



    private boolean isHeader(int position) {
        return position == 0;
    }



    private Section getSection(int position) {

        // Callers must pass 1 or more, since position 0 would index -1.
        return sections.get(position - 1);

    }

    public void addSection(Section section) {
        // New sections go to the front, which is adapter row 1 because row 0 is the slider.
        sections.add(0,section);
        notifyItemInserted(1);
    }
    /**
     * Replaces the slides in the shared slide list and restarts at slide 0. A slider row must already be bound,
     * so that dotIndicator and sliderAdapter are set.
     */
    public static void setSliders(List<Slider> changedSlider)
    {
        // sliders must be non-null, set by an earlier bind, and changedSlider must not be that
        // same list, or clearing would empty it before the copy.
        sliders.clear();
        sliders.addAll(changedSlider);
        dotIndicator.setNumberOfItems(changedSlider.size());
        currentSlide=0;
        sliderCount = 0;
        sliderCount = changedSlider.size();
        // The pager adapter is only notified; the pager itself is not moved back to page 0 here.
        sliderAdapter.notifyDataSetChanged();
    }
    public void removeSection(int position) {
        // position is a section index, so its adapter row is position + 1; for example,
        // removeSection(0) removes row 1.
        sections.remove(position);
        notifyItemRemoved(position + 1);

    }
}
