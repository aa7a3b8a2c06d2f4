/*
 * Wraps an OkHttp response body so that each read from its source reports the running byte count
 * to a listener, while content type and length pass straight through. The counting source is
 * created once, on the first source() call, and every later caller reads through that same
 * instance.
 */
package com.torrebex.doc.app_update;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装ResponseBody实现进度监听
 */
public class ProgressResponseBody extends ResponseBody {

    // 实际的待包装响应体
    private final ResponseBody responseBody;

    private final ProgressListener listener;

    // 包装完成的BufferedSource
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching matters: wrapping again on a second call would start a new count at zero and
        // split reads between two buffers.
        if (bufferedSource == null) {
            // 包装
            bufferedSource = Okio.buffer(wrapWithProgress(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapWithProgress(Source source) {
        return new ForwardingSource(source) {
            // 当前读取字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // 读到的字节数
                long bytesRead = super.read(sink, byteCount);
                // 增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalBytesRead += (bytesRead != -1) ? bytesRead : 0;
                // 回调，如果contentLength()不知道长度，会返回-1
                listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead==-1);
                return bytesRead;
            }
        };
    }
}
