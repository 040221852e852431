/*
 * Asks the server for the latest Android app version and reports it through a listener. getVersion
 * builds a call from the shared Retrofit held by the NetworkManager singleton and queues it, so it
 * returns before any result arrives. The response callback lets checkResponseValidation reject
 * null or non-2xx responses, then reads one integer from the JSON body. The failure callback maps
 * the transport error through checkFailure. Parsing and transport failures carry 0 as the value,
 * while statuses raised by checkResponseValidation carry null.
 */
package com.torsarix.musico.manager.network;

import com.torsarix.musico.interfaces.network.IMusicoService;
import com.torsarix.musico.utils.MusicoLog;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicoNetworkManager implements NetworkManager.IMusicoRequest {
    @Override
    public void getVersion(NetworkManager.IResponse listener) {
        Call<ResponseBody> call = NetworkManager.getInstance().getRetrofit().create(IMusicoService.class).getVersion();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    MusicoLog.d("Musico - MusicoNetworkManager", "getVersion.onResponse()");
                    // Returns false after notifying the listener itself when the response is null
                    // or not 2xx; with a null listener it returns false and nobody is notified.
                    if(NetworkManager.getInstance().checkResponseValidation(listener, response)) {
                        try {
                            int version = 0;
                            // The whole body is read into a string here; an OkHttp body can be
                            // consumed only once, so it must not be read again in this callback.
                            JSONObject data = new JSONObject(response.body().string());
                            // A missing key or a non-numeric value throws JSONException, handled
                            // below as INVALID_PARSING with 0. For a body
                            // {"android_latest_version": 12} the listener gets SUCCESS and 12,
                            // boxed as an Integer.
                            version = data.getInt("android_latest_version");
                            listener.onResponse(NetworkManager.ResponseStatus.SUCCESS, version);
                        } catch (ClassCastException cce) {
                            MusicoLog.e("Musico - MusicoNetworkManager", "ClassCastException(). " + cce.toString());
                            listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, 0);
                        } catch(Exception e) {
                            MusicoLog.e("Musico - MusicoNetworkManager", "Exception(). " + e.toString());
                            listener.onResponse(NetworkManager.ResponseStatus.INVALID_PARSING, 0);
                        }
                    }
                } catch (Exception e) {
                    // Only logs, so an exception escaping the inner handlers, such as one thrown
                    // by the listener during its INVALID_PARSING call, reaches no listener.
                    MusicoLog.e("Musico - MusicoNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    MusicoLog.e("Musico - MusicoNetworkManager", "getVersion.onFailure(). " + t.toString());
                    if(listener != null) {
                        // checkFailure needs the context given to setContext; without it the
                        // status is UNKNOWN.
                        NetworkManager.ResponseStatus errorStatus = NetworkManager.getInstance().checkFailure(t);
                        listener.onResponse(errorStatus, 0);
                    }
                } catch (Exception e) {
                    MusicoLog.e("Musico - MusicoNetworkManager", "Catch Exception from Network API Caller : " + e.toString());
                }
            }
        });
    }
}
