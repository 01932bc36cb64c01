/*
 * Tests the app's request task classes against a local HttpServer bound to the port in BASE_URL.
 * Setup first stops StandInBackend so the port is free. The server writes each request's method,
 * URI, Ott-Pin-Code header and body as one line in seen, and always replies {"ok":true}. The tasks
 * pass that reply to their observers; keepReply appends it to replies. lastSeen waits for a reply
 * and returns the newest line, so each assertion shows exactly what a task sent, including where
 * the token went and how values were encoded.
 */
package com.eltavex.detelmobba.ott_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.eltavex.detelmobba.ott_mobile.Communication.DeleteRequestTaskWithToken;
import com.eltavex.detelmobba.ott_mobile.Communication.GetRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.HttpUtil.RequestParams;
import com.eltavex.detelmobba.ott_mobile.Communication.IPostRequestObservable;
import com.eltavex.detelmobba.ott_mobile.Communication.PostRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.PutRequestTask;
import com.eltavex.detelmobba.ott_mobile.Communication.PutRequestTastWithPin;
import com.eltavex.detelmobba.ott_mobile.User.ProfileInfo;
import com.eltavex.detelmobba.ott_mobile.User.Token;
import com.eltavex.detelmobba.ott_mobile.User.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.StandInBackend;

/** The request tasks against a server that records what reaches it, where BASE_URL points. */
@RunWith(RobolectricTestRunner.class)
public class RequestTasksTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, so every access locks on
     * the list itself.
     */
    private final ArrayList<String> seen = new ArrayList<>();
    private final ArrayList<String> replies = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void recordRequests() throws Exception {
        // StandInBackend may still hold the port from an earlier test, so it is stopped before
        // this server binds the same port.
        StandInBackend.stop();
        server = HttpServer.create(new InetSocketAddress("localhost", Uri.parse(TestSupport.baseUrl()).getPort()), 0);
        server.createContext("/", exchange -> {
            // The whole body is read before replying. A GET sends none, so its line ends in an
            // empty body=.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seen) {
                // A missing header prints as pin=null, which the assertions use to show that no
                // pin was sent.
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " pin=" + exchange.getRequestHeaders().getFirst("Ott-Pin-Code") + " body=" + body);
            }
            byte[] reply = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Puts tok 1 in use as the current token. Its space appears as %20 in the recorded
        // queries, which shows that the tasks URL-encode the token.
        new UserInfo(0, "mail", "parent", new Token("tok 1"), new ProfileInfo(" ", " ", "0", new Date(1), "English"));
    }

    @After
    public void stop() {
        // Stopping with no delay frees the port for the next test's server or backend.
        server.stop(0);
    }

    /**
     * Appends every reply a task reports to replies, which lastSeen and the observer test wait on.
     */
    private final IPostRequestObservable keepReply = replies::add;

    /**
     * Builds an ordered map from alternating keys and values. For example, data("name", "New",
     * "kind", "film") gives name=New then kind=film, which fixes the order of form bodies. An odd
     * number of arguments throws on the missing value.
     */
    private Map<String, String> data(String... keyValues) {
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        return data;
    }

    private String lastSeen() throws InterruptedException {
        TestSupport.waitFor("the reply", () -> !replies.isEmpty());
        // Checks the first reply only, so a test that sends twice must clear replies in between.
        assertEquals("{\"ok\":true}", replies.get(0));
        synchronized (seen) {
            // The newest line is the request whose reply was just waited for.
            return seen.get(seen.size() - 1);
        }
    }

    @Test
    public void getAddsTheTokenToTheQuery() throws Exception {
        GetRequestTask task = new GetRequestTask(app);
        task.AddObserver(keepReply);
        // The token given in the data is not what is sent: the GET task appends the current user's
        // token, tok%201, after the existing query.
        task.SendRequest(new RequestParams("channels?page=1&per_page=500", data("token", "ignored")));
        assertEquals("GET /api/channels?page=1&per_page=500&token=tok%201 pin=null body=", lastSeen());
    }

    @Test
    public void putAndDeleteSendTheirDataAsAFormBody() throws Exception {
        PutRequestTask put = new PutRequestTask(app);
        put.AddObserver(keepReply);
        put.SendRequest(new RequestParams("records/7", data("name", "New", "kind", "film")));
        // PUT carries the token in the query and the data as a form body, in the map's insertion
        // order.
        assertEquals("PUT /api/records/7?token=tok%201 pin=null body=name=New&kind=film", lastSeen());

        // Cleared so that lastSeen waits for the DELETE's own reply instead of returning at once
        // on the PUT's.
        replies.clear();
        DeleteRequestTaskWithToken delete = new DeleteRequestTaskWithToken(app);
        delete.AddObserver(keepReply);
        delete.SendRequest(new RequestParams("records/7", data("name", "New")));
        assertEquals("DELETE /api/records/7?token=tok%201 pin=null body=name=New", lastSeen());
    }

    @Test
    public void postSendsAnEncodedFormWithoutToken() throws Exception {
        PostRequestTask post = new PostRequestTask(app);
        post.AddObserver(keepReply);
        post.SendRequest(new RequestParams("login", data("username", "a b", "password", "p&q")));
        // Form encoding turns the space into + and the & into %26, and POST adds no token to the
        // query.
        assertEquals("POST /api/login pin=null body=username=a+b&password=p%26q", lastSeen());
    }

    @Test
    public void pinGoesBase64EncodedInItsHeaderAndNotInTheBody() throws Exception {
        PutRequestTastWithPin put = new PutRequestTastWithPin(app);
        put.AddObserver(keepReply);
        put.SendRequest(new RequestParams("parental", data("pin", "1234")));
        // The pin is sent only in the Ott-Pin-Code header, in its Base64 form, and the body stays
        // empty even though pin was the only data entry.
        assertEquals("PUT /api/parental?token=tok%201 pin=MTIzNA== body=", lastSeen());
    }

    @Test
    public void everyObserverButARemovedOneIsNotified() throws Exception {
        ArrayList<String> removed = new ArrayList<>();
        IPostRequestObservable removedObserver = removed::add;
        GetRequestTask task = new GetRequestTask(app);
        task.AddObserver(keepReply);
        task.AddObserver(removedObserver);
        // keepReply is registered twice. Waiting for two replies shows that both registrations
        // fire and that removing the other observer dropped neither.
        task.AddObserver(keepReply);
        task.RemoveObserver(removedObserver);
        task.SendRequest(new RequestParams("me", data()));
        TestSupport.waitFor("both replies", () -> replies.size() == 2);
        // The removed observer must not have been called, even though it was added between the two
        // registrations.
        assertTrue(removed.isEmpty());
    }
}
