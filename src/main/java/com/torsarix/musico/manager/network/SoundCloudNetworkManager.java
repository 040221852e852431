/*
 * Fetches chart listings, the tracks of one chart and the streaming data of one track, delivering
 * each result through a listener. Each method rejects a null listener before any request is sent;
 * otherwise it creates its service from the shared Retrofit held by NetworkManager, queues the
 * call and returns at once. getCharts and getTracks read the raw JSON body and convert one array
 * with Gson, while getStreamingUrl relies on the Gson converter registered in NetworkManager to
 * yield a StreamingData object directly. All three route HTTP errors through
 * checkResponseValidation and transport failures through checkFailure, reporting null on every
 * error.
 */
package com.torsarix.musico.manager.network;

import com.torsarix.musico.interfaces.network.ISoundCloudService;
import com.torsarix.musico.model.network.ChartData;
import com.torsarix.musico.model.network.StreamingData;
import com.torsarix.musico.model.track.TrackData;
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

public class SoundCloudNetworkManager implements NetworkManager.ISoundCloudRequest {
    /**
     * Lists the available charts; the JSON body must hold a charts array, which becomes
     * ArrayList<ChartData>.
     */
    @Override
    public void getCharts(NetworkManager.IResponse listener) {
        MusicoLog.d("Musico - SoundCloudNetworkManager", "getCharts()");

        // Checked before building the call, so no request is made and no callback runs for a null
        // listener.
        if(listener == null){
            MusicoLog.e("Musico - SoundCloudNetworkManager", "listener is null.");
        } else {
            Call<ResponseBody> call = NetworkManager.getInstance().getRetrofit().create(ISoundCloudService.class).getCharts();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        MusicoLog.d("Musico - SoundCloudNetworkManager", "getCharts.onResponse()");
                        // False means the listener was already told NO_DATA or UNKNOWN, so nothing
                        // more is done here.
                        if (NetworkManager.getInstance().checkResponseValidation(listener, response)) {
                            try {
                                // The body string can be read only once; it is parsed in full
                                // before any field is taken.
                                JSONObject data = new JSONObject(response.body().string());
                                JSONArray array = data.getJSONArray("charts");
                                Gson gson = new Gson();
                                // TypeToken keeps the ArrayList<ChartData> type through erasure; a
                                // missing charts key throws JSONException and is reported as
                                // INVALID_PARSING with null.
                                ArrayList<ChartData> chartList = gson.fromJson(array.toString(), new TypeToken<ArrayList<ChartData>>() { }.getType());
                                listener.onResponse(NetworkManager.ResponseStatus.SUCCESS, chartList);
                            } catch (ClassCastException cce) {
                                MusicoLog.e("Musico - SoundCloudNetworkManager", "ClassCastException(). " + cce.toString());
                                listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                            } catch (Exception e) {
                                MusicoLog.e("Musico - SoundCloudNetworkManager", "Exception(). " + e.toString());
                                listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                            }
                        }
                    } catch (Exception e) {
                        // Only logs, since by this point the listener may already have been
                        // called.
                        MusicoLog.e("Musico - SoundCloudNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        MusicoLog.e("Musico - SoundCloudNetworkManager", "getCharts.onFailure(). " + t.toString());
                        if (listener != null) {
                            // checkFailure tests connectivity first for NO_NETWORK, then TIMEOUT
                            // or UNKNOWN_HOST by exception type, else UNKNOWN, which is also the
                            // result when no context was set.
                            NetworkManager.ResponseStatus errorStatus = NetworkManager.getInstance().checkFailure(t);
                            listener.onResponse(errorStatus, null);
                        }
                    } catch (Exception e) {
                        MusicoLog.e("Musico - SoundCloudNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Loads the tracks of one chart; chartId is passed through unchanged and the response must
     * hold a tracks array of TrackData.
     */
    @Override
    public void getTracks(String chartId, NetworkManager.IResponse listener) {
        MusicoLog.d("Musico - SoundCloudNetworkManager", "getTracks(). chartId : " + chartId);

        // Returns early instead of using an else branch like the other methods; the effect is the
        // same, no request for a null listener.
        if(listener == null){
            MusicoLog.e("Musico - SoundCloudNetworkManager", "listener is null.");
            return;
        }
        // A fresh service proxy is created from the shared Retrofit on every call.
        Call<ResponseBody> call = NetworkManager.getInstance().getRetrofit().create(ISoundCloudService.class).getTracks(chartId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    MusicoLog.d("Musico - SoundCloudNetworkManager", "getTracks.onResponse()");
                    if (NetworkManager.getInstance().checkResponseValidation(listener, response)) {
                        try {
                            JSONObject data = new JSONObject(response.body().string());
                            // Same tracks key and TrackData list as the playlist lookup in
                            // SearchNetworkManager, so a listener can treat both results alike.
                            JSONArray array = data.getJSONArray("tracks");
                            Gson gson = new Gson();
                            ArrayList<TrackData> trackList = gson.fromJson(array.toString(), new TypeToken<ArrayList<TrackData>>() { }.getType());
                            listener.onResponse(NetworkManager.ResponseStatus.SUCCESS, trackList);
                        } catch (ClassCastException cce) {
                            MusicoLog.e("Musico - SoundCloudNetworkManager", "ClassCastException(). " + cce.toString());
                            listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                        } catch (Exception e) {
                            MusicoLog.e("Musico - SoundCloudNetworkManager", "Exception(). " + e.toString());
                            listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                        }
                    }
                } catch (Exception e) {
                    // Only logs; an exception thrown outside the inner handlers reaches no
                    // listener.
                    MusicoLog.e("Musico - SoundCloudNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    MusicoLog.e("Musico - SoundCloudNetworkManager", "getTracks.onFailure(). " + t.toString());
                    if(listener != null) {
                        NetworkManager.ResponseStatus errorStatus = NetworkManager.getInstance().checkFailure(t);
                        listener.onResponse(errorStatus, null);
                    }
                } catch (Exception e) {
                    MusicoLog.e("Musico - SoundCloudNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                }
            }
        });
    }

    /**
     * Looks up streaming data for one track; unlike the other requests the service returns
     * Call<StreamingData>, so conversion happens inside Retrofit before the callback runs.
     */
    @Override
    public void getStreamingUrl(String trackId, NetworkManager.IResponse listener) {
        MusicoLog.d("Musico - SoundCloudNetworkManager", "getStreamingUrl(). trackId : " + trackId);

        if(listener == null){
            MusicoLog.e("Musico - SoundCloudNetworkManager", "listener is null.");
        } else {
            // Relies on the Gson converter added in NetworkManager; a body Gson cannot convert
            // arrives in onFailure instead of onResponse, and checkFailure then reports UNKNOWN
            // unless the network is down.
            Call<StreamingData> call = NetworkManager.getInstance().getRetrofit().create(ISoundCloudService.class).getStreamingUrl(trackId);

            call.enqueue(new Callback<StreamingData>() {
                @Override
                public void onResponse(Call<StreamingData> call, Response<StreamingData> response) {
                    try {
                        MusicoLog.d("Musico - SoundCloudNetworkManager", "getStreamingUrl.onResponse()");
                        if (NetworkManager.getInstance().checkResponseValidation(listener, response)) {
                            try {
                                // The body is already a StreamingData object, so it is passed on
                                // without further parsing.
                                StreamingData streamingData = response.body();
                                listener.onResponse(NetworkManager.ResponseStatus.SUCCESS, streamingData);
                            } catch (ClassCastException cce) {
                                MusicoLog.e("Musico - SoundCloudNetworkManager", "ClassCastException(). " + cce.toString());
                                listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                            } catch (Exception e) {
                                MusicoLog.e("Musico - SoundCloudNetworkManager", "Exception(). " + e.toString());
                                listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                            }
                        }
                    } catch (Exception e) {
                        MusicoLog.e("Musico - SoundCloudNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                    }
                }

                @Override
                public void onFailure(Call<StreamingData> call, Throwable t) {
                    try {
                        MusicoLog.e("Musico - SoundCloudNetworkManager", "getStreamingUrl.onFailure(). t : " + t);
                        if(listener != null) {
                            // Conversion errors from the Gson converter also land here, alongside
                            // transport errors, and are classified the same way.
                            NetworkManager.ResponseStatus errorStatus = NetworkManager.getInstance().checkFailure(t);
                            listener.onResponse(errorStatus, null);
                        }
                    } catch (Exception e) {
                        MusicoLog.e("Musico - SoundCloudNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                    }
                }
            });
        }
    }
}
