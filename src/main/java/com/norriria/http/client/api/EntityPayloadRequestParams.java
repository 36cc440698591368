/*
 * Sends a prepared Apache HttpEntity as the body, with no explicit content type.
 */
package com.norriria.http.client.api;

import shadow.org.apache.http.HttpEntity;

public class EntityPayloadRequestParams extends PayloadRequestParams<HttpEntity> {

  public EntityPayloadRequestParams(String url, HttpEntity entity) {
    super(url, entity, null);
  }
}
