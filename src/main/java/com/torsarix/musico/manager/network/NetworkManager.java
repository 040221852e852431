/*
 * Holds the single Retrofit client shared by the per-feature request classes, defines the callback
 * and request interfaces they implement, and turns HTTP results and transport errors into a
 * ResponseStatus. The first getInstance call picks the base URL from the configured server mode
 * and builds the client, so later configuration changes have no effect in the running process.
 * Each request class calls getRetrofit to create its service, checkResponseValidation at the start
 * of its response callback and checkFailure in its failure callback. checkFailure relies on a
 * context handed in once through setContext.
 */
package com.torsarix.musico.manager.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torsarix.musico.utils.AppConfiguration;
import com.torsarix.musico.utils.Constants;
import com.torsarix.musico.utils.ContextHolder;
import com.torsarix.musico.utils.MusicoLog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {
    /**
     * Outcome sent with every listener call; SUCCESS is the only status sent with a parsed result.
     */
    public enum ResponseStatus {
        SUCCESS,
        NO_DATA,
        NO_NETWORK,
        SERVER_DOWN,
        INVALID_PARSING,
        TIMEOUT,
        UNKNOWN,
        UNKNOWN_HOST
    }

    /**
     * One callback for all requests; the type of param is chosen by each call, so the receiver
     * must cast according to the request it made, for example Integer for getVersion and an
     * ArrayList for the list requests, with null on most errors.
     */
    public interface IResponse {
        <T> void onResponse(ResponseStatus status, T param);
    }

    /**
     * Each request interface below is implemented by one network manager class, and every
     * implementation queues its call and returns at once, reporting later through the listener.
     */
    public interface IMusicoRequest {
        void getVersion(IResponse listener);
    }

    public interface IUserRequest {
        void setUser(String id, String name, IResponse listener);
    }

    public interface IPlaylistRequest {
        void getPlaylistCover(IResponse listener);
    }

    public interface ISearchRequest {
        void getSearchResult(String type, String query, int page, IResponse listener);

        void getPlaylist(String playlistId, IResponse listener);
    }

    public interface ISoundCloudRequest {
        void getCharts(IResponse listener);

        void getTracks(String chartId, IResponse listener);

        void getStreamingUrl(String trackId, IResponse listener);
    }

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static NetworkManager instance = null;

    /**
     * Set only by setContext; while it is null, checkFailure skips classification.
     */
    private Context context = null;
    private Retrofit retrofit = null;

    /**
     * Runs once, on the first getInstance call, so the server mode read here fixes the base URL
     * for the whole process.
     */
    private NetworkManager() {
        String baseUrl = "";
        int serverMode = AppConfiguration.getServerMode(ContextHolder.getContext());
        // server mode 0 selects the development server
        if (serverMode == Constants.Configurations.DEV_SERVER_MODE) {
            baseUrl = "http://dev-api.service.example:10010/";
        } else {
            baseUrl = "http://api.service.example:8080/";
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full bodies of every request and response sent through this
        // client.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(loggingInterceptor);
        // The Gson converter is what lets a service declare a typed result such as
        // Call<StreamingData>; services returning ResponseBody bypass it and are parsed by hand.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    /**
     * synchronized ensures that concurrent first calls build only one instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Keeps only the first non-null context; later calls are ignored, even with a different
     * context.
     */
    public void setContext(Context context) {
        if (this.context == null)
            this.context = context;
    }

    /**
     * Returns true only for a non-null listener and a 2xx response. In the other cases it has
     * already notified the listener, NO_DATA for a null response and UNKNOWN for an HTTP error
     * such as 404, so callers simply stop when it returns false.
     */
    public <T> boolean checkResponseValidation(NetworkManager.IResponse listener, Response<T> retrofitResponse) {
        MusicoLog.d("Musico - NetworkManager", "checkResponseValidation()");
        boolean result = false;
        if (listener == null) {
            MusicoLog.e("Musico - NetworkManager", "listener is null");
        } else if (retrofitResponse == null) {
            MusicoLog.e("Musico - NetworkManager", "response is null");
            listener.onResponse(NetworkManager.ResponseStatus.NO_DATA, null);
        } else if (!retrofitResponse.isSuccessful()) {
            MusicoLog.e("Musico - NetworkManager", "response.isSuccessful = false");
            listener.onResponse(NetworkManager.ResponseStatus.UNKNOWN, null);
        } else {
            result = true;
        }
        return result;
    }

    public boolean isNetworkAvailable(Context context) {
        MusicoLog.d("Musico - NetworkManager", "isNetworkAvailable().");
        boolean result = false;
        if (context == null) {
            MusicoLog.e("Musico - NetworkManager", "context is null");
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // unavailable.
            result = networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        return result;
    }

    /**
     * Classifies a transport failure. The connectivity check comes first, so a
     * SocketTimeoutException while the device is offline yields NO_NETWORK, not TIMEOUT. Errors of
     * any other type, or any call while no context is set, give UNKNOWN.
     */
    public ResponseStatus checkFailure(Throwable t) {
        ResponseStatus errorStatus = ResponseStatus.UNKNOWN;
        MusicoLog.d("Musico - NetworkManager", "checkFailure(). " + t);
        if (context == null) {
            MusicoLog.e("Musico - NetworkManager", "context is null");
        } else {
            if (isNetworkAvailable(context) == false) {
                errorStatus = ResponseStatus.NO_NETWORK;
            } else if (t instanceof SocketTimeoutException) {
                errorStatus = ResponseStatus.TIMEOUT;
            } else if (t instanceof UnknownHostException) {
                errorStatus = ResponseStatus.UNKNOWN_HOST;
            }
            MusicoLog.e("Musico - NetworkManager", "errorStatus : " + errorStatus);
        }
        return errorStatus;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
