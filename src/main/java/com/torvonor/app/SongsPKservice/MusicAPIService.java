/*
 * Retrofit interface of asynchronous GET calls. Each call puts the path argument in as the whole
 * relative URL and sends the data argument as the data query parameter. Retrofit parses the
 * response body and hands it to the callback rather than returning it. The methods differ only in
 * the type the body is parsed into.
 */
package com.torvonor.app.SongsPKservice;

import com.torvonor.app.model.Home;
import com.torvonor.app.model.PlayListHome;
import com.torvonor.app.model.Search;
import com.torvonor.app.model.Song;
import com.torvonor.app.model.TopPLaylistHome;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MusicAPIService {
	/**
	 * For example, path "home" with data "x" requests /home?data=x against the adapter's endpoint
	 * and delivers a list of Home.
	 */
	@GET("/{path}")
    public void getHomeSectionsData(@Path("path") String path,@Query("data") String data,Callback<List<Home>> callback);

	@GET("/{path}")
    public void getDownloadData(@Path("path") String path,@Query("data") String data,Callback<List<Home>> callback);

	@GET("/{path}")
    public void getFeedBack(@Path("path") String path,@Query("data") String data,Callback<List<Home>> callback);

	@GET("/{path}")
    public void getSerchbyTypeData(@Path("path") String path,@Query("data") String data,Callback<List<Home>> callback);

	@GET("/{path}")
    public void getSongInfo(@Path("path") String path,@Query("data") String data,Callback<List<Song>> callback);

	/**
	 * Unlike the other calls, this one expects a single Home object rather than a list.
	 */
	@GET("/{path}")
	public void getTokanData(@Path("path") String path,@Query("data") String data,Callback<Home> callback);

	@GET("/{path}")
    public void getGCMData(@Path("path") String path,@Query("data") String data,Callback<List<Home>> callback);

	@GET("/{path}")
    public void getSearchData(@Path("path") String path,@Query("data") String data,Callback<List<Search>> callback);

	@GET("/{path}")
    public void getPlayListData(@Path("path") String path,@Query("data") String data,Callback<List<PlayListHome>> callback);

	/**
	 * Parses the body into a list of TopPLaylistHome.
	 */
	@GET("/{path}")
    public void getTopPlayListData(@Path("path") String path,@Query("data") String data,Callback<List<TopPLaylistHome>> callback);

	}
