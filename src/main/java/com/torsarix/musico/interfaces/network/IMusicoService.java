/*
 * Retrofit call that fetches the server version from version/ as an unparsed body.
 */
package com.torsarix.musico.interfaces.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IMusicoService {

    @GET("version/")
    Call<ResponseBody> getVersion();
}
