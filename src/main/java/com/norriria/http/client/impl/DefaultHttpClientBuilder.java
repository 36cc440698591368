/*
 * Collects options, then in build creates the Apache client, injects it into the DefaultHttpClient
 * made in the constructor, and finishes through the parent builder.
 */
package com.norriria.http.client.impl;

import shadow.org.apache.http.client.config.RequestConfig;
import shadow.org.apache.http.impl.client.HttpClientBuilder;
import shadow.org.apache.http.impl.client.HttpClients;
import shadow.org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Redirects are not followed, so a 302 reaches AbstractHttpClient as PerfectoRedirectException.
 */
public class DefaultHttpClientBuilder extends AbstractHttpClientBuilder<DefaultHttpClientBuilder, DefaultHttpClient> {

  /**
   * Off by default, so built clients keep no cookies between requests.
   */
  private boolean cookiesEnabled;
  /**
   * When set, a single-connection manager replaces the pooled default.
   */
  private boolean noConnectionPool;
  private RequestConfig requestConfig;

  public DefaultHttpClientBuilder() {
    super(new DefaultHttpClient());
  }

  @Override
  public DefaultHttpClientBuilder withEnabledCookies() {
    cookiesEnabled = true;
    return this;
  }

  @Override
  public DefaultHttpClientBuilder withNoConnectionPool() {
    noConnectionPool = true;
    return this;
  }

  @Override
  public DefaultHttpClientBuilder withConnectionTimeOut(int connectionTimeOut) {
    // A later call replaces the earlier request config.
    requestConfig = createRequestConfigWithTimeOut(connectionTimeOut);
    return this;
  }

  @Override
  public DefaultHttpClient build() {
    // Redirect handling is switched off for every client this builder makes.
    HttpClientBuilder httpClientBuilder = HttpClients.custom().disableRedirectHandling();
    if (!cookiesEnabled) {
      httpClientBuilder.disableCookieManagement();
    }
    if (noConnectionPool) {
      httpClientBuilder.setConnectionManager(new BasicHttpClientConnectionManager());
    }
    // Without a request config the Apache defaults apply.
    if (requestConfig != null) {
      httpClientBuilder.setDefaultRequestConfig(requestConfig);
    }
    // The Apache client is fixed here, so every with-call must come before build.
    perfectoHttpClient.setHttpClient(httpClientBuilder.build());
    return super.build();
  }
}
