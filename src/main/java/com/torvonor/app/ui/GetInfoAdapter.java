/*
 * Builds the rows of a song's info list: each row shows one title and, under it, text entries
 * taken from the Data of the first song. getView inflates a new row, sets the title, and picks
 * entries by matching that title. Album, Singer, Lyrics, Music and Mood add one clickable entry
 * per list item, tagged with its kind and given its numeric id as view id. The other titles add a
 * single entry from the first list item. onClick reads the tag and id back to open a
 * PlaylistDetailFragment for the chosen item.
 */
package com.torvonor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonor.app.R;
import com.torvonor.app.fragments.PlaylistDetailFragment;
import com.torvonor.app.googleanalytics.MyApplication;
import com.torvonor.app.helper.MusicHelper;
import com.torvonor.app.model.Album;
import com.torvonor.app.model.Category;
import com.torvonor.app.model.Data;
import com.torvonor.app.model.Description;
import com.torvonor.app.model.Language;
import com.torvonor.app.model.Lyric;
import com.torvonor.app.model.Mood;
import com.torvonor.app.model.Music;
import com.torvonor.app.model.Release;
import com.torvonor.app.model.Singer;
import com.torvonor.app.model.Song;
import com.torvonor.app.model.Star;
import com.torvonor.app.model.TotalDownload;
import com.torvonor.app.model.Totalsong;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every clickable entry, so one onClick serves all rows and
 * routes by tag.
 */
public class GetInfoAdapter extends ArrayAdapter<String> implements
        View.OnClickListener {
    /**
     * Set only when an Activity is given; getView needs it, so the adapter must be built with a
     * non-null activity before any row is drawn.
     */
    LayoutInflater inflater;
    List<Song> songs;
    Context context;
    /**
     * Row labels; their count is the row count, and each label decides how its row is filled.
     */
    ArrayList<String> titles;
    Activity activity;
    /**
     * Replaced with a new instance in each getView, and created in onClick if still null.
     */
    MusicHelper helper;

    public GetInfoAdapter(Context context, ArrayList<String> getTitleList, List<Song> songs, Activity activity) {
        // Resource id 0 is passed because getView inflates its own layout instead of asking the
        // base class for a view.
        super(context, 0);
        this.context = context;
        this.activity = activity;
        titles = getTitleList;
        this.songs = songs;
        if (activity != null)
            inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // The row count comes from titles, not from songs; songs only needs a first element.
        return titles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // always inflates a fresh row; convertView is not reused
        View v = null;
        try {
            if (v == null) {
                v = inflater.inflate(R.layout.getinfo_item, parent, false);
                // The row view is disabled; only the entries added below get click listeners.
                v.setEnabled(false);
            }
            helper = new MusicHelper();
            TextView txttitle = (TextView) v.findViewById(R.id.txt_title_getinfo_item);
            LinearLayout linear_getinfo = (LinearLayout) v.findViewById(R.id.linear_getinfo_item);
            txttitle.setText(titles.get(position).toString());
            // Every row reads the Data of the first song, so songs must hold at least one element
            // or get(0) throws.
            Data data = songs.get(0).getData();
            // The five list kinds (Album, Singer, Lyrics, Music, Mood) match the title exactly,
            // case included; the single-value titles further down use equalsIgnoreCase.
            if (titles.get(position).equals("Album")) {
                List<Album> albumList = new ArrayList<Album>();
                albumList = data.getAlbum();

                // One TextView per album, in list order; an empty album list leaves only the
                // title.
                for (int i = 0; i < albumList.size(); i++) {
                    TextView txt_count = new TextView(activity);
                    // Colour and padding are read from resources for each entry; a missing
                    // resource throws Resources.NotFoundException, which is caught at the end.
                    txt_count.setTextColor(context.getResources().getColorStateList(R.color.text_selector));
                    txt_count.setPadding(0, 0, 0,
                            (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                    // The listener, together with the tag and id set here, is all that onClick
                    // uses to tell which item was tapped.
                    txt_count.setOnClickListener(this);
                    txt_count.setTag("Album");
                    Album alb = albumList.get(i);
                    txt_count.setText(MusicHelper.decodeBase64Url(alb.getName()));
                    // The decoded id must parse as an int: "42" gives view id 42, which onClick
                    // turns back into "42". A value that does not parse throws
                    // NumberFormatException, caught at the end, so the row keeps the entries
                    // already added and gets no more.
                    txt_count.setId(Integer.parseInt(MusicHelper.decodeBase64Url(alb.getId())));
                    linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
            if (titles.get(position).equals("Singer")) {
                List<Singer> singerList = new ArrayList<Singer>();
                singerList = data.getSingers();
                for (int i = 0; i < singerList.size(); i++) {
                    TextView txt_count = new TextView(activity);
                    txt_count.setTextColor(context.getResources().getColorStateList(R.color.text_selector));
                    txt_count.setPadding(0, 0, 0,
                            (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                    txt_count.setOnClickListener(this);
                    Singer sing = singerList.get(i);
                    txt_count.setText(MusicHelper.decodeBase64Url(sing.getName()));
                    txt_count.setId(Integer.parseInt(MusicHelper.decodeBase64Url(sing.getId())));
                    // Tagged "Singer"; onClick opens it with the "artist" type, as it does for
                    // Music and Lyrics.
                    txt_count.setTag("Singer");
                    linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                }
            }
            if (titles.get(position).equals("Lyrics")) {
                List<Lyric> lyricList = new ArrayList<Lyric>();
                // Lyrics entries are built like album entries and open as "artist" in onClick.
                lyricList = data.getLyrics();
                for (int i = 0; i < lyricList.size(); i++) {
                    TextView txt_count = new TextView(activity);
                    txt_count.setTextColor(context.getResources().getColorStateList(R.color.text_selector));
                    txt_count.setPadding(0, 0, 0,
                            (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                    txt_count.setOnClickListener(this);
                    Lyric lyr = lyricList.get(i);
                    txt_count.setText(MusicHelper.decodeBase64Url(lyr.getName()));
                    txt_count.setId(Integer.parseInt(MusicHelper.decodeBase64Url(lyr.getId())));
                    txt_count.setTag("Lyrics");
                    linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                }
            }
            if (titles.get(position).equals("Music")) {
                List<Music> musicList = new ArrayList<Music>();
                musicList = data.getMusic();
                for (int i = 0; i < musicList.size(); i++) {
                    TextView txt_count = new TextView(activity);
                    txt_count.setTextColor(context.getResources().getColorStateList(R.color.text_selector));
                    txt_count.setPadding(0, 0, 0,
                            (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                    txt_count.setOnClickListener(this);
                    Music mu = musicList.get(i);
                    txt_count.setText(MusicHelper.decodeBase64Url(mu.getName()));
                    txt_count.setId(Integer.parseInt(MusicHelper.decodeBase64Url(mu.getId())));
                    txt_count.setTag("Music");
                    linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                }
            }
            // The decoded id becomes the view id, which onClick passes on with the "mood" type.
            if (titles.get(position).equals("Mood")) {
                List<Mood> moodList = new ArrayList<>();
                moodList = data.getMood();
                for (int i = 0; i < moodList.size(); i++) {
                    Mood m = moodList.get(i);
                    TextView txt_count = new TextView(activity);
                    txt_count.setTextColor(context.getResources().getColorStateList(R.color.text_selector));
                    txt_count.setPadding(0, 0, 0,
                            (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                    txt_count.setOnClickListener(this);
                    txt_count.setText(MusicHelper.decodeBase64Url(m.getName()));
                    txt_count.setId(Integer.parseInt(MusicHelper.decodeBase64Url(m.getId())));
                    txt_count.setTag("Mood");
                    linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                }
            }
            // From here on each title adds one entry built from the first element of its list;
            // these entries get no click listener, and get(0) needs the list to be non-empty.
            if (titles.get(position).equalsIgnoreCase("description")) {
                List<Description> desc = data.getAlbum_description();
                TextView txt_count = new TextView(activity);
                txt_count.setTextColor(context.getResources().getColorStateList(R.color.text_selector));
                txt_count.setPadding(0, 0, 0,
                        (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                // Only the first description is shown, even if the list holds more.
                txt_count.setText(MusicHelper.decodeBase64Url(desc.get(0).getName()));
                txt_count.setTag("Description");
                linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // No selector colour is set for Category, Total Song, Language, Release or Total
            // Download, so these keep the TextView's default colour.
            if (titles.get(position).equalsIgnoreCase("Category")) {
                List<Category> cat = data.getCategory();
                TextView txt_count = new TextView(activity);
                txt_count.setPadding(0, 0, 0,
                        (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                txt_count.setText(MusicHelper.decodeBase64Url(cat.get(0).getName()));
                txt_count.setTag("Category");
                linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (titles.get(position).equalsIgnoreCase("Total Song")) {
                List<Totalsong> total = data.getTotalsong();
                TextView txt_count = new TextView(activity);
                txt_count.setPadding(0, 0, 0,
                        (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                txt_count.setText(MusicHelper.decodeBase64Url(total.get(0).getName()));
                // The tag "Totalsong" differs from the title "Total Song"; onClick never sees it,
                // since this entry has no listener.
                txt_count.setTag("Totalsong");
                linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (titles.get(position).equalsIgnoreCase("Language")) {
                List<Language> lang = data.getLanguage();
                TextView txt_count = new TextView(activity);
                txt_count.setPadding(0, 0, 0,
                        (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                txt_count.setText(MusicHelper.decodeBase64Url(lang.get(0).getName()));
                txt_count.setTag("Language");
                linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (titles.get(position).equalsIgnoreCase("Release")) {
                List<Release> rel = data.getRelease();
                TextView txt_count = new TextView(activity);
                txt_count.setPadding(0, 0, 0,
                        (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                txt_count.setText(MusicHelper.decodeBase64Url(rel.get(0).getName()));
                txt_count.setTag("Release");
                linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // Star gets the selector colour but, like the other single-value entries, no click
            // listener.
            if (titles.get(position).equalsIgnoreCase("Star")) {
                List<Star> star = data.getStar();
                TextView txt_count = new TextView(activity);
                txt_count.setTextColor(context.getResources().getColorStateList(R.color.text_selector));
                txt_count.setPadding(0, 0, 0,
                        (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                txt_count.setText(MusicHelper.decodeBase64Url(star.get(0).getName()));
                txt_count.setTag("Star");
                linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (titles.get(position).equalsIgnoreCase("Total Download")) {
                List<TotalDownload> totalDownload = data.getTotalDownload();
                TextView txt_count = new TextView(activity);
                txt_count.setPadding(0, 0, 0,
                        (int) (context.getResources().getDimension(R.dimen.activity_vertical_margin)));
                txt_count.setText(MusicHelper.decodeBase64Url(totalDownload.get(0).getName()));
                txt_count.setTag("Total Download");
                linear_getinfo.addView(txt_count, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Also reached after a caught exception, so a partly filled row is returned; only missing
        // resources and unparsable ids are caught.
        return v;
    }

    @Override
    public void onClick(View v) {
        // The shared MusicHelper.contentList is cleared on every click, before the tag is checked.
        MusicHelper.contentList.clear();
        if (helper == null) {
            helper = new MusicHelper();
        }
        // Album opens with type "album", Mood with "mood", and Music, Lyrics and Singer all with
        // "artist"; the view id, turned back into a string, is the item id. Any other tag opens
        // nothing.
        if (v.getTag().toString().equals("Album")) {

            MyApplication.getInstance(context).trackEvent("get info category", "Action-click", "getinfo album");
            new PlaylistDetailFragment();
            // Each branch also logs its own analytics event and passes its own name, such as
            // "GetInfoAlbum", to replaceFragment.
            helper.replaceFragment(PlaylistDetailFragment.newInstance(v.getId() + "", "album"), "GetInfoAlbum", activity);
        } else if (v.getTag().toString().equals("Mood")) {

            MyApplication.getInstance(context).trackEvent("get info category", "Action-click", "getinfo mood");
            new PlaylistDetailFragment();
            helper.replaceFragment(PlaylistDetailFragment.newInstance(v.getId() + "", "mood"), "GetInfoMood", activity);
        } else if (v.getTag().toString().equals("Music") || v.getTag().toString().equals("Lyrics") || v.getTag().toString().equals("Singer")) {

            MyApplication.getInstance(context).trackEvent("get info category", "Action-click", "getinfo music");
            new PlaylistDetailFragment();
            helper.replaceFragment(PlaylistDetailFragment.newInstance(v.getId() + "", "artist"), "GetInfoMusic", activity);
        }
    }

}
