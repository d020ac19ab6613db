/*
 * Turns the Retrofit search response into the rows that SearchFragment shows. On success, local
 * title matches from showLocalSongs are added first. Each online section then adds a header row,
 * one song row per content record and, unless its see-more flag decodes to "no", a trailing
 * see-more row. On failure or a non-success status, only local matches are shown. In every case
 * where the progress layout is hidden, the empty-results image appears if no rows were built; the
 * callback works directly on the fragment's package-private fields.
 */
package com.torvonor.app.fragments;

import android.view.View;

import com.torvonor.app.gettersetter.SearchItem;
import com.torvonor.app.model.Content;
import com.torvonor.app.model.Data;
import com.torvonor.app.model.Search;
import com.torvonor.app.model.Section;
import com.torvonor.app.helper.MusicHelper;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SearchCallback implements Callback<List<Search>> {
    /**
     * Fragment whose items, adapter, list and layouts this callback fills in.
     */
    final SearchFragment f;


    SearchCallback(SearchFragment sf) {
        f = sf;
    }

    @Override
    public void success(List<Search> list, Response response) {
        handleResults(list, response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // getContext() is null once the fragment is detached, and then no rows or views are
        // touched.
        if (f.getContext() != null) {
            f.showLocalSongs();
            if (f.items.size() == 0) {
                f.imageLayout.setVisibility(View.VISIBLE);
            }
            f.progressLayout.setVisibility(View.GONE);
        }
    }

    public void handleResults(List<Search> list, Response response) {

        // Only the first Search element is read, so the list must hold at least one entry; its
        // status string picks the branch.
        if (list.get(0).getStatus().equals("success")) {
            // Clearing ready makes showLocalSongs append its local rows without binding the
            // adapter; binding happens once below, after the online rows follow the local ones.
            f.ready = false;
            f.showLocalSongs();
            f.ready = true;
            if (list.get(0).getData().getSections().size() > 0) {
                Data results_Object = list.get(0).getData();
                for (int i = 0; i < results_Object.getSections().size(); i++) {
                    Section section = results_Object.getSections().get(i);
                    // Section names, types and content fields arrive base64-url encoded and are
                    // decoded before they are stored in rows.
                    String sectionName = MusicHelper.decodeBase64Url(section.getSectionName());
                    String sectiontype = MusicHelper.decodeBase64Url(section.getType());
                    SearchItem searchItem_header = new SearchItem();
                    // section header row
                    searchItem_header.setViewType(1);
                    searchItem_header.setSectionName(sectionName);
                    searchItem_header.setType(sectiontype);
                    f.items.add(searchItem_header);
                    List<Content> contents = section.getContent();
                    for (int j = 0; j < contents.size(); j++) {
                        String smallImage = "";
                        String permlink;
                        String singers;
                        String songTitle;
                        String size, mid;
                        // All five strings start as "", so a null or empty field leaves an empty
                        // value in the row rather than null.
                        permlink = singers = songTitle = size = smallImage;

                        String id = "";
                        Content record = contents.get(j);
                        if (record.getName() != null && !record.getName().equals("")) {
                            songTitle = MusicHelper.decodeBase64Url(record.getName());
                        }
                        if (record.getId() != null && !record.getId().equals("")) {
                            id = MusicHelper.decodeBase64Url(record.getId());
                        }
                        if (record.getLink() != null && !record.getLink().equals("")) {
                            permlink = MusicHelper.decodeBase64Url(record.getLink());
                        }
                        if (record.getSingers() != null && !record.getSingers().equals("")) {
                            singers = MusicHelper.decodeBase64Url(record.getSingers());
                        }
                        if (record.getSize() != null && !record.getSize().equals("")) {
                            size = MusicHelper.decodeBase64Url(record.getSize());
                        }
                        if (record.getImage() != null && !record.getImage().equals("")) {
                            smallImage = MusicHelper.decodeBase64Url(record.getImage());
                        }
                        // mid is decoded whenever it is non-null, even when empty, unlike the
                        // fields above.
                        mid = record.getMid() == null ? "" : MusicHelper.decodeBase64Url(record.getMid());

                        SearchItem searchItem_song = new SearchItem();
                        // song row
                        searchItem_song.setViewType(0);
                        searchItem_song.setId(id);
                        searchItem_song.setName(songTitle);
                        searchItem_song.setImage(smallImage);
                        searchItem_song.setLink(permlink);
                        searchItem_song.setSingers(singers);
                        searchItem_song.setSize(size);
                        // Song rows take their section's type, not a type of their own.
                        searchItem_song.setType(sectiontype);
                        searchItem_song.setMid(mid);
                        // Kbps is copied only when present; otherwise the SearchItem keeps its
                        // default.
                        if(contents.get(j).getKbps()!=null)
                        searchItem_song.setKbps(contents.get(j).getKbps());
                        f.items.add(searchItem_song);
                    }
                    // Any decoded value other than "no" adds the see-more row; for example "yes"
                    // adds it and "no" does not.
                    if (!MusicHelper.decodeBase64Url(section.getSee_more_data()).equals("no")) {


                        SearchItem searchItem_seeMore = new SearchItem();
                        // "see more" row
                        searchItem_seeMore.setViewType(2);
                        searchItem_seeMore.setType(sectiontype);
                        f.items.add(searchItem_seeMore);
                    }
                }
            }
            // The adapter is rebound only while the fragment is still attached.
            if (f.getContext() != null) {
                f.adapter.notifyDataSetChanged();
                f.searchList.setAdapter(f.adapter);
            }
            // For example, zero sections and no local matches leave items empty, so the
            // empty-results image is shown.
            if (f.items.size() == 0) {//empty results layout
                f.imageLayout.setVisibility(View.VISIBLE);
            }
            f.progressLayout.setVisibility(View.GONE);
        } else {//not successful results
            f.progressLayout.setVisibility(View.GONE);
            f.showLocalSongs();
            if (f.items.size() == 0) {
                f.imageLayout.setVisibility(View.VISIBLE);
            }
            String errorMsg = list.get(0).getMessage();
            if (f.getContext() != null) {
            }
        }

    }
}
