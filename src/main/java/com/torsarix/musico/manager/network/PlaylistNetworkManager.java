/*
 * Fetches the list of playlist covers and hands it to a listener as PlaylistCoverData objects.
 * getPlaylistCover creates the service from the shared Retrofit in NetworkManager and queues the
 * call. The response callback validates the HTTP result through checkResponseValidation, takes the
 * covers array out of the JSON body and converts it with Gson. The failure callback reports the
 * status chosen by checkFailure, and every error path sends null as the value.
 */
package com.torsarix.musico.manager.network;

import com.torsarix.musico.interfaces.network.IPlaylistService;
import com.torsarix.musico.model.network.PlaylistCoverData;
import com.torsarix.musico.utils.MusicoLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistNetworkManager implements NetworkManager.IPlaylistRequest {
    @Override
    public void getPlaylistCover(NetworkManager.IResponse listener) {
        // No listener check here: with a null listener the request is still sent, and both
        // callbacks then skip notification.
        Call<ResponseBody> call = NetworkManager.getInstance().getRetrofit().create(IPlaylistService.class).getPlaylistCoverImage();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    MusicoLog.d("Musico - PlaylistNetworkManager", "getPlaylistCoverImage.onResponse()");
                    if(NetworkManager.getInstance().checkResponseValidation(listener, response)) {
                        try {
                            // Reads the whole body once; the JSON object must contain a covers
                            // array, otherwise JSONException leads to INVALID_PARSING.
                            JSONObject data = new JSONObject(response.body().string());
                            JSONArray array = data.getJSONArray("covers");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type that
                            // erasure would drop, so Gson builds PlaylistCoverData items instead
                            // of untyped maps. An empty covers array gives an empty list with
                            // SUCCESS.
                            ArrayList<PlaylistCoverData> coverList = gson.fromJson(array.toString(), new TypeToken<ArrayList<PlaylistCoverData>>() { } .getType());
                            listener.onResponse(NetworkManager.ResponseStatus.SUCCESS, coverList);
                        } catch (ClassCastException cce) {
                            MusicoLog.e("Musico - PlaylistNetworkManager", "ClassCastException(). " + cce.toString());
                            listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                        } catch(Exception e) {
                            MusicoLog.e("Musico - PlaylistNetworkManager", "Exception(). " + e.toString());
                            listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                        }
                    }
                } catch (Exception e) {
                    // Only logs, so anything thrown outside the inner handlers reaches no
                    // listener.
                    MusicoLog.e("Musico - PlaylistNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    MusicoLog.e("Musico - PlaylistNetworkManager", "getPlaylistCoverImage.onFailure(). " + t.toString());
                    if(listener != null) {
                        // NO_NETWORK whenever connectivity is down; UNKNOWN when NetworkManager
                        // has no context or the error is neither a timeout nor an unknown host.
                        NetworkManager.ResponseStatus errorStatus = NetworkManager.getInstance().checkFailure(t);
                        listener.onResponse(errorStatus, null);
                    }
                } catch (Exception e) {
                    MusicoLog.e("Musico - PlaylistNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                }
            }
        });
    }
}
