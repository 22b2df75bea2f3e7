/*
 * Sends a Request through the injected HttpStack and turns the reply into an HttpResponse or a
 * RequestError. performRequest returns early on 304 with the request's cached data. Otherwise it
 * reads the body: a MultipartRequest parses its own, and other requests go through readBody into a
 * pooled buffer. A status outside 2xx is then treated as a failure, and each kind of failure maps
 * to a different exception.
 */
package app.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求
 */
public class HttpNetwork {
    /**
     * 请求相关
     */
    protected final HttpStack stack;



    /**
     * 初始化请求栈,所有请求由此发出
     *
     * @param stack 请求栈
     */
    public HttpNetwork(HttpStack stack) {
        this.stack = stack;
    }




    /**
     * 从服务端获取响应正文
     *
     * @param info HttpStackResponse
     * @return 二进制数据
     * @throws RequestError
     * @throws IOException
     */
    private byte[] readBody(HttpStackResponse info)
            throws RequestError, IOException {
        // The content length, cast to int, only sets the starting size of the stream; the loop
        // below writes however many bytes actually arrive.
        PooledByteArrayStream output = new PooledByteArrayStream(
                ByteArrayPool.getInstance(), (int) info.getContentLength());
        byte[] buffer = null;
        try {
            // Read the entire body into our PooledByteArrayStream
            InputStream stream = info.getContent();
            if (stream == null) {
                throw new RequestError("server error");
            }
            // Borrowed from the shared pool and handed back in the finally block; if the stream
            // was null, buffer is still null when returnBuf is called.
            buffer = ByteArrayPool.getInstance().getBuf(1024);
            int count;
            while ((count = stream.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        } finally {
            // Close errors are ignored so the buffer return and output close below still run.
            try {
                info.getContent().close();
            } catch(IOException e) {
            }
            ByteArrayPool.getInstance().returnBuf(buffer);
            output.close();
        }
    }



    
    /**
     * 通过请求栈发送请求,并获取结果
     * 
     * @param request 包含请求和最终响应
     * @return 服务响应
     * @throws RequestError
     */
    public HttpResponse performRequest(Request request)
            throws RequestError {
    	
    	HttpStackResponse httpResponse = null;
        HttpResponse errorResponse = null;
        byte[] responseBody = null;
        Map<String, String> responseHeaders = new HashMap<String, String>();
        
        try {
        	
            httpResponse = stack.performRequest(request);
            
            int statusCode = httpResponse.getStatusCode();
            responseHeaders = httpResponse.getHeaders();
            
			// A 304 returns before any body is read, with notModified set and the cache entry's
			// data, or null when there is no cache entry.
			if (statusCode == 304) {
				return new HttpResponse(304,
						request.getCacheEntry() == null ? null :
						request.getCacheEntry().data, responseHeaders, true);
			}
			
			// A null content stream gives an empty body instead of an error, so a 2xx reply
			// without a body returns data of length 0.
			if (httpResponse.getContent() != null) {
				if (request instanceof MultipartRequest) {
					responseBody = ((MultipartRequest)request).
							parseBody(httpResponse);
				} else {
					responseBody = readBody(httpResponse);
				}

			} else {
				responseBody = new byte[0];
			}

			// Thrown only after the body is read, so the catch block below can put the error
			// status and body into the RequestError.
			if (statusCode < 200 || statusCode > 299) {
				throw new IOException();
			}
			return new HttpResponse(statusCode, responseBody,
					responseHeaders, false);
        } catch (SocketTimeoutException e) {
        	throw new RequestError(new SocketTimeoutException("SocketTimeoutException"));
        } catch (MalformedURLException e) {
            // A bad URL is raised unchecked rather than as a RequestError, so it escapes callers
            // that only catch RequestError.
            throw new RuntimeException("Bad URL " + request.getUrl(), e);
        } catch (Exception e) {
        	// No response object means the stack call itself failed, so there is no status to
        	// report.
        	if (httpResponse == null) {
        		throw new RequestError("HttpException", e);
        	}
        	int statusCode = httpResponse.getStatusCode();

        	// The status is known but no body was read, for example because reading the body
        	// threw, so a bare RequestError is raised.
        	if (responseBody == null) {
        		throw new RequestError();
        	}
        	errorResponse = new HttpResponse(statusCode, responseBody, responseHeaders, false);

        	// Auth failures drop the error body; any other status, such as 404 or 500, carries
        	// errorResponse with its code and body.
        	if (statusCode == 401 || statusCode == 403) {
        		throw new RequestError("auth error");
        	} else {
        		throw new RequestError(" ", errorResponse);
        	}
		}
    }
}
