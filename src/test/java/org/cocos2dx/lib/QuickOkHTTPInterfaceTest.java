/*
 * Robolectric tests of QuickOkHTTPInterface, the static HTTP bridge the engine calls, driven in
 * the engine's order: createURLConnect, then method, timeout, headers and body, then connect (0 on
 * success, 1 on failure), then reads of code, headers and body, then close. MockWebServer answers
 * and records each request, so a test can check both what the bridge returns and what it sent.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickOkHTTPInterfaceTest {

    /**
     * Holds the upload files and is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static URLConnectionInfo request(MockWebServer server, String method) {
        URLConnectionInfo info = QuickOkHTTPInterface.createURLConnect(server.url("/api").toString());
        QuickOkHTTPInterface.setRequestMethod(info, method);
        QuickOkHTTPInterface.setTimeout(info, 5);
        return info;
    }

    /** Connects, closes and returns what the server received. */
    private static RecordedRequest send(MockWebServer server, URLConnectionInfo info) throws Exception {
        // An empty 200 answer is queued first, because connect needs a reply to return 0;
        // takeRequest then gives what the bridge sent.
        server.enqueue(new MockResponse());
        assertEquals(0, QuickOkHTTPInterface.connect(info));
        QuickOkHTTPInterface.close(info);
        return server.takeRequest();
    }

    @Test
    public void getAsTheEngineCallsIt() throws Exception {
        // Byte i holds i cut to 8 bits, so the pattern repeats every 256 bytes, and a lost or
        // reordered chunk breaks the array compare.
        byte[] body = new byte[2500];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(body)).addHeader("X-Version", "102"));
            URLConnectionInfo info = request(server, "GET");
            QuickOkHTTPInterface.addRequestHeader(info, "X-Game", "sbwnnmj", true);

            assertEquals(0, QuickOkHTTPInterface.connect(info));
            assertEquals(200, QuickOkHTTPInterface.getResponedCode(info));
            assertEquals("OK", QuickOkHTTPInterface.getResponedErr(info));
            // The full header set comes as JSON that maps lower-case names to arrays of values. By
            // index, a header comes as name:value plus a newline, with content-length first. By
            // key, the lookup ignores case and gives the value as text or parsed to int.
            JSONObject headers = new JSONObject(QuickOkHTTPInterface.getResponedHeader(info));
            assertEquals("102", headers.getJSONArray("x-version").getString(0));
            assertEquals("content-length:2500\n", QuickOkHTTPInterface.getResponedHeaderByIdx(info, 0));
            assertEquals("102", QuickOkHTTPInterface.getResponedHeaderByKey(info, "X-VERSION"));
            assertEquals(102, QuickOkHTTPInterface.getResponedHeaderByKeyInt(info, "X-Version"));
            assertEquals(2500, QuickOkHTTPInterface.getContentLeng(info));

            ByteArrayOutputStream read = new ByteArrayOutputStream();
            int chunks = 0;
            // Each chunk starts with a flag byte that is 1 while data follows, then at most 1024
            // data bytes; the loop stops at the first chunk whose flag is not 1. For 2500 bytes
            // that is at least three chunks, such as 1024, 1024 and 452.
            for (byte[] chunk = QuickOkHTTPInterface.getResponedString(info); chunk[0] == 1;
                 chunk = QuickOkHTTPInterface.getResponedString(info)) {
                assertTrue(chunk.length <= 1025);
                read.write(chunk, 1, chunk.length - 1);
                chunks++;
            }
            QuickOkHTTPInterface.close(info);
            assertArrayEquals(body, read.toByteArray());
            assertTrue(chunks >= 3);

            RecordedRequest sent = server.takeRequest();
            assertEquals("GET /api HTTP/1.1", sent.getRequestLine());
            assertEquals("sbwnnmj", sent.getHeader("X-Game"));
        }
    }

    @Test
    public void postSendsOneBodyByPriority() throws Exception {
        File avatar = folder.newFile("avatar.png");
        Files.write(avatar.toPath(), "png".getBytes());
        File save = folder.newFile("save.json");
        Files.write(save.toPath(), "{}".getBytes());
        try (MockWebServer server = new MockWebServer()) {
            URLConnectionInfo info = request(server, "POST");
            QuickOkHTTPInterface.postFormContent(info, "uid", "7");
            QuickOkHTTPInterface.postFormFile(info, "avatar", avatar.getPath(), "image/png");
            RecordedRequest sent = send(server, info);
            assertTrue(sent.getHeader("Content-Type").startsWith("multipart/form-data"));
            String multipart = sent.getBody().readUtf8();
            assertTrue(multipart.contains("name=\"uid\"") && multipart.contains("filename=\"avatar\""));
            assertTrue(multipart.contains("png"));

            // The lower-case method name post is accepted too, and the form encodes a space as %20
            // and Chinese text as UTF-8 percent escapes.
            info = request(server, "post");
            QuickOkHTTPInterface.postFormContent(info, "uid", "7");
            QuickOkHTTPInterface.postFormContent(info, "name", "青 龙");
            QuickOkHTTPInterface.postContentByteArray(info, new byte[] {1, 2});
            sent = send(server, info);
            assertEquals("application/x-www-form-urlencoded", sent.getHeader("Content-Type"));
            assertEquals("uid=7&name=%E9%9D%92%20%E9%BE%99", sent.getBody().readUtf8());

            info = request(server, "PUT");
            QuickOkHTTPInterface.postContentByteArray(info, new byte[] {1, 2, 3});
            QuickOkHTTPInterface.postFormFile(info, "save", save.getPath(), "application/json");
            sent = send(server, info);
            assertEquals("PUT", sent.getMethod());
            assertArrayEquals(new byte[] {1, 2, 3}, sent.getBody().readByteArray());

            info = request(server, "POST");
            QuickOkHTTPInterface.postFormFile(info, "avatar", avatar.getPath(), "image/png");
            QuickOkHTTPInterface.postFormFile(info, "save", save.getPath(), "application/json");
            sent = send(server, info);
            assertTrue(sent.getHeader("Content-Type").startsWith("application/json"));
            assertEquals("{}", sent.getBody().readUtf8());

            info = request(server, "POST");
            // Going by the expected body, false starts the content over, so the old pair is lost;
            // true appends after an ampersand; values are form-encoded with + for a space; and an
            // empty key adds only the encoded value.
            QuickOkHTTPInterface.postContent(info, "old", "0", false);
            QuickOkHTTPInterface.postContent(info, "a", "1", false);
            QuickOkHTTPInterface.postContent(info, "b", "x y", true);
            QuickOkHTTPInterface.postContent(info, "", "&", true);
            assertEquals("a=1&b=x+y&%26", send(server, info).getBody().readUtf8());
        }
    }

    @Test
    public void cookiesOfEarlierResponsesGoWithLaterRequestsToThatHost() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=s42; Path=/"));
            URLConnectionInfo info = request(server, "GET");
            assertEquals(0, QuickOkHTTPInterface.connect(info));
            QuickOkHTTPInterface.close(info);
            server.takeRequest();

            assertEquals("sid=s42", send(server, request(server, "GET")).getHeader("Cookie"));

            server.enqueue(new MockResponse().addHeader("Set-Cookie", "lang=zh; Path=/"));
            info = request(server, "GET");
            assertEquals(0, QuickOkHTTPInterface.connect(info));
            QuickOkHTTPInterface.close(info);
            server.takeRequest();
            assertEquals("sid=s42; lang=zh", send(server, request(server, "GET")).getHeader("Cookie"));
        }
    }

    @Test
    public void refusedConnectionGivesConnectOneAndCodeZero() throws Exception {
        // Binding port 0 and closing the socket gives a port that was just free, so the connection
        // is most likely refused; connect then returns 1 and the response code stays 0.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        URLConnectionInfo info = QuickOkHTTPInterface.createURLConnect("http://127.0.0.1:" + port + "/api");
        QuickOkHTTPInterface.setTimeout(info, 2);

        assertEquals(1, QuickOkHTTPInterface.connect(info));
        assertEquals(0, QuickOkHTTPInterface.getResponedCode(info));
        QuickOkHTTPInterface.close(info);
    }
}
