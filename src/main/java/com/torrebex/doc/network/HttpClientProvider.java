/*
 * Lazily builds one shared OkHttp client with a 10-second connect timeout and 60-second read and
 * write timeouts. Its interceptor adds four headers to every outgoing request: the session token,
 * the app version name, the stored doctor id and a fixed client tag.
 */
package com.torrebex.doc.network;

import com.torrebex.doc.base.BaseApplication;
import com.torrebex.doc.tools.AppVersionUtils;
import com.torrebex.doc.tools.ConfigPrefs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientProvider {
    private static OkHttpClient client = null;

    /**
     * 单例模式获取OkHttpClient
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClient.class) {
                // Checked again under the lock so that a thread which waited while another built
                // the client reuses that client instead of building a second one.
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10L, TimeUnit.SECONDS)
                            .readTimeout(60L, TimeUnit.SECONDS)
                            .writeTimeout(60L, TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request();
                                    // The values are read on each request, not when the client is
                                    // built, so a token or doctor id changed after login goes out
                                    // on the next call. With no stored doctor id the header is
                                    // "-1". header() replaces any header of the same name already
                                    // on the request.
                                    Request.Builder builder = request.newBuilder()
                                            .header("doc-token", BaseApplication.getToken())
                                            .header("version", AppVersionUtils.getVersionName())
                                            .header("doctor_id", "" + ConfigPrefs.getLong("user_doc_id", -1L))
                                            .header("doc-client", "docappb")
                                            .method(request.method(), request.body())
                                            ;

                                    Request requestNew = builder.build();

                                    return chain.proceed(requestNew);
                                }
                            })
                            .build();
                }
            }
        }

        return client;
    }
}
