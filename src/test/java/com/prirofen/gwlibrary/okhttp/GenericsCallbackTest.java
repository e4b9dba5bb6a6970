package com.prirofen.gwlibrary.okhttp;

import android.app.Application;
import android.os.Looper;

import com.prirofen.gameworld.entity.DefaultReturn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's server calls post form params through OkHttpUtils and read the reply with a
 * GenericsCallback: clientparams, already URL-encoded, arrives encoded a second time, the reply is
 * parsed into the callback's type on the main thread, and a failed status goes to onError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericsCallbackTest {

    private HttpServer server;
    private volatile String requestBody;
    private volatile int status = 200;

    private Object result;
    private Thread resultThread;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clientapi/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                requestBody = body.toString("UTF-8");
                byte[] reply = "{\"status\":\"1\",\"msg\":\"ok\",\"changecoin\":2,\"changepoint\":3}".getBytes("UTF-8");
                exchange.sendResponseHeaders(status, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/clientapi/";
    }

    private void post(Map<String, String> params) throws Exception {
        OkHttpUtils.post().url(url()).params(params).build().execute(new GenericsCallback<DefaultReturn>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                result = e;
                resultThread = Thread.currentThread();
            }

            @Override
            public void onResponse(DefaultReturn response, int id) {
                result = response;
                resultThread = Thread.currentThread();
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Looper.getMainLooper().getThread(), resultThread);
    }

    @Test
    public void formPostEncodesClientparamsAgainAndParsesTheReply() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("model", "user");
        params.put("clientparams", URLEncoder.encode("1.0|15|en", "utf-8"));
        post(params);

        assertTrue(requestBody, requestBody.contains("clientparams=1.0%257C15%257Cen"));
        assertTrue(requestBody, requestBody.contains("model=user"));
        DefaultReturn reply = (DefaultReturn) result;
        assertEquals("1", reply.getStatus());
        assertEquals(3, reply.getChangepoint());
    }

    @Test
    public void failedStatusGoesToOnError() throws Exception {
        status = 500;
        post(new HashMap<String, String>());

        assertTrue(String.valueOf(result), result instanceof IOException);
    }
}
