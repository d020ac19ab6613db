/*
 * Lays out the search results list, whose items are section headers, result rows and see-more
 * rows, each chosen by the item's view type. getView inflates a new row on every call and locks
 * SearchFragment's static drawer closed. For result rows it attaches SearchSongClickListener to
 * the row, SearchDrawerClickListener to the settings button and a fresh SearchDrawerToggle to
 * drawerToggle; see-more rows get SeeMoreClickListener. Those listeners read back this adapter's
 * context, activity, playback and drawerToggle fields.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.fragments.SearchFragment;
import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.helper.ImageLoader;
import com.torvonor.app.helper.MusicHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchResultsAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<SearchItem> items;
    Activity activity;
    /**
     * Replaced by each result row built; the listeners and SearchDrawerToggle read whichever
     * toggle is stored at the time.
     */
    ActionBarDrawerToggle drawerToggle;
    private ArrayList<String> titles = new ArrayList<String>();

    @Override
    public Object getItem(int position) {
        // Delegates to itemAt, so the returned object is the SearchItem at that position.
        return itemAt(position);
    }

    /**
     * Creates the MusicHelper used for fragment navigation; the listeners recreate it if they find
     * it null.
     */
    public SearchResultsAdapter(Context context, ArrayList<SearchItem> items, Activity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        playback = new MusicHelper();
    }

    MusicHelper playback;

    @Override
    public int getItemViewType(int position) {
        // Maps item view types onto the three layouts: 1 is a header, 0 a result row, and any
        // other value, such as 2 or -1, a see-more row.
        return (items.get(position).getViewType() == 1 ? 1 :
                (items.get(position).getViewType() == 0 ? 0 : 2));
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, which ranges over 0 to 2.
        return 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public SearchItem itemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

// Get view for row item
        View rowView = null;
        int viewType = getItemViewType(position);

        // Runs for every row, so the end drawer is relocked each time the list renders a row,
        // including while scrolling.
        SearchFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        SearchItem item = itemAt(position);
        // rows are always inflated anew, recycled views are not reused
        convertView = null;

        if (convertView == null) {
            SearchViewHolder holder = new SearchViewHolder();
            switch (viewType) {
                case 0:
                    rowView = this.inflater.inflate(R.layout.searchfragment_item, null);
                    holder.titleText = (TextView) rowView.findViewById(R.id.txt_song_title);
                    holder.srNoImage = (ImageView) rowView.findViewById(R.id.img_srno);
                    holder.arrowRightImage = (ImageView) rowView.findViewById(R.id.img_arrright);
                    holder.settingImage = (ImageView) rowView.findViewById(R.id.img_setting);
                    holder.descText = (TextView) rowView.findViewById(R.id.txt_song_desc);

                    // Concatenating with "" makes a null name or singers show as the text "null".
                    holder.titleText.setText("" + item.getName());
                    holder.descText.setText("" + item.getSingers());

                    final String searchType = item.getType();
                    // Tapping the whole row goes to SearchSongClickListener, which plays or opens
                    // the result depending on its link.
                    rowView.setOnClickListener(new SearchSongClickListener(SearchResultsAdapter.this, item, searchType));

                    // A non-empty link shows the settings button and hides the arrow; an empty
                    // link does the reverse. getLink and getImage must not be null.
                    if (!item.getLink().equals("")) {
                        holder.settingImage.setVisibility(View.VISIBLE);
                        holder.arrowRightImage.setVisibility(View.GONE);
                    } else {
                        holder.settingImage.setVisibility(View.GONE);
                        holder.arrowRightImage.setVisibility(View.VISIBLE);
                    }
                    // Non-empty images load via Picasso. An empty one gets a type drawable chosen
                    // ignoring case, and a type matching none of the four names loads nothing.
                    if (!item.getImage().equals(""))
                        Picasso.with(this.context).load(item.getImage())
                                .placeholder(R.drawable.placeholder)
                                .error(R.drawable.placeholder).into(holder.srNoImage);
                    else {
                        Log.e("searchType", item.getType());
                        if (item.getType().equalsIgnoreCase("artist"))
                            ImageLoader.loadImage(this.context, item.getImage(), holder.srNoImage, R.drawable.artist);
                        else if (item.getType().equalsIgnoreCase("album"))
                            ImageLoader.loadImage(this.context, item.getImage(), holder.srNoImage, R.drawable.album);
                        else if (item.getType().equalsIgnoreCase("playlist"))
                            ImageLoader.loadImage(this.context, item.getImage(), holder.srNoImage, R.drawable.playlist);
                        else if (item.getType().equalsIgnoreCase("songs"))
                            ImageLoader.loadImage(this.context, item.getImage(), holder.srNoImage, R.drawable.localsong);

                    }
                    holder.settingImage.setOnClickListener(new SearchDrawerClickListener(SearchResultsAdapter.this, item, searchType));

                    // The cast requires context to be an Activity; the new toggle replaces the one
                    // from the previous result row.
                    drawerToggle = new SearchDrawerToggle(SearchResultsAdapter.this, (Activity) context,
                            SearchFragment.drawerLayout, //DrawerLayout object
                            R.drawable.list_menu,  //nav menu toggle icon
                            R.string.navigation_drawer_open, // nav drawer open - description for accessibility
                            R.string.navigation_drawer_close // nav drawer close - description for accessibility
                    );
                    break;
                case 1:
                    rowView = this.inflater.inflate(R.layout.searchfragment_header, null);
                    holder.separatorText = (TextView) rowView.findViewById(R.id.textSeparator);
                    // Header rows only show the section name and get no listeners.
                    holder.separatorText.setText("" + items.get(position).getSectionName());

                    break;
                case 2:
                    rowView = this.inflater.inflate(R.layout.searchfragment_seemore, null);
                    holder.seeMoreText = (TextView) rowView.findViewById(R.id.txt_seemore);
                    // Only the see-more text, not the whole row, opens the see-more screen.
                    holder.seeMoreText.setOnClickListener(new SeeMoreClickListener(SearchResultsAdapter.this, item));
                    break;
            }
            rowView.setTag(holder);

        } else {
            SearchViewHolder holder = (SearchViewHolder) convertView.getTag();
            rowView = convertView;
        }

        return rowView;
    }


}
