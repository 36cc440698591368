/*
 * Carries the inputs of BaseAuthenticator.getAccessToken, filled by GetAccessTokenParamsBuilder
 * through package-private fields.
 */
package com.norriria.authentication;

public class GetAccessTokenParams {

  String tenantId;
  String offlineToken;
  /**
   * Null or empty means the configured Keycloak URL is used.
   */
  String authenticationUrl;

  public String getTenantId() {
    return tenantId;
  }

  public String getOfflineToken() {
    return offlineToken;
  }

  public String getAuthenticationUrl() {
    return authenticationUrl;
  }
}
