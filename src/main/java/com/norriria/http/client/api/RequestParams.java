/*
 * Holds the URL of one request plus the query-parameter and header maps that callers fill in
 * place.
 */
package com.norriria.http.client.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameters and headers start empty; the caller fills them.
 */
public class RequestParams {

  private final String url;
  /**
   * Insertion order is kept; a repeated key replaces the earlier value, so each name carries one
   * value.
   */
  private final Map<String, String> queryParams = new LinkedHashMap<>();
  private final Map<String, String> headers = new LinkedHashMap<>();

  public RequestParams(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public Map<String, String> getQueryParams() {
    return queryParams;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }
}
