/*
 * Exercises the app's HTTP client end to end against a backend server that each test starts on a
 * port chosen by the OS. Before each test the base-URL system property is pointed at that server,
 * the shared ApiClient singleton is rebuilt, and Retrofit interfaces are created from it. Calls
 * return Result, Completable or Maybe sources, which the await helpers subscribe to with a
 * recording Outcome, so a test can read the delivered value, error or completion right after
 * subscribe returns. Some tests pass failures through ErrorResultMapper to check what the caller
 * receives. Others point the client at a closed port or a silent one to produce connection errors
 * and timeouts.
 */
package loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import account.LoginRequest;
import account.ProfileLoginRequest;
import account.SignUpRequest;
import account.TokenDetails;
import account.TokenResponse;
import api.ApiService;
import api.SalesApi;
import app.account.network.AccountApi;
import app.auth.mapping.ErrorResultMapper;
import app.disposable.Disposable;
import appstatus.AppStatusResponse;
import app.net.logging.LogLevel;
import app.net.logging.LoggingInterceptor;
import backend.BackendServer;
import errors.AppException;
import network.ApiException;
import reactive.CompletableObserver;
import reactive.Maybe;
import reactive.Observer;
import reactive.Subscriber;
import result.Result;
import rx.Completable;
import sales.model.SalesInvoice;
import sales.model.SalesOrder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The loyalty API client against the backend stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    /**
     * These are the member number and password that the backend accepts for sign-in. Tests that
     * expect a mismatch keep the member and change only the password.
     */
    static final String MEMBER = "60123456789";
    static final String PASSWORD = "secret123";

    BackendServer server;
    Context context;
    AccountApi accounts;

    /**
     * Port 0 lets the OS pick a free port. The property is set before ApiClient.init; the
     * unreachable-server and timeout tests rely on this when they set the property again and call
     * init to point the client somewhere else.
     */
    @Before
    public void startBackend() throws IOException {
        server = BackendServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        ApiClient.init(ApiClient.newHttpClient(context));
        accounts = ApiClient.getInstance().getRetrofit().create(AccountApi.class);
    }

    @After
    public void stopBackend() {
        // The property is cleared so that a later test does not inherit the URL of a server that
        // has already stopped.
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /** What a Result, Completable or Maybe delivered: its value ("complete" for onComplete) or its error. */
    static class Outcome<T> implements Subscriber<T>, Observer<T>, CompletableObserver {
        /**
         * Null until a signal arrives. Each callback overwrites it, so only the most recent signal
         * is kept. The disposal tests assert that it is still null.
         */
        Object event;

        /**
         * The Disposable is ignored here. The disposal tests override this method to dispose at
         * once or to keep the handle.
         */
        @Override public void onSubscribe(Disposable d) { }
        @Override public void onNext(T value) { event = value; }
        @Override public void onError(Throwable e) { event = e; }
        @Override public void onComplete() { event = "complete"; }
    }

    /** The adapter runs the call on the subscribing thread, so the outcome is there on return. */
    static Object await(Result<?> source) {
        Outcome<Object> outcome = new Outcome<>();
        source.subscribe(outcome);
        // The field is read immediately with no waiting, so a source that delivered later would
        // make this return null.
        return outcome.event;
    }

    /**
     * The overloads exist because Result, Completable and Maybe each have their own subscribe
     * signature. The single Outcome class implements all three observer types, so every overload
     * reads it the same way.
     */
    static Object await(Completable source) {
        Outcome<Object> outcome = new Outcome<>();
        source.subscribe(outcome);
        return outcome.event;
    }

    static Object await(Maybe<?> source) {
        Outcome<Object> outcome = new Outcome<>();
        source.subscribe(outcome);
        return outcome.event;
    }

    /** The way the app's repositories send a failure on: through the loyalty error parser. */
    static Object awaitParsed(Result<?> source) {
        // onErrorResumeNext swaps the raw Retrofit or I/O error for the mapper's result. Tests
        // then see AppException or ApiException, with the original failure kept as the cause where
        // the mapper keeps it.
        return await(source.onErrorResumeNext(new ErrorResultMapper()));
    }

    static LoginRequest login(String username, String password) {
        return new LoginRequest(new LoginRequest.XilnexCredentials(username, password));
    }

    String signIn() {
        // The error is not parsed and the result is cast directly. If sign-in fails, the cast
        // throws ClassCastException, so the calling test fails here instead of at a later
        // assertion.
        return ((TokenDetails) await(accounts.login(login(MEMBER, PASSWORD)))).getToken();
    }

    @Test
    public void signsInWithTheRightPassword() {
        Object answer = awaitParsed(accounts.login(login(MEMBER, PASSWORD)));

        TokenDetails token = (TokenDetails) answer;
        assertFalse(token.getToken().isEmpty());
        assertEquals("XILNEX", token.getTokenSource());
        assertNotNull(token.getExpiredOnDate());
    }

    @Test
    public void aWrongPasswordReachesTheCallerAsTheServersMessage() {
        Object answer = awaitParsed(accounts.login(login(MEMBER, "wrong-password")));

        AppException error = (AppException) answer;
        // The server's message text becomes the exception message, and the Retrofit HttpException
        // carrying status 400 stays reachable as its cause.
        assertEquals("Password mismatch.", error.getMessage());
        assertEquals(400, ((HttpException) error.getCause()).code());
    }

    @Test
    public void aCallWithoutAValidTokenFailsAsNotSignedIn() {
        // The exact class is compared, not checked with instanceof, so a subclass of ApiException
        // would fail this check. An unknown token and a null token must both map to it.
        assertEquals(ApiException.class, awaitParsed(accounts.getAccount("no-such-token")).getClass());
        assertEquals(ApiException.class, awaitParsed(accounts.getAccount(null)).getClass());

        String token = signIn();
        // expireTokens invalidates the member's issued tokens on the server, so a token that just
        // worked now fails validation.
        server.expireTokens(MEMBER);
        assertEquals(ApiException.class, awaitParsed(accounts.validateToken(token)).getClass());
    }

    @Test
    public void everyRequestCarriesTheAppHeaders() {
        signIn();

        Map<String, List<String>> headers = server.lastRequestHeaders();
        // The session id must be a lowercase UUID in the 8-4-4-4-12 hex layout.
        assertTrue(headers.get("x-wb-sid").get(0).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(context.getPackageName(), headers.get("x-wb-pkg").get(0));
        assertTrue(headers.get("x-wb-c").get(0).startsWith("p=android;osv="));
        assertTrue(headers.get("x-wb-cid").get(0).startsWith("and-"));
        assertTrue(headers.get("x-wb-pkg-ver").get(0).matches("\\d+"));
        // The meta header must hold numeric fi and lu fields, each one ending in a semicolon.
        assertTrue(headers.get("x-wb-pkg-meta").get(0).matches("fi=\\d+;lu=\\d+;"));
        String firstSession = headers.get("x-wb-sid").get(0);

        signIn();
        // A second sign-in must send a different session id, so the id is not fixed for the
        // lifetime of the client.
        assertFalse(firstSession.equals(server.lastRequestHeaders().get("x-wb-sid").get(0)));
    }

    @Test
    public void aSignedInMemberGetsTheirSalesAndAReceipt() {
        // This interface is created from the same shared Retrofit, so sales calls go through the
        // same client and carry the same app headers.
        SalesApi sales = ApiClient.getInstance().getRetrofit().create(SalesApi.class);
        String token = signIn();

        @SuppressWarnings("unchecked")
        List<SalesOrder> orders = (List<SalesOrder>) await(sales.getSales(token, 0));
        assertEquals(2, orders.size());
        assertEquals(70001L, orders.get(0).getSalesId());

        SalesInvoice receipt = (SalesInvoice) await(sales.getSalesDetail(token, "70001"));
        assertEquals("KLCC-000123", receipt.getOrderNo());
        // The receipt id goes into the URL path; the recorded request line confirms the path that
        // was sent.
        assertEquals("GET /api/sales/70001", server.lastRequestLine());
    }

    @Test
    public void appControlAnswersTheVersionsAndTheUpdateDialog() {
        // The backend is set to report minimum version 3 and latest version 5 for this package.
        server.setAppVersions("com.talvaren", 3, 5);
        // App control lives at its own base URL, so a separate Retrofit is built there on a
        // freshly made client.
        ApiService appControl = ApiClient.newRetrofit(server.appControlBaseUrl(), ApiClient.newHttpClient(context))
                .create(ApiService.class);

        AppStatusResponse answer = (AppStatusResponse) await(appControl.getAppControl("com.talvaren"));

        assertEquals(3, answer.android.minimumVersionCode());
        assertEquals(5, answer.android.latestVersionCode());
        assertEquals("Update required", answer.applicationOutdate.getTitle());
        assertEquals("GET /appControl/com.talvaren", server.lastRequestLine());
    }

    @Test
    public void aCompletableCompletesOnAnEmptyAnswerAndFailsWithHttpExceptionOnANon2xxOne() {
        // An empty 2xx answer to the reset request completes the Completable, which Outcome
        // records as "complete".
        assertEquals("complete", await(accounts.resetPassword(new SignUpRequest(MEMBER))));

        // The backend answers a sign-out with 500, which the app takes as done (ServerErrorHandler).
        Object logout = await(accounts.logout(signIn()));
        // The status is read from the raw OkHttp response inside the Retrofit error.
        assertEquals(500, ((HttpException) logout).response().raw().code());
    }

    @Test
    public void registeringReturnsTheNewAccountsTokenThroughMaybe() {
        Object answer = await(accounts.createAccount(new ProfileLoginRequest(
                new ProfileLoginRequest.XilnexLoginCredentials("60100000001", "newpass1!"), null)));

        assertFalse(((TokenResponse) answer).getTokenInfo().getToken().isEmpty());
        // hasAccount confirms that the server stored the new member, not only that a token came
        // back.
        assertTrue(server.hasAccount("60100000001"));
    }

    @Test
    public void disposingBeforeTheCallRunsCancelsIt() {
        Outcome<Object> outcome = new Outcome<Object>() {
            // Disposing inside onSubscribe cancels the call before it runs. Nothing is delivered
            // and, because each test has a fresh server, no request line is recorded.
            @Override public void onSubscribe(Disposable d) { d.dispose(); }
        };

        accounts.login(login(MEMBER, PASSWORD)).subscribe(outcome);

        assertNull(outcome.event);
        assertNull(server.lastRequestLine());
    }

    @Test
    public void anUnreachableServerGivesAConnectionErrorThatKeepsItsCause() throws IOException {
        int closedPort;
        // The socket binds a free port and is closed when the try block ends, which leaves a port
        // number with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/api/");
        // init is called again so the singleton picks up the new base URL; the accounts field
        // still points at the backend server.
        ApiClient.init(ApiClient.newHttpClient(context));
        AccountApi unreachable = ApiClient.getInstance().getRetrofit().create(AccountApi.class);

        AppException error = (AppException) awaitParsed(unreachable.login(login(MEMBER, PASSWORD)));

        // The connection failure maps to the parser's connection message, and the underlying
        // IOException is kept as the cause.
        assertEquals(LoyaltyErrorParser.CONNECTION_ERROR, error.getMessage());
        assertTrue(error.getCause() instanceof IOException);
    }

    @Test
    public void aCallThatTimesOutReportsItsErrorWhileADisposedOneReportsNothing() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            // This server accepts connections but never answers, so only the client's timeout ends
            // the first call. The accept loop ends with an IOException when the socket closes at
            // the end of the try block.
            new Thread(() -> {
                try {
                    while (true) silent.accept();
                } catch (IOException closed) {
                }
            }).start();
            System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:" + silent.getLocalPort() + "/api/");
            ApiClient.init(ApiClient.newHttpClient(context));
            AccountApi silentApi = ApiClient.getInstance().getRetrofit().create(AccountApi.class);

            // OkHttp cancels the call itself when its call timeout runs out.
            AppException error = (AppException) awaitParsed(silentApi.login(login(MEMBER, PASSWORD)));
            assertTrue(error.getCause() instanceof IOException);

            // A one-element array lets the lambda on the other thread hand back the Disposable it
            // receives.
            Disposable[] subscription = new Disposable[1];
            Outcome<Object> outcome = new Outcome<Object>() {
                @Override public void onSubscribe(Disposable d) { subscription[0] = d; }
            };
            // The subscribe runs on a separate thread because it blocks until the call ends. After
            // 500 ms the test thread disposes the call, join waits for subscribe to return, and
            // the outcome must still be empty: a cancelled call delivers no error.
            Thread waiting = new Thread(() -> silentApi.login(login(MEMBER, PASSWORD)).subscribe(outcome));
            waiting.start();
            Thread.sleep(500);
            subscription[0].dispose();
            waiting.join();
            assertNull(outcome.event);
        }
    }

    @Test
    public void loggingTheBodiesLeavesTheAnswersReadable() {
        LoggingInterceptor.Builder logging = new LoggingInterceptor.Builder();
        // At BODY level the interceptor reads request and response bodies.
        logging.level = LogLevel.BODY;
        logging.enabled = true;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor(logging)).build();
        AccountApi logged = ApiClient.newRetrofit(server.baseUrl(), client).create(AccountApi.class);

        // The token still deserializes and the 400 still surfaces as an HttpException, which shows
        // that logging reads the bodies without using them up.
        assertFalse(((TokenDetails) await(logged.login(login(MEMBER, PASSWORD)))).getToken().isEmpty());
        assertEquals(400, ((HttpException) await(logged.login(login(MEMBER, "wrong-password")))).code());
    }

    @Test
    public void anErrorAnswerThatIsNotTheApisJsonGetsTheGenericMessage() {
        // A 502 whose body is HTML rather than the API's JSON error format.
        HttpException badGateway = new HttpException(Response.error(502,
                ResponseBody.create(MediaType.get("text/html"), "<html>Bad gateway</html>")));

        // The static parser is called directly, with no network call involved.
        Throwable parsed = ApiClient.errorParser.parseThrowable(badGateway);

        assertEquals(LoyaltyErrorParser.GENERIC_ERROR, parsed.getMessage());
        // assertSame requires the exact original exception to be kept as the cause, not a copy or
        // a wrapper.
        assertSame(badGateway, parsed.getCause());
    }
}
