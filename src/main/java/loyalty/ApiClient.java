package loyalty;

import android.content.Context;

import app.net.logging.LogLevel;
import app.net.logging.LoggingInterceptor;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import network.HeaderInterceptor;
import network.RxCallAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The loyalty API's Retrofit, made once by init from the app's HTTP client. Its base URL is the
 * system property talvaren.api.url, so that runs and tests can point it at this machine.
 */
public final class ApiClient {

    /**
     * Read in the constructor, so a changed property takes effect only at the next init.
     */
    public static final String BASE_URL_PROPERTY = "talvaren.api.url";
    public static final String DEFAULT_BASE_URL = "https://api.loyalty-backend.example/";

    /**
     * Written by init; getInstance throws while it is still null.
     */
    public static ApiClient instance;

    /**
     * Null until init; the error mappers then pass failures on unparsed.
     */
    public static LoyaltyErrorParser errorParser;

    public final Retrofit retrofit;

    public ApiClient(OkHttpClient client) {
        retrofit = newRetrofit(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL), client);
    }

    /**
     * Replaces the instance and the error parser with ones built on this client.
     */
    public static synchronized void init(OkHttpClient client) {
        instance = new ApiClient(client);
        // Built from the new instance's Retrofit, so error bodies go through the same Gson setup
        // as the answers.
        errorParser = new LoyaltyErrorParser(instance.retrofit);
    }

    /**
     * Throws until init has been called; this method never creates the instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call ApiClient.init(client) first");
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * The app's HTTP client: 5 s for a whole call, 10 s to connect and to read; the app's headers
     * (HeaderInterceptor) on every request, then the logging interceptor, built switched off.
     */
    public static OkHttpClient newHttpClient(Context context) {
        LoggingInterceptor.Builder logging = new LoggingInterceptor.Builder();
        logging.level = LogLevel.BASIC;
        logging.indent = 4;
        logging.enabled = false;
        logging.requestTag = "wb_req";
        logging.responseTag = "wb_res";
        // The 5 s call timeout is shorter than the 10 s connect and read timeouts, so a whole call
        // is cut at 5 s before either of those can run out.
        return new OkHttpClient.Builder()
                .callTimeout(5000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeaderInterceptor(context))
                .addInterceptor(new LoggingInterceptor(logging))
                .build();
    }

    /**
     * A Retrofit on this base URL and client, reading and writing JSON with Gson and returning the
     * app's Result, Completable and Maybe.
     */
    public static Retrofit newRetrofit(String baseUrl, OkHttpClient client) {
        // A base URL with a path must end in '/' or the builder throws; this matters when the
        // system property is set.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(new RxCallAdapterFactory())
                .build();
    }
}
