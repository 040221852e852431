/*
 * Retrofit call that fetches playlist cover data from playlist-cover-image/ as a raw body.
 */
package com.torsarix.musico.interfaces.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IPlaylistService {

    @GET("playlist-cover-image/")
    Call<ResponseBody> getPlaylistCoverImage();
}
