/*
 * Fluent builder that writes each setting straight into the client instance given at construction.
 * Each method returns the builder as its self type B, so subclass methods chain without casts.
 * build returns that same instance rather than a copy, so every build call on one builder hands
 * back the same client.
 */
package com.norriria.http.client.impl;

import com.norriria.common.json.JsonTranslation;
import com.norriria.http.client.api.ClientType;

import java.util.Stack;

import shadow.org.apache.http.client.config.RequestConfig;

public abstract class AbstractHttpClientBuilder<B extends AbstractHttpClientBuilder<B, T>, T extends AbstractHttpClient> {

  T perfectoHttpClient;

  AbstractHttpClientBuilder(T perfectoHttpClient) {
    this.perfectoHttpClient = perfectoHttpClient;
  }

  public B withClientType(ClientType clientType) {
    perfectoHttpClient.setClientType(clientType);
    return (B) this;
  }

  public B withAccessToken(String accessToken) {
    perfectoHttpClient.setAccessToken(accessToken);
    return (B) this;
  }

  public B withOfflineToken(String offlineToken) {
    perfectoHttpClient.setOfflineToken(offlineToken);
    return (B) this;
  }

  public B withTenant(String tenantId) {
    perfectoHttpClient.setTenantId(tenantId);
    return (B) this;
  }

  /**
   * The stack is serialized to a JSON string once here; the String overload below stores a value
   * as is.
   */
  public B withUserContextStack(Stack userContextStack) {
    perfectoHttpClient.setUserContextStack(JsonTranslation.object2JsonString(userContextStack));
    return (B) this;
  }

  public B withUserContextStack(String userContextStack) {
    perfectoHttpClient.setUserContextStack(userContextStack);
    return (B) this;
  }

  public abstract B withEnabledCookies();

  public abstract B withNoConnectionPool();

  public abstract B withConnectionTimeOut(int connectionTimeOut);

  /**
   * One value, in milliseconds as RequestConfig expects, is used for the connect,
   * connection-request and socket timeouts alike.
   */
  RequestConfig createRequestConfigWithTimeOut(int connectionTimeOut) {
    return RequestConfig.custom()
        .setConnectTimeout(connectionTimeOut)
        .setConnectionRequestTimeout(connectionTimeOut)
        .setSocketTimeout(connectionTimeOut)
        .build();
  }

  public T build() {
    return perfectoHttpClient;
  }

  /**
   * Lets subclasses replace the held client, for example after rebuilding it with new connection
   * settings.
   */
  void setHttpClient(T perfectoHttpClient) {
    this.perfectoHttpClient = perfectoHttpClient;
  }
}
