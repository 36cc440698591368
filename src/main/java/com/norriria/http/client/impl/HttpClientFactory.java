/*
 * Hands out a fresh DefaultHttpClientBuilder on each call, so options never carry over between
 * callers.
 */
package com.norriria.http.client.impl;

import org.springframework.stereotype.Component;

@Component
public class HttpClientFactory {

  public DefaultHttpClientBuilder builder() {
    return new DefaultHttpClientBuilder();
  }
}
