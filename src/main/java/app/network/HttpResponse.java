/*
 * Holds a response's status code, body bytes, headers and not-modified flag in final fields; the
 * two-argument constructor fills in status 200 and notModified false.
 */
package app.network;

import java.util.Map;

/**
 * 服务响应
 */
public class HttpResponse {

    /** 结果状态码. */
    public final int statusCode;

    /** 结果正文. */
    public final byte[] data;

    /** 响应头. */
    public final Map headers;

    /** notModified */
    public final boolean notModified;



    public HttpResponse(int statusCode, byte[] data, Map headers,
            boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }



    public HttpResponse(byte[] data, Map headers) {
        this(200, data, headers, false);
    }
}
