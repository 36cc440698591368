package com.norriria.authentication;

import org.keycloak.representations.AccessToken;

/**
 * A missing access token is got for the offline token, and a missing parsed token is verified
 * from the access token.
 */
public class UserContextParams {

  String tenantId;
  String offlineToken;
  String accessToken;
  /**
   * When set, it is used without verification.
   */
  AccessToken parsedAccessToken;
  /**
   * Null or empty means the configured Keycloak URL.
   */
  String authenticationUrl;
  /**
   * Base64 key text. When null, it is fetched from the realm on each verification.
   */
  String publicKey;

  public String getTenantId() {
    return tenantId;
  }

  public String getOfflineToken() {
    return offlineToken;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public AccessToken getParsedAccessToken() {
    return parsedAccessToken;
  }

  public String getAuthenticationUrl() {
    return authenticationUrl;
  }

  public String getPublicKey() {
    return publicKey;
  }
}
