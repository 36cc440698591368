package com.norriria.http.client.api;

/**
 * The payload is a JSON string sent as is, or an object serialized to JSON.
 */
public class JsonPayloadRequestParams extends PayloadRequestParams<Object> {

  public JsonPayloadRequestParams(String url, Object payload) {
    // Always sends application/json as the Content-Type.
    super(url, payload, "application/json");
  }
}
