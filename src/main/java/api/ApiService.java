package api;

import appstatus.AppStatusResponse;

import result.Result;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The app-control host: version limits, update dialogs and maintenance notices for this app.
 */
public interface ApiService {

    /**
     * The package name fills the path, so each app asks the host for its own rules.
     */
    @GET("appControl/{packageName}")
    Result<AppStatusResponse> getAppControl(@Path("packageName") String packageName);
}
