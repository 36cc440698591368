package com.norriria.http.client.api;

/**
 * A null content type leaves the Content-Type header to the entity.
 */
public abstract class PayloadRequestParams<T> extends RequestParams {

  private final T payload;
  private final String contentType;

  protected PayloadRequestParams(String url, T payload, String contentType) {
    super(url);
    // Held as given, not copied, so later changes by the caller show in what is sent.
    this.payload = payload;
    this.contentType = contentType;
  }

  public T getPayload() {
    return payload;
  }

  public String getContentType() {
    return contentType;
  }
}
