/*
 * Runs searches and playlist lookups against the server and returns parsed track or playlist lists
 * through a listener. Both public methods drop the request when the listener is null; otherwise
 * they build the service from the shared Retrofit in NetworkManager and queue the call, returning
 * before any result arrives. Each response callback lets checkResponseValidation handle null or
 * non-2xx responses, then reads the JSON body once and converts one array with Gson. Each failure
 * callback reports the status from checkFailure, and all errors carry null as the value.
 */
package com.torsarix.musico.manager.network;

import com.torsarix.musico.interfaces.network.ISearchService;
import com.torsarix.musico.model.network.PlaylistData;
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

public class SearchNetworkManager implements NetworkManager.ISearchRequest {
    @Override
    public void getSearchResult(String type, String query, int page, NetworkManager.IResponse listener) {
        MusicoLog.d("Musico - SearchNetworkManager", "getSearchResult()."
                + "type : " + type + "query : " + query + "page : " + page);

        // Checked before the call is built, so no request is sent and no callback runs for a null
        // listener.
        if (listener == null) {
            MusicoLog.e("Musico - SearchNetworkManager", "listener is null.");
        } else {
            // type, query and page go to the service unchanged; type is used again in the response
            // callback to pick which array to parse.
            Call<ResponseBody> call = NetworkManager.getInstance().getRetrofit().create(ISearchService.class).getSearchResult(type, query, page);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        MusicoLog.d("Musico - SearchNetworkManager", "getSearchResult.onResponse()");
                        if (NetworkManager.getInstance().checkResponseValidation(listener, response)) {
                            try {
                                JSONObject data = new JSONObject(response.body().string());
                                Gson gson = new Gson();

                                // type selects the JSON key and element class: "track" reads the
                                // tracks array as TrackData, "playlist" reads the playlist array
                                // as PlaylistData. Any other value matches neither branch and the
                                // listener gets no call; a null type throws NullPointerException
                                // here, reported as INVALID_PARSING.
                                if (type.compareTo("track") == 0) {
                                    JSONArray array = data.getJSONArray("tracks");
                                    // The TypeToken subclass keeps the element type through
                                    // erasure, so Gson creates TrackData objects; an empty array
                                    // gives an empty list.
                                    ArrayList<TrackData> trackList = gson.fromJson(array.toString(), new TypeToken<ArrayList<TrackData>>() { }.getType());
                                    listener.onResponse(NetworkManager.ResponseStatus.SUCCESS, trackList);
                                } else if (type.compareTo("playlist") == 0) {
                                    // The key here is the singular playlist, unlike the tracks key
                                    // in the branch above.
                                    JSONArray array = data.getJSONArray("playlist");
                                    ArrayList<PlaylistData> playlist = gson.fromJson(array.toString(), new TypeToken<ArrayList<PlaylistData>>() { }.getType());
                                    listener.onResponse(NetworkManager.ResponseStatus.SUCCESS, playlist);
                                }
                            } catch (ClassCastException cce) {
                                MusicoLog.e("Musico - SearchNetworkManager", "ClassCastException(). " + cce.toString());
                                listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                            } catch (Exception e) {
                                MusicoLog.e("Musico - SearchNetworkManager", "Exception(). " + e.toString());
                                listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                            }
                        }
                    } catch (Exception e) {
                        // Only logs; an exception thrown by the listener during its
                        // INVALID_PARSING call ends here unreported.
                        MusicoLog.e("Musico - SearchNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        MusicoLog.e("Musico - SearchNetworkManager", "getSearchResult.onFailure(). " + t.toString());
                        if (listener != null) {
                            // NO_NETWORK takes priority; otherwise TIMEOUT or UNKNOWN_HOST by
                            // exception type, and UNKNOWN for anything else or when NetworkManager
                            // has no context.
                            NetworkManager.ResponseStatus errorStatus = NetworkManager.getInstance().checkFailure(t);
                            listener.onResponse(errorStatus, null);
                        }
                    } catch (Exception e) {
                        MusicoLog.e("Musico - SearchNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Loads the tracks of one playlist by id; the body must hold a tracks array, which becomes a
     * list of TrackData.
     */
    @Override
    public void getPlaylist(String playlistId, NetworkManager.IResponse listener) {
        MusicoLog.d("Musico - SearchNetworkManager", "getPlaylist()."
                + " playlistId : " + playlistId);

        if(listener == null){
            MusicoLog.e("Musico - SearchNetworkManager", "listener is null.");
        } else {
            // playlistId is passed as given; an id the server rejects with a non-2xx code, such as
            // 404, arrives as UNKNOWN through checkResponseValidation.
            Call<ResponseBody> call = NetworkManager.getInstance().getRetrofit().create(ISearchService.class).getPlaylist(playlistId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        MusicoLog.d("Musico - SearchNetworkManager", "getPlaylist.onResponse()");
                        if (NetworkManager.getInstance().checkResponseValidation(listener, response)) {
                            try {
                                JSONObject data = new JSONObject(response.body().string());
                                // Same parsing as a track search, so callers of either method
                                // receive ArrayList<TrackData> on SUCCESS.
                                JSONArray array = data.getJSONArray("tracks");
                                Gson gson = new Gson();
                                ArrayList<TrackData> trackList = gson.fromJson(array.toString(), new TypeToken<ArrayList<TrackData>>() { }.getType());
                                listener.onResponse(NetworkManager.ResponseStatus.SUCCESS, trackList);
                            } catch (ClassCastException cce) {
                                MusicoLog.e("Musico - SearchNetworkManager", "ClassCastException(). " + cce.toString());
                                listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                            } catch (Exception e) {
                                MusicoLog.e("Musico - SearchNetworkManager", "Exception(). " + e.toString());
                                listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, null);
                            }
                        }
                    } catch (Exception e) {
                        MusicoLog.e("Musico - SearchNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        MusicoLog.e("Musico - SearchNetworkManager", "getPlaylist.onFailure(). " + t.toString());
                        if (listener != null) {
                            // Same classification as the search failure above, with null as the
                            // value.
                            NetworkManager.ResponseStatus errorStatus = NetworkManager.getInstance().checkFailure(t);
                            listener.onResponse(errorStatus, null);
                        }
                    } catch (Exception e) {
                        MusicoLog.e("Musico - SearchNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                    }
                }
            });
        }
    }
}
