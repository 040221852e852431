/*
 * Retrofit calls for charts, track details and streaming URLs; getStreamingUrl returns a converted
 * StreamingData and the others return raw bodies.
 */
package com.torsarix.musico.interfaces.network;

import com.torsarix.musico.model.network.StreamingData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ISoundCloudService {

    /**
     * API Server에서 Soundcloud의 차트 목록을 가져온다.
     */
    @GET("chart-v2/")
    Call<ResponseBody> getCharts();

    @GET("tracks/")
    Call<ResponseBody> getTracks(@Query("id") String trackId);

    /**
     * The track id is sent under the query name track.
     */
    @GET("streaming-url/")
    Call<StreamingData> getStreamingUrl(@Query("track") String trackId);
}
