package api;

import app.update.AppControlResponse;

import result.Result;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The app-control host: version limits, update dialogs and maintenance notices for this app.
 */
public interface ApiService {

    @GET("appControl/{packageName}")
    Result<AppControlResponse> getAppControl(@Path("packageName") String packageName);
}
