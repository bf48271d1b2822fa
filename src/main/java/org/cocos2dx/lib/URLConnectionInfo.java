/*
 * Holds the state of one HTTP exchange: the URL, method, headers, timeout, any body content
 * gathered before sending, and the Response that QuickOkHTTPInterface.connect stores. Body content
 * accumulates in four forms: form fields, form files, raw bytes and URL-encoded text.
 * makeRequestBody turns these into a single OkHttp RequestBody when the request is sent. Body
 * fields start as null, and each list is created on its first add.
 */
package org.cocos2dx.lib;

import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class URLConnectionInfo {

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static final MediaType TEXT = MediaType.get("text/plain;charset=utf-8");

    public static final MediaType FORM = MediaType.get("multipart/form-data");

    public static final MediaType BIN = MediaType.get("application/octet-stream");

    // 请求地址
    private String reqURL = null;

    // 请求方式
    private String method = "GET";

    // 请求的Http对象
    Request request = null;

    // 返回结果的Http对象
    Response response = null;

    // HTTP请求头信息
    private ArrayList<Pair<String, String>> requestHeader = new ArrayList<Pair<String, String>>();

    // 超时时间
    private int timeout = 20;

    private boolean bNeedConnectSym = false;

    // 表单form里面的内容
    private ArrayList<Pair<String, String>> formContent = null;

    // 表单form里面的文件内容
    private ArrayList<PostFile> postFormFile = null;

    // 普通提交内容
    private String postContent = null;
    //普通提交内容Byte
    private byte[] postContentByte = null;

    // 返回请求地址
    public String getReqURL() {
        return reqURL;
    }

    public void setReqURL(String reqURL) {
        this.reqURL = reqURL;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public ArrayList<Pair<String, String>> getRequestHeader() {
        return requestHeader;
    }

    public void addRequestHeader(String key, String value) {
        requestHeader.add(new Pair<String, String>(key, value));
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isbNeedConnectSym() {
        return bNeedConnectSym;
    }

    public void setbNeedConnectSym(boolean bNeedConnectSym) {
        this.bNeedConnectSym = bNeedConnectSym;
    }

    public void addFormContent(String key, String content) {
        if (formContent == null) {
            formContent = new ArrayList<>();
        }

        formContent.add(new Pair<String, String>(key, content));
    }

    public byte[] getPostContentByte() {
        return postContentByte;
    }

    public void setPostContentByte(byte[] dataBytes) {
        postContentByte = dataBytes;
    }

    /**
     * Each part is URL-encoded as UTF-8, and an empty or null key sends only the encoded value.
     * With bOnce false the part replaces the text; with true it is joined on with "&". For
     * example, ("a","1",false) followed by ("b","x y",true) gives "a=1&b=x+y".
     */
    public void postContent(String key, String value, boolean bOnce) {

        if (postContent == null) {
            postContent = "";
        }

        try {
            String content;
            if (key == null || key.length() == 0) {
                content = URLEncoder.encode(value, "utf-8");
            } else {
                content = URLEncoder.encode(key, "utf-8") + "=" + URLEncoder.encode(value, "utf-8");
            }

            if (bOnce) {
                postContent = postContent + "&" + content;
            } else {
                postContent = content;
            }
        } catch (UnsupportedEncodingException unex) {
        }
    }

    /**
     * Each call adds another file, and files are kept in the order they were added.
     */
    public void postFormFile(String name, String filePath, String contentType) {

        if (postFormFile == null) {
            postFormFile = new ArrayList<>();
        }

        postFormFile.add(new PostFile(name, filePath, contentType));
    }

    // 是否同时包含表单内容和文件
    private boolean checkIsNeedMultipartBody() {
        // Multipart is chosen only when both form fields and files exist; files alone fall through
        // to the single-file branch at the end.
        return formContent != null && postFormFile != null;
    }


    /**
     * Body priority is multipart, then URL-encoded form, then raw bytes, then the postContent
     * text, then a single file.
     * Returns null when none of these is set.
     */
    public RequestBody makeRequestBody() {

        // 同时包含了form内容和内容文件，需要按照RequestBody并且发送文件进行处理
        if (checkIsNeedMultipartBody()) {
            MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            if (formContent != null) {
                for (Pair<String, String> curPair : formContent) {
                    formBodyBuilder.addFormDataPart(curPair.first, curPair.second);
                }
            }

            if (postFormFile != null) {
                for (PostFile curFile : postFormFile) {
                    // Each file part uses its field name as the filename too, and the file is read
                    // from disk only when the body is written. A malformed contentType throws
                    // here, and a missing file fails at send time; connect reports both as 1.
                    formBodyBuilder.addFormDataPart(curFile.name, curFile.name, RequestBody.create(MediaType.get(curFile.contentType), new File(curFile.filePath)));
                }
            }

            return formBodyBuilder.build();
        }

        // Fields without files go as an application/x-www-form-urlencoded body, and FormBody
        // encodes the names and values itself.
        if (formContent != null) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();

            for (Pair<String, String> curPair : formContent) {
                formBodyBuilder.add(curPair.first, curPair.second);
            }

            return formBodyBuilder.build();
        }

        if (postContentByte != null) {
            // The bytes are written as they are, with no Content-Type, so only a header the caller
            // set gives the type. The length is left unknown, so OkHttp sends the body chunked.
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return null;
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.write(postContentByte);
                }
            };
        }

        if (postContent != null) {
            // Like raw bytes, it supplies no Content-Type of its own.
            return RequestBody.create(null, postContent);
        }

        if (postFormFile != null) {
            PostFile tempPostFile = postFormFile.get(postFormFile.size() - 1);
            // Only the last file added becomes the whole body, typed by its own contentType.
            return RequestBody.create(MediaType.get(tempPostFile.contentType), new File(tempPostFile.filePath));
        }

        return null;
    }

}
