/*
 * Exposes static entry points that take a URLConnectionInfo handle and use OkHttp to build an HTTP
 * request, send it synchronously and read the response back. A caller creates the handle with
 * createURLConnect and sets the method, headers, timeout and body content on it. It then calls
 * connect, which builds a fresh client, sends the request and stores the Response on the handle.
 * The response getters and getResponedString read that stored response, and close releases its
 * body. Every client built here shares one static in-memory cookie store keyed by host.
 */
package org.cocos2dx.lib;

import android.util.Log;
import android.util.Pair;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickOkHTTPInterface {

    /**
     * Cookies are keyed by host alone and shared by every request. A saved cookie replaces the
     * host's cookie of the same name, domain and path; the others stay.
     */
    private static final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    /**
     * Only the URL is set here, so the new handle starts with method GET and a 20-second timeout.
     */
    static URLConnectionInfo createURLConnect(String path) {
        URLConnectionInfo retUrlInfo = new URLConnectionInfo();
        retUrlInfo.setReqURL(path);
        return retUrlInfo;
    }

    static void setRequestMethod(URLConnectionInfo urlInfo, String method) {
        urlInfo.setMethod(method);
    }

    /**
     * bOnce is ignored, and every call appends a header, so adding the same key twice sends it
     * twice.
     */
    static void addRequestHeader(URLConnectionInfo urlInfo, String key, String value, boolean bOnce) {
        urlInfo.addRequestHeader(key, value);
    }

    /**
     * The value is later used in seconds, and only for the connect timeout.
     */
    static void setTimeout(URLConnectionInfo urlInfo, int timeout) {
        urlInfo.setTimeout(timeout);
    }

    /**
     * Returns 0 once any response arrives, whatever its status code, and returns 1 if building or
     * sending throws. A failure is only logged and leaves urlInfo.response as it was, so callers
     * must check the result before reading the response.
     */
    static int connect(URLConnectionInfo urlInfo) {
        try {

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // 初始化 client
            clientBuilder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Keeps each old cookie of this host unless a new cookie matches it on name,
                    // domain and path, then appends all the new ones. For example, old a(/) and
                    // b(/) with new a(/) gives b(/), then the new a(/).
                    List<Cookie> stored = new ArrayList<Cookie>();
                    List<Cookie> old = cookieStore.get(url.host());
                    if (old != null) {
                        for (Cookie c : old) {
                            boolean replaced = false;
                            for (Cookie n : cookies) {
                                replaced |= n.name().equals(c.name()) && n.domain().equals(c.domain())
                                        && n.path().equals(c.path());
                            }
                            if (!replaced) {
                                stored.add(c);
                            }
                        }
                    }
                    stored.addAll(cookies);
                    // Stored under the responding host only, so a cookie set with a parent domain
                    // is not loaded for a sibling host.
                    cookieStore.put(url.host(), stored);
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = cookieStore.get(url.host());
                    // Hands back the host's whole stored list, not a copy; path, expiry and the
                    // secure flag are not checked here.
                    return cookies == null ? new ArrayList<Cookie>() : cookies;
                }
            });
            // The read and write timeouts keep the builder's defaults.
            clientBuilder.connectTimeout(urlInfo.getTimeout(), TimeUnit.SECONDS);

            OkHttpClient okClient = clientBuilder.build();

            Request.Builder reqBuilder = new Request.Builder();

            reqBuilder.url(urlInfo.getReqURL());

            // 设置连接头信息
            ArrayList<Pair<String, String>> kvList = urlInfo.getRequestHeader();
            for (Pair<String, String> pair : kvList) {
                reqBuilder.addHeader(pair.first, pair.second);
            }

            // The method match ignores case, and any method other than POST or PUT, such as DELETE
            // or HEAD, is sent as GET.
            if ("POST".equalsIgnoreCase(urlInfo.getMethod())) {
                // makeRequestBody returns null when no content was set; building the request then
                // throws, and the catch below turns that into 1.
                reqBuilder.post(urlInfo.makeRequestBody());
            } else if ("PUT".equalsIgnoreCase(urlInfo.getMethod())) {
                reqBuilder.put(urlInfo.makeRequestBody());
            } else {
                reqBuilder.get();
            }


            // execute blocks the calling thread until the response headers arrive, and the body
            // stays open for getResponedString and close.
            urlInfo.response = okClient.newCall(reqBuilder.build()).execute();

            // 开始发送连接并且直接返回结果
            return 0;
        } catch (Exception ex) {
            Log.e("QuickHTTPInterface", ex.toString());
            return 1;
        }
    }

    static void postContent(URLConnectionInfo urlInfo, String key, String data, boolean bOnce) {
        urlInfo.postContent(key, data, bOnce);
    }

    /**
     * Does nothing, because the body is only assembled inside connect.
     */
    static void postFormEnd(URLConnectionInfo urlInfo, boolean ret) {
    }

    static void postContentByteArray(URLConnectionInfo urlInfo, byte[] dataBytes) {
        urlInfo.setPostContentByte(dataBytes);
    }

    static void postFormContent(URLConnectionInfo urlInfo, String key, String data) {
        urlInfo.addFormContent(key, data);
    }

    static void postFormFile(URLConnectionInfo urlInfo, String name, String filePath, String contentType) {
        urlInfo.postFormFile(name, filePath, contentType);
    }

    /**
     * Gives 0 when no response is stored, for example after a failed connect, because the null
     * access is caught.
     */
    static int getResponedCode(URLConnectionInfo urlInfo) {
        try {
            return urlInfo.response.code();
        } catch (Exception ex) {
            Log.e("QuickHTTPInterface", ex.toString());
            return 0;
        }
    }

    /**
     * Without a stored response, returns the exception text instead of a status message.
     */
    static String getResponedErr(URLConnectionInfo urlInfo) {
        try {
            return urlInfo.response.message();
        } catch (Exception ex) {
            String err = ex.toString();
            Log.e("QuickHTTPInterface", err);
            return err;
        }
    }

    static String getResponedHeader(URLConnectionInfo urlInfo) {
        // Maps each header name, lowercased by toMultimap, to an array of its values; for example
        // {"set-cookie":["a=1","b=2"]}. Unlike the code and message getters, it needs a stored
        // response and does not catch its absence.
        Map<String, List<String>> heads = urlInfo.response.headers().toMultimap();

        JSONObject returnObj = new JSONObject();

        try {
            for (Map.Entry<String, List<String>> entry : heads.entrySet()) {
                // 接下来保存字段和对应的值
                String key = entry.getKey();
                if (key == null) {
                    key = "";
                }

                List<String> value = entry.getValue();
                JSONArray jsonArray = new JSONArray();
                for (String valueStr : value) {
                    jsonArray.put(valueStr);
                }

                returnObj.put(key, jsonArray);
            }
        } catch (JSONException e) {
            Log.e("QuickHTTPInterface", e.toString());
        }

        return returnObj.toString();
    }

    /**
     * Walks the entries in the map's iteration order and returns the idx-th as "name:v1,v2\n", for
     * example "content-type:text/html\n" for a single value. An idx out of range leaves null.
     */
    static String getResponedHeaderByIdx(URLConnectionInfo urlInfo, int idx) {

        String retStr = null;

        Map<String, List<String>> map = urlInfo.response.headers().toMultimap();

        if (map == null) {
            return null;
        }

        int cuIdx = 0;
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            if (cuIdx == idx) {
                // 接下来保存字段和对应的值
                String key = entry.getKey();
                if (key == null) {
                    retStr = listToString(entry.getValue(), ",") + "\n";
                } else {
                    retStr = key + ":" + listToString(entry.getValue(), ",") + "\n";
                }
                break;
            }
            cuIdx = cuIdx + 1;
        }

        return retStr;
    }

    // 根据关键字获取头信息
    static String getResponedHeaderByKey(URLConnectionInfo urlInfo, String key) {
        // The name match ignores case, several values are joined with commas, and a missing header
        // gives null.
        if (key == null) {
            return null;
        }

        Map<String, List<String>> map = urlInfo.response.headers().toMultimap();

        if (map == null) {
            return null;
        }

        String retStr = null;

        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // 接下来保存字段和对应的值
            if (key.equalsIgnoreCase(entry.getKey())) {
                retStr = listToString(entry.getValue(), ",");
                break;
            }
        }

        return retStr;
    }

    // 根据Key获取整数形式的值
    static int getResponedHeaderByKeyInt(URLConnectionInfo urlInfo, String key)
    {
        // get returns the last value with that name; an absent header gives 0, and a non-numeric
        // value throws NumberFormatException to the caller.
        String ret = urlInfo.response.headers().get(key);
        if(ret == null)
        {
            return 0;
        }else{
            return Integer.parseInt(ret);
        }
    }

    static int getContentLeng(URLConnectionInfo urlInfo)
    {
        // contentLength is -1 when the length is unknown, so the caller gets -1 then; lengths
        // above Integer.MAX_VALUE do not survive the int cast.
        return (int)urlInfo.response.body().contentLength();
    }

    /**
     * Each call reads one chunk of at most 1024 bytes from the same open body, so callers loop
     * until the flag byte is 0. For example, a 1500-byte body may come back as [1 + 1024 bytes],
     * [1 + 476 bytes] and then [0]; a read may also return fewer bytes.
     */
    static byte[] getResponedString(URLConnectionInfo urlInfo)
    {


        try {

            InputStream bodyStream = urlInfo.response.body().byteStream();

            DataInputStream dataStream = new DataInputStream(bodyStream);

            byte[] buff = new byte[1024];

            int len = dataStream.read(buff);

            // 首字节为标记：0 表示读取结束，1 表示后面跟着数据
            if(-1 == len)
            {
                return new byte[]{0};
            }else{
                byte[] tempBuff = new byte[len + 1];
                tempBuff[0] = 1;
                System.arraycopy(buff, 0, tempBuff, 1, len);
                return tempBuff;
            }

        }catch (IOException e) {
            Log.e("QuickHTTPInterface", e.toString());
            // null signals an I/O error, which is distinct from the single-byte end marker.
            return null;
        }
    }

    /**
     * Closes only the body and keeps the response reference; with no response this does nothing,
     * and errors are logged.
     */
    static void close(URLConnectionInfo urlInfo) {


        try {

            if (urlInfo.response != null) {
                urlInfo.response.body().close();
            }

        } catch (Exception ex) {
            Log.e("QuickHTTPInterface", ex.toString());
        }
    }
    // 处理List为字符串
    public static String listToString(List<String> stringList, String separator) {
        // A null list gives null, and null elements become empty strings, so [a, null, b] with ","
        // gives "a,,b" and an empty list gives "".
        if (stringList == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        // Set true after the first element is written, so the separator is placed only before each
        // later element.
        boolean first = false;

        //第一个前面不拼接","
        for (String string : stringList) {
            if (first)
                result.append(separator);

            if (string == null) {
                string = "";
            }

            result.append(string);
            first = true;
        }
        return result.toString();
    }
}
