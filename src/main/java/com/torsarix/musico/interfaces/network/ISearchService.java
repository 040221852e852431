/*
 * Retrofit search and playlist calls whose arguments become query parameters, so ("track", "abc",
 * 2) requests search/?type=track&query=abc&page=2.
 */
package com.torsarix.musico.interfaces.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ISearchService {

    @GET("search/")
    Call<ResponseBody> getSearchResult(@Query("type") String type, @Query("query") String query, @Query("page") int page);

    @GET("playlist/")
    Call<ResponseBody> getPlaylist(@Query("id") String playlistId);
}
