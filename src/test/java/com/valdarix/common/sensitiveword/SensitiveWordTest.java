/*
 * Runs the SDK against an HTTP server that setUp binds to the host and port of onlineConfigUrl,
 * which it reads from the app's valdarix.config asset. The server serves onlineconfig.json and
 * words_2.5.txt, both read from stubs/server, answers 404 with no body for any other path, and
 * records every path requested. Each test calls initSDK through startAndFetch and polls until the
 * minganciku online parameter arrives. The tests then check online params, sensitive-word
 * matching, downloading a newer word list, and skipping a list whose version equals
 * CUR_ASSETS_VER.
 */
package com.valdarix.common.sensitiveword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valdarix.common.UserApp;
import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.onlineconfig.DBTOnlineConfigAgent;
import com.valdarix.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Serves the stand-in online-config server's files from stubs/server on the port valdarix.config names.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordTest {

    /**
     * Maps a request path to its response body; a test may replace an entry before the SDK starts,
     * as the same-version test does for /onlineconfig.json.
     */
    private final Map<String, String> files = new HashMap<>();
    /**
     * Paths in arrival order, used to count how many fetches the SDK made.
     */
    private final List<String> requested = new ArrayList<>();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String config = new String(readAll(app), StandardCharsets.UTF_8);
        // Only the host and port of onlineConfigUrl matter, because the context at "/" takes every
        // path.
        URI url = URI.create(JsonParser.parseString(config).getAsJsonObject().get("onlineConfigUrl").getAsString());
        for (String name : new String[]{"onlineconfig.json", "words_2.5.txt"}) {
            files.put("/" + name, new String(Files.readAllBytes(Paths.get("stubs/server", name)), StandardCharsets.UTF_8));
        }
        // A backlog of 0 lets HttpServer use the system default.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                requested.add(path);
                // each test stops its server: no connection may be kept for the next one
                exchange.getResponseHeaders().add("Connection", "close");
                byte[] body = files.containsKey(path) ? files.get(path).getBytes(StandardCharsets.UTF_8) : new byte[0];
                // A length of -1 tells HttpServer that no body follows, so a 404 or an empty file
                // sends headers only.
                exchange.sendResponseHeaders(files.containsKey(path) ? 200 : 404, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readAll(Application app) throws IOException {
        InputStreamReader reader = new InputStreamReader(app.getAssets().open("valdarix.config"), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[1024];
        // Stops when read returns -1 at end of stream; the text is then re-encoded as UTF-8, and
        // setUp decodes it again.
        for (int n; (n = reader.read(buffer)) > 0; ) {
            sb.append(buffer, 0, n);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 100 rounds. Each round runs pending main-looper tasks, submits an empty task to
     * UserApp's thread pool and waits for it, then sleeps 50 ms. The method fails through
     * assertTrue if done is still false after the last round.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            UserApp.getInstance().getThreadPool().submit(new Runnable() {
                public void run() {
                }
            }).get();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private void startAndFetch() throws Exception {
        VALDARIXConfigure.initSDK(app, "key");
        await(new Callable<Boolean>() {
            public Boolean call() {
                // An empty string means the parameter is not there yet; the first test shows that
                // an unknown key also reads as empty.
                return !VALDARIXConfigure.getOnlineConfigParams("minganciku").isEmpty();
            }
        });
    }

    @Test
    public void onlineParamsAreFetchedAndKeptBetweenRuns() throws Exception {
        startAndFetch();
        assertEquals("1", VALDARIXConfigure.getOnlineConfigParams("CommentType"));
        assertEquals("", VALDARIXConfigure.getOnlineConfigParams("unknown"));

        // With the server stopped, a fresh init must still see CommentType, so the fetched params
        // have to be readable without the network.
        server.stop(0);
        DBTOnlineConfigAgent.init(app);
        assertEquals("1", VALDARIXConfigure.getOnlineConfigParams("CommentType"));
    }

    @Test
    public void checkSensitiveWordFindsListedWordsAfterFiltering() throws Exception {
        startAndFetch();
        String found = VALDARIXConfigure.checkSensitiveWord("有人开外挂还想赌博");
        // Either order is accepted, because the test does not fix the order of the matches.
        assertTrue(found.equals("外挂,赌博") || found.equals("赌博,外挂"));
        assertEquals("", VALDARIXConfigure.checkSensitiveWord("今天天气很好"));
        // Symbols between the characters are filtered out before matching, so both spellings find
        // 外挂, and the word is reported once, not twice.
        assertEquals("外挂", VALDARIXConfigure.checkSensitiveWord("外*挂 & 外&挂"));
    }

    @Test
    public void newerListIsDownloadedStoredAndUsed() throws Exception {
        startAndFetch();
        // 私服 is not found with the list in use at start; it must match only after version 2.5 is
        // fetched. The wait keys on that version being stored under KEY_SENSIT_WORD.
        assertEquals("", VALDARIXConfigure.checkSensitiveWord("私服"));
        SensitiveWordUtil.checkUpdate();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "2.5".equals(SharedPreferencesUtil.getString(app, SensitiveWordUtil.KEY_SENSIT_WORD, ""));
            }
        });
        assertEquals("私服", VALDARIXConfigure.checkSensitiveWord("私服"));
    }

    @Test
    public void listOfTheSameVersionIsNotDownloaded() throws Exception {
        // Points minganciku at a file named for CUR_ASSETS_VER, a path the server has no file for.
        files.put("/onlineconfig.json", "{\"minganciku\": \"http://127.0.0.1/words_" + SensitiveWordUtil.CUR_ASSETS_VER + ".txt\"}");
        startAndFetch();
        SensitiveWordUtil.checkUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        // After a fixed 300 ms the test expects only the request for onlineconfig.json, which
        // shows the word list was never fetched.
        Thread.sleep(300);
        assertEquals(1, requested.size());
    }
}
