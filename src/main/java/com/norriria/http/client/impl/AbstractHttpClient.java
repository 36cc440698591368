/*
 * Base for HTTP clients that turn RequestParams into Apache HttpClient requests and send them
 * through the subclass's execute with one HttpContext shared by all requests. Each send method
 * builds the URI and, for payload verbs, the entity. sendRequestByteArrayResponse then adds
 * headers, executes, turns non-2xx statuses into Perfecto exceptions and returns the body bytes,
 * which sendRequest decodes as UTF-8 JSON into the requested type. The token, tenant and
 * user-context fields are set through setters and are read on each request. Unless the client type
 * is OUTBOUND, they become headers on every request.
 */
package com.norriria.http.client.impl;

import com.norriria.common.error.PerfectoBadRequestException;
import com.norriria.common.error.PerfectoConflictException;
import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;
import com.norriria.common.error.PerfectoForbiddenException;
import com.norriria.common.error.PerfectoGatewayTimeoutException;
import com.norriria.common.error.PerfectoNoContentException;
import com.norriria.common.error.PerfectoNotFoundException;
import com.norriria.common.error.PerfectoRedirectException;
import com.norriria.common.error.PerfectoServiceUnavailableException;
import com.norriria.common.json.JsonTranslation;
import com.norriria.http.client.api.ClientType;
import com.norriria.http.client.api.EntityPayloadRequestParams;
import com.norriria.http.client.api.FormPayloadRequestParams;
import com.norriria.http.client.api.JsonPayloadRequestParams;
import com.norriria.http.client.api.PayloadRequestParams;
import com.norriria.http.client.api.PerfectoHttpClient;
import com.norriria.http.client.api.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import shadow.org.apache.http.Consts;
import shadow.org.apache.http.HttpEntity;
import shadow.org.apache.http.HttpHeaders;
import shadow.org.apache.http.HttpRequest;
import shadow.org.apache.http.HttpResponse;
import shadow.org.apache.http.HttpStatus;
import shadow.org.apache.http.NameValuePair;
import shadow.org.apache.http.client.CookieStore;
import shadow.org.apache.http.client.entity.UrlEncodedFormEntity;
import shadow.org.apache.http.client.methods.HttpDelete;
import shadow.org.apache.http.client.methods.HttpGet;
import shadow.org.apache.http.client.methods.HttpPatch;
import shadow.org.apache.http.client.methods.HttpPost;
import shadow.org.apache.http.client.methods.HttpPut;
import shadow.org.apache.http.client.methods.HttpRequestBase;
import shadow.org.apache.http.client.protocol.HttpClientContext;
import shadow.org.apache.http.client.utils.URIBuilder;
import shadow.org.apache.http.cookie.Cookie;
import shadow.org.apache.http.entity.ContentType;
import shadow.org.apache.http.entity.StringEntity;
import shadow.org.apache.http.message.BasicNameValuePair;
import shadow.org.apache.http.protocol.BasicHttpContext;
import shadow.org.apache.http.protocol.HttpContext;
import shadow.org.apache.http.util.EntityUtils;

public abstract class AbstractHttpClient implements PerfectoHttpClient {

  public static final String ACCESS_TOKEN_HEADER = "Authorization";
  public static final String TENANT_ID_HEADER = "Perfecto-TenantId";
  public static final String USER_CONTEXT_STACK_HEADER = "Perfecto-UserContextStack";
  public static final String OFFLINE_TOKEN_HEADER = "Perfecto-Authorization";
  public static final String ACCESS_TOKEN_PREFIX = "Bearer ";
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHttpClient.class);
  /**
   * INTERNAL by default. OUTBOUND suppresses the identity headers and the parsing of JSON error
   * lists.
   */
  private ClientType clientType;
  /**
   * Created once and reused for every request, so state kept in it, such as a cookie store,
   * carries across calls.
   */
  private HttpContext httpContext;
  /**
   * These four fields start as null, and a null value means the matching header is not sent.
   */
  private String accessToken = null;
  private String offlineToken = null;
  private String tenantId = null;
  private String userContextStack = null;

  AbstractHttpClient() {
    this.clientType = ClientType.INTERNAL;
    this.httpContext = new BasicHttpContext();
  }

  @Override
  public <T> T sendGetRequest(RequestParams requestParams, Class<T> responseType) {
    byte[] bytes = sendGetRequestByteArrayResponse(requestParams);
    return JsonTranslation.jsonString2Object(new String(bytes, StandardCharsets.UTF_8), responseType);
  }

  @Override
  public byte[] sendGetRequestByteArrayResponse(RequestParams requestParams) {
    URI uri = createUri(requestParams);
    HttpGet httpGet = new HttpGet(uri);
    return sendRequestByteArrayResponse(httpGet, requestParams);
  }

  private URI createUri(RequestParams requestParams) {
    try {
      URIBuilder uriBuilder = new URIBuilder(requestParams.getUrl());

      Map<String, String> queryParams = requestParams.getQueryParams();
      if (queryParams != null) {
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
          uriBuilder = uriBuilder.addParameter(entry.getKey(), entry.getValue());
        }
      }

      return uriBuilder.build();
    } catch (URISyntaxException e) {
      throw new RuntimeException(e.getMessage(), e);
    }

  }

  @Override
  public <T> T sendPostRequest(PayloadRequestParams requestParams, Class<T> responseType) {
    try {
      HttpPost httpPost = createHttpPost(requestParams);
      return sendRequest(httpPost, requestParams, responseType);
    } catch (URISyntaxException e) {
      throw new RuntimeException(e.getMessage(), e);
    }

  }

  /**
   * A null payload gives no entity, leaving the request without a body. The instanceof checks run
   * in order (entity, form, JSON), and any other params subclass raises InvalidParameterException.
   */
  private HttpEntity createHttpEntity(PayloadRequestParams requestParams) {
    HttpEntity entity = null;
    if (requestParams.getPayload() != null) {
      if (requestParams instanceof EntityPayloadRequestParams) {
        entity = ((EntityPayloadRequestParams) requestParams).getPayload();
      } else if (requestParams instanceof FormPayloadRequestParams) {
        entity = createUrlEncodedFormEntity(((FormPayloadRequestParams) requestParams).getPayload());
      } else if (requestParams instanceof JsonPayloadRequestParams) {
        entity = createStringEntity(requestParams.getPayload());
      } else {
        throw new InvalidParameterException("requestParams type :" + requestParams.getClass().getName() + " is not supported");
      }
    }
    return entity;
  }

  /**
   * A String payload is sent as is; any other object is serialized to JSON first. Both are encoded
   * as UTF-8.
   */
  private StringEntity createStringEntity(Object data) {
    String content;
    if (data instanceof String) {
      content = (String) data;
    } else {
      content = JsonTranslation.object2JsonString(data);
    }
    return new StringEntity(content, StandardCharsets.UTF_8);
  }

  /**
   * Each value is sent through toString, so the map {a=1, b=x} encodes as "a=1&b=x" in map order.
   */
  private UrlEncodedFormEntity createUrlEncodedFormEntity(Map<String, Object> params) {
    try {
      List<NameValuePair> parameters = new ArrayList<NameValuePair>();
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
      }
      return new UrlEncodedFormEntity(parameters);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  private HttpPost createHttpPost(PayloadRequestParams requestParams) throws URISyntaxException {
    URI uri = createUri(requestParams);
    HttpPost httpPost = new HttpPost(uri);

    HttpEntity entity = createHttpEntity(requestParams);
    httpPost.setEntity(entity);

    return httpPost;
  }

  @Override
  public <T> T sendPutRequest(PayloadRequestParams requestParams, Class<T> responseType) {
    HttpPut httpPut = createHttpPut(requestParams);
    return sendRequest(httpPut, requestParams, responseType);
  }

  private HttpPut createHttpPut(PayloadRequestParams requestParams) {
    URI uri = createUri(requestParams);
    HttpPut httpPut = new HttpPut(uri);

    HttpEntity entity = createHttpEntity(requestParams);
    httpPut.setEntity(entity);

    return httpPut;
  }

  @Override
  public <T> T sendPatchRequest(PayloadRequestParams requestParams, Class<T> responseType) {
    // Built inline like PUT: the URI comes from the params and the entity from createHttpEntity,
    // which may be null.
    HttpPatch httpPatch = new HttpPatch(createUri(requestParams));
    HttpEntity httpEntity = createHttpEntity(requestParams);
    httpPatch.setEntity(httpEntity);
    return sendRequest(httpPatch, requestParams, responseType);
  }

  @Override
  public <T> T sendDeleteRequest(RequestParams requestParams, Class<T> responseType) {
    URI uri = createUri(requestParams);
    HttpDelete httpDelete = new HttpDelete(uri);
    return sendRequest(httpDelete, requestParams, responseType);
  }

  private <T> T sendRequest(HttpRequestBase httpRequest, RequestParams requestParams, Class<T> responseType) {
    byte[] byteArrayResponse = sendRequestByteArrayResponse(httpRequest, requestParams);

    return JsonTranslation.jsonString2Object(new String(byteArrayResponse, StandardCharsets.UTF_8), responseType);
  }

  /**
   * Headers are added here, just before execution, so every verb gets the same header rules.
   */
  private byte[] sendRequestByteArrayResponse(HttpRequestBase httpRequest, RequestParams requestParams) {
    addHeaders(httpRequest, requestParams);
    String url = httpRequest.getURI().toString();
    LOGGER.trace("Executing HTTP request: {}", httpRequest);
    // The start time is used only to report how long a failed call took.
    long start = System.currentTimeMillis();
    try {
      HttpResponse httpResponse = execute(httpRequest, httpContext);
      // The inner finally consumes the entity even when handleErrors throws, so the response body
      // is always drained.
      try {
        LOGGER.trace("Received HTTP response: {}", httpResponse);
        handleErrors(url, httpRequest, httpResponse);

        byte[] result;
        if (httpResponse.getEntity() == null) {
          // A response with no entity yields a zero-length array rather than null.
          result = new byte[0];
        } else {
          result = EntityUtils.toByteArray(httpResponse.getEntity());
        }
        return result;
      } finally {
        EntityUtils.consumeQuietly(httpResponse.getEntity());
      }
    } catch (IOException e) {
      // For example, an I/O failure after 1500 ms produces the message "Url: ... Reason: ...
      // Duration: 1500 ms".
      long duration = System.currentTimeMillis() - start;
      throw new RuntimeException("Url: " + url + ". Reason: " + e.getMessage() + ". Duration: " + duration + " ms", e);
    }
  }

  /**
   * Subclasses supply the underlying HttpClient and must use the given context.
   */
  protected abstract HttpResponse execute(HttpRequestBase httpRequest, HttpContext httpContext) throws IOException;

  private URL getLocationHeader(String url, HttpResponse httpResponse) throws MalformedURLException {
    if (httpResponse.containsHeader("Location")) {
      return new URL(new URL(url), httpResponse.getFirstHeader("Location").getValue());
    }
    throw new RuntimeException("Missing location header in redirection response");
  }

  private void handleErrors(String url, HttpRequest httpRequest, HttpResponse httpResponse) throws IOException {
    final int statusCode = httpResponse.getStatusLine().getStatusCode();
    // Every 2xx status returns here, so only non-2xx statuses go on to exception mapping.
    if (statusCode >= 200 && statusCode < 300) { // normal response
      return;
    }

    String msg = "Request " + httpRequest.getRequestLine().getMethod() + " " + url + " failed with status " + statusCode;
    // The exception is built before the body is read. A 302 without a Location header therefore
    // fails with a RuntimeException and no parsed errors.
    PerfectoException exception = createException(url, httpResponse, msg);

    List<PerfectoError> errors = parseResponse(httpResponse);
    exception.setErrors(errors);

    throw exception;
  }

  private PerfectoException createException(String url, HttpResponse httpResponse, String msg) throws MalformedURLException {
    final int statusCode = httpResponse.getStatusLine().getStatusCode();
    PerfectoException exception;
    switch (statusCode) {
      case HttpStatus.SC_NO_CONTENT:
        exception = new PerfectoNoContentException(msg);
        break;
      // A 302 yields a redirect exception that carries the target URL instead of the message.
      case HttpStatus.SC_MOVED_TEMPORARILY:
        exception = new PerfectoRedirectException(getLocationHeader(url, httpResponse));
        break;
      case HttpStatus.SC_BAD_REQUEST:
        exception = new PerfectoBadRequestException(msg);
        break;
      case HttpStatus.SC_NOT_FOUND:
        exception = new PerfectoNotFoundException(msg);
        break;
      case HttpStatus.SC_CONFLICT:
        exception = new PerfectoConflictException(msg);
        break;
      case HttpStatus.SC_FORBIDDEN:
        exception = new PerfectoForbiddenException(msg);
        break;
      case HttpStatus.SC_GATEWAY_TIMEOUT:
        exception = new PerfectoGatewayTimeoutException(msg);
        break;
      case HttpStatus.SC_SERVICE_UNAVAILABLE:
        exception = new PerfectoServiceUnavailableException(msg);
        break;
      default:
        exception = new PerfectoException(msg);
    }
    return exception;
  }

  /**
   * Returns null when there is no entity or the body is blank. Otherwise it tries to read the body
   * as a JSON array of PerfectoError unless the client is OUTBOUND. Parse failures and empty
   * arrays fall through to the raw-content fallback.
   */
  private List<PerfectoError> parseResponse(HttpResponse httpResponse) throws IOException {
    HttpEntity entity = httpResponse.getEntity();
    if (entity == null) {
      return null;
    }

    String content = IOUtils.toString(entity.getContent(), Consts.UTF_8);
    if (StringUtils.isBlank(content)) {
      return null;
    }

    List<PerfectoError> errors = null;
    if (clientType != ClientType.OUTBOUND) {
      try {
        PerfectoError[] errorArray = JsonTranslation.jsonString2Object(content, PerfectoError[].class);
        if (ArrayUtils.isNotEmpty(errorArray)) {
          errors = Arrays.asList(errorArray);
        }
      } catch (Exception e) {
        // not an error list; fall back to the raw content below
      }
    }

    // Fallback example: the body "oops" with Content-Type text/plain becomes a single
    // PerfectoError("oops"), while the same body as text/html gives null.
    if (errors == null && useContentAsError(entity)) {
      errors = Collections.singletonList(new PerfectoError(content));
    }

    return errors;
  }

  private boolean useContentAsError(HttpEntity entity) {
    ContentType contentType = ContentType.get(entity);
    // Without a declared content type the raw body is never used as an error.
    if (contentType == null) {
      return false;
    }
    String mimeType = contentType.getMimeType();
    if (mimeType.equals(ContentType.TEXT_HTML.getMimeType())) {
      return false;
    }
    return true;
  }

  /**
   * Content-Type is set, replacing any earlier value, while custom and identity headers are
   * appended with addHeader. A custom header with the same name as an identity header is therefore
   * sent twice.
   */
  private void addHeaders(HttpRequest request, RequestParams requestParams) {
    String contentType = null;
    if (requestParams instanceof PayloadRequestParams) {
      contentType = ((PayloadRequestParams) requestParams).getContentType();
    }

    if (!StringUtils.isEmpty(contentType)) {
      request.setHeader(HttpHeaders.CONTENT_TYPE, contentType);
    }
    if (MapUtils.isNotEmpty(requestParams.getHeaders())) {
      requestParams.getHeaders().forEach(request::addHeader);
    }
    if (!ClientType.OUTBOUND.equals(clientType)) {
      if (!StringUtils.isEmpty(accessToken)) {
        // For example, the token "abc" is sent as "Authorization: Bearer abc".
        request.addHeader(ACCESS_TOKEN_HEADER, ACCESS_TOKEN_PREFIX + accessToken);
      }
      if (!StringUtils.isEmpty(offlineToken)) {
        request.addHeader(OFFLINE_TOKEN_HEADER, offlineToken);
      }
      if (!StringUtils.isEmpty(tenantId)) {
        request.addHeader(TENANT_ID_HEADER, tenantId);
      }
      // Only null is checked here, so an empty user-context stack string is still sent as a
      // header.
      if (userContextStack != null) {
        request.addHeader(USER_CONTEXT_STACK_HEADER, userContextStack);
      }
    }
  }

  /**
   * This setter and the ones below change only fields, which addHeaders and parseResponse read on
   * each call, so a change applies to every later request on this instance.
   */
  public void setClientType(ClientType clientType) {
    this.clientType = clientType;
  }

  @Override
  public List<Cookie> getCookies() {
    // Reads the cookie store kept in the shared context, so cookies reflect every request this
    // client has made.
    CookieStore cookieStore = (CookieStore) httpContext.getAttribute(HttpClientContext.COOKIE_STORE);
    return cookieStore.getCookies();
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setOfflineToken(String offlineToken) {
    this.offlineToken = offlineToken;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public void setUserContextStack(String userContextStack) {
    this.userContextStack = userContextStack;
  }
}
