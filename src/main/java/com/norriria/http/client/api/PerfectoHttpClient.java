/*
 * Declares one call per HTTP verb, each mapping the reply body onto the given type; the verbs that
 * send a body take PayloadRequestParams.
 */
package com.norriria.http.client.api;

import java.util.List;

import shadow.org.apache.http.cookie.Cookie;

public interface PerfectoHttpClient {

  <T> T sendGetRequest(RequestParams requestParams, Class<T> responseType);

  /**
   * Returns the raw body bytes without mapping.
   */
  byte[] sendGetRequestByteArrayResponse(RequestParams requestParams);

  <T> T sendPostRequest(PayloadRequestParams requestParams, Class<T> responseType);

  <T> T sendPutRequest(PayloadRequestParams requestParams, Class<T> responseType);

  <T> T sendPatchRequest(PayloadRequestParams requestParams, Class<T> responseType);

  <T> T sendDeleteRequest(RequestParams requestParams, Class<T> responseType);

  /**
   * With DefaultHttpClientBuilder, cookie management is off unless withEnabledCookies was called.
   */
  List<Cookie> getCookies();
}
