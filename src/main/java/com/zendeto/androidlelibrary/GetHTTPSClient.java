package com.zendeto.androidlelibrary;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

// The HTTP client of HttpHelper: http and https (the client's default scheme registry), with the given parameters
// (the defaults when null).
public class GetHTTPSClient {

    public DefaultHttpClient getDefaultHttpClient(HttpParams params) {
        return new DefaultHttpClient(params);
    }
}
