package com.manager.base.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets one request go to another server than the Retrofit base URL: a "BaseUrl" header (a full URL) replaces
 * the request's scheme, host and port; the header itself is not sent.
 */
public class MoreBaseUrlInterceptor implements Interceptor {
    public static final String HEADER = "BaseUrl";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String base = request.header(HEADER);
        if (base == null) {
            return chain.proceed(request);
        }
        // The header is removed even when its value does not parse, so it is never sent on.
        Request.Builder builder = request.newBuilder().removeHeader(HEADER);
        HttpUrl baseUrl = HttpUrl.parse(base);
        if (baseUrl != null) {
            // The request's path and query stay as they are; any path in the header is ignored.
            builder.url(request.url().newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build());
        }
        return chain.proceed(builder.build());
    }
}
