/*
 * Tests the HTTP layer in three parts. The first builds a Retrofit client from a BaseUrlManager
 * subclass against a MockWebServer, checks the headers on each request and that the token is
 * masked in the client's log, and checks how ResponseCallback sorts replies into success, business
 * error or failure. The second runs SecureInterceptor in front of an interceptor that acts as the
 * cloud, so v3 bodies go out encrypted and replies come back decrypted. The third checks how
 * OkHttpManager.createCallback maps codes through a ResultCode enum. Every callback turns its
 * outcome into one string in the shared queue, and the tests read those strings back in order of
 * arrival.
 */
package com.manager.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.manager.XMFunSDKManager;
import com.manager.base.http.ResponseCallback;
import com.manager.base.http.SecureInterceptor;
import com.manager.db.Define;
import com.manager.db.DevDataCenter;
import com.utils.AESECBUtils;
import com.xm.base.OkHttpManager;
import com.xm.base.code.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The HTTP base: BaseUrlManager's client, ResponseCallback, SecureInterceptor, OkHttpManager and CodeChecker. */
@RunWith(RobolectricTestRunner.class)
public class HttpBaseTest {
    /**
     * Media type given to every request body the tests build.
     */
    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * Holds at most 10 entries, and add throws once the queue is full. The last test queues seven
     * outcomes before reading any, which stays inside that bound.
     */
    private final BlockingQueue<String> got = new ArrayBlockingQueue<>(10);

    /**
     * The relative path is resolved against the base URL. With the base "/api/" the server sees
     * "/api/user/info", as the first test asserts.
     */
    interface Api {
        @POST("user/info")
        Call<ResponseBody> info(@Body RequestBody body);
    }

    /**
     * A concrete subclass, so initRetrofit and the retrofit field can be used directly; unInit
     * does nothing here.
     */
    static class CloudApi extends BaseUrlManager {
        @Override
        public void unInit() { }
    }

    /**
     * The code table handed to createCallback. A code listed here replaces the server's message
     * with this one, so 4001 reports "token expired" and not "x".
     */
    public enum Codes implements ResultCode {
        EXPIRED(4001, "token expired");
        final int code;
        final String msg;

        Codes(int code, String msg) { this.code = code; this.msg = msg; }

        public int getCode() { return code; }

        public String getMessage() { return msg; }
    }

    /**
     * Each of the three outcomes becomes one line in got; a body with data becomes "ok" followed
     * by that data's JSON.
     */
    private final ResponseCallback.ICallback replies = new ResponseCallback.ICallback() {
        public void onSuccess(String data) { got.add("ok " + data); }
        public void onBusinessError(int code, String msg) { got.add("business " + code + " " + msg); }
        public void onFailure(Throwable t) { got.add("failure"); }
    };

    /**
     * OkHttpManager's listener takes the same approach, with "failed", the error id and the
     * message for errors.
     */
    private final OkHttpManager.OnOkHttpListener<String> okListener = new OkHttpManager.OnOkHttpListener<String>() {
        public void onSuccess(String message, String data) { got.add("ok " + data); }
        public void onFailed(int errorId, String message) { got.add("failed " + errorId + " " + message); }
    };

    /**
     * Returns null after 5 seconds, so a callback that never comes fails the equality check
     * instead of blocking the test.
     */
    private String next() throws InterruptedException {
        return got.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void cloudClientSendsTheSessionAndResponseCallbackSortsReplies() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // Set before CloudApi is created and initRetrofit runs, so the client is built against the
        // mock server's "/api/" base.
        Define.REQUEST_URL = server.url("/api/").toString();
        CloudApi api = new CloudApi();
        StringBuilder logged = new StringBuilder(); // the client's request log
        // Collects every record logged under OkHttpClient's class name, so the test can check what
        // the client's request log printed.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord r) { logged.append(r.getMessage()).append('\n'); }
            public void flush() { }
            public void close() { }
        });
        DevDataCenter.getInstance().setAccessToken(null);
        // With the token set to null, initRetrofit must return false.
        assertFalse(api.initRetrofit()); // no session, no client
        DevDataCenter.getInstance().setAccessToken("at-123");
        assertTrue(api.initRetrofit());
        Api svc = api.retrofit.create(Api.class);
        // Pairs of reply body and expected queue line: code 2000 hands over only the data object,
        // 4001 becomes a business error with the server's msg, and an empty body, HTML and the
        // "100%" text all end as failure.
        String[][] cases = {{"{\"code\":2000,\"data\":{\"name\":\"Ann\"}}", "ok {\"name\":\"Ann\"}"},
                {"{\"code\":4001,\"msg\":\"expired\"}", "business 4001 expired"}, {"", "failure"}, {"<html>", "failure"}, {"<p>100%</p>", "failure"}};
        for (String[] c : cases) {
            server.enqueue(new MockResponse().setBody(c[0]));
            // A new ResponseCallback for each call, so each reply produces exactly one line in
            // got.
            svc.info(RequestBody.create(JSON, "{}")).enqueue(new ResponseCallback(replies));
            // Waits until the call reaches the server; on a timeout req is null and the next line
            // throws.
            RecordedRequest req = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/api/user/info", req.getPath());
            assertEquals("at-123", req.getHeader("Authorization"));
            assertEquals("en", req.getHeader("Accept-Language"));
            assertEquals(c[1], next()); // an empty or non-JSON reply is a failure
        }
        assertTrue(logged.toString().contains("Authorization: "));
        assertFalse(logged.toString().contains("at-123")); // the token is masked
        // Stops the server only after all five cases, since the same client and base URL serve
        // each of them.
        server.shutdown();
    }

    @Test
    public void secureInterceptorEncryptsV3RequestsAndDecryptsTheirReplies() throws Exception {
        XMFunSDKManager.getInstance().initXMCloudPlatform(RuntimeEnvironment.getApplication(), "uuid", "key", "s3cret", 1, true);
        String sn = "a1b2c3d4e5f60001";
        String key = AESECBUtils.keyFilter(sn, "s3cret");
        // A one-element array, because the lambda can't assign a local variable but can store into
        // an array.
        String[] seen = new String[1];
        // the cloud's side, on this machine: reads the encrypted request, answers encrypted
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new SecureInterceptor()).addInterceptor(chain -> {
            Buffer buf = new Buffer();
            chain.request().body().writeTo(buf);
            seen[0] = buf.readUtf8();
            String reply;
            try {
                // Decrypts the request, wraps it as {"echo":…} and encrypts the answer with the
                // same key. Any decryption error yields "undecryptable", which the assertion at
                // 142 would reject.
                reply = AESECBUtils.encryptToHexString("{\"echo\":" + AESECBUtils.decryptToHexString(seen[0], key, false) + "}", key, false);
            } catch (Exception e) {
                reply = "undecryptable";
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/plain"), reply)).build();
        }).build();
        // The serial sits in the path after "/api/v3/"; the test expects that to mark the call for
        // encryption.
        Request v3 = new Request.Builder().url("https://cloud.api.example/api/v3/" + sn + "/info").post(RequestBody.create(JSON, "{\"a\":1}")).build();
        assertEquals("{\"echo\":{\"a\":1}}", client.newCall(v3).execute().body().string());
        // What travelled between the interceptors is not the plain JSON.
        assertNotEquals("{\"a\":1}", seen[0]);
        Request plain = new Request.Builder().url("https://cloud.api.example/api/v2/" + sn + "/info").post(RequestBody.create(JSON, "{\"a\":1}")).build();
        client.newCall(plain).execute();
        assertEquals("{\"a\":1}", seen[0]); // not a v3 call: sent as it is
    }

    @Test
    public void okHttpManagerMapsCodesAndFailures() throws Exception {
        MockWebServer server = new MockWebServer();
        // A response can be queued before start; it is served to the first request.
        server.enqueue(new MockResponse().setBody("{\"code\":2000,\"data\":{\"v\":1}}"));
        server.start();
        // Runs the whole path: a Retrofit service from OkHttpManager.create, an async call, and
        // the callback on reply.
        OkHttpManager.create(server.url("/").toString(), Api.class).info(RequestBody.create(JSON, "{}"))
                .enqueue(OkHttpManager.createCallback(okListener, Codes.class));
        assertEquals("ok {\"v\":1}", next());
        server.shutdown();
        // The callback is now driven by hand with a null Call and no server, testing only its
        // mapping.
        retrofit2.Callback<ResponseBody> cb = OkHttpManager.createCallback(okListener, Codes.class);
        // In order: a code in Codes, a code not in Codes, no code, an empty body, and a body that
        // is not JSON.
        for (String body : new String[]{"{\"code\":4001,\"msg\":\"x\"}", "{\"code\":4002,\"msg\":\"bad\"}", "{\"data\":\"d\"}", "", "%zz"}) {
            cb.onResponse(null, retrofit2.Response.success(ResponseBody.create(JSON, body)));
        }
        cb.onResponse(null, retrofit2.Response.success(null));
        // A transport failure, reported as -2 with the exception's message.
        cb.onFailure(null, new java.io.IOException("down"));
        assertEquals("failed 4001 token expired", next()); // the code class's message
        assertEquals("failed 4002 bad", next());           // else the server's
        assertEquals("ok d", next());                      // no code: success
        assertEquals("ok null", next());                   // empty body: success without data
        assertEquals("failed -1 解析失败", next());         // undecodable
        assertEquals("failed -1 解析失败", next());         // no body
        assertEquals("failed -2 down", next());            // transport
    }
}
