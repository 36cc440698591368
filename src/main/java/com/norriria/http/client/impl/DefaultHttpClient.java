/*
 * Supplies the transport step AbstractHttpClient needs, running a request on an Apache
 * CloseableHttpClient with the given context.
 */
package com.norriria.http.client.impl;

import java.io.IOException;

import shadow.org.apache.http.HttpResponse;
import shadow.org.apache.http.client.methods.HttpRequestBase;
import shadow.org.apache.http.impl.client.CloseableHttpClient;
import shadow.org.apache.http.protocol.HttpContext;

/**
 * Runs the requests on the Apache client that DefaultHttpClientBuilder makes.
 */
public class DefaultHttpClient extends AbstractHttpClient {

  /**
   * Set by DefaultHttpClientBuilder.build before the client is handed out; calling execute before
   * that throws NullPointerException.
   */
  private CloseableHttpClient httpClient;

  /**
   * Package-private, so only code in this package, such as the builder, can set it.
   */
  void setHttpClient(CloseableHttpClient httpClient) {
    this.httpClient = httpClient;
  }

  @Override
  protected HttpResponse execute(HttpRequestBase httpRequest, HttpContext httpContext) throws IOException {
    return httpClient.execute(httpRequest, httpContext);
  }
}
