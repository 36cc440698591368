/*
 * Fills one GetAccessTokenParams; build returns that same instance rather than a copy, so a later
 * with-call on the builder changes params already built.
 */
package com.norriria.authentication;

public class GetAccessTokenParamsBuilder {

  private final GetAccessTokenParams params = new GetAccessTokenParams();

  public GetAccessTokenParamsBuilder(String tenantId, String offlineToken) {
    params.tenantId = tenantId;
    params.offlineToken = offlineToken;
  }

  /**
   * Optional; left null, the realm URL is built from the configured Keycloak URL.
   */
  public GetAccessTokenParamsBuilder withAuthenticationUrl(String authenticationUrl) {
    params.authenticationUrl = authenticationUrl;
    return this;
  }

  public GetAccessTokenParams build() {
    return params;
  }
}
