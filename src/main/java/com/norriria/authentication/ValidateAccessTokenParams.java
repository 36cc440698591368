package com.norriria.authentication;

/**
 * A null public key is fetched from the Keycloak server when the token is validated.
 */
public class ValidateAccessTokenParams {

  String tenantId;
  String accessToken;
  /**
   * Null or empty means the configured Keycloak URL. The token's issuer must be the realm under
   * it.
   */
  String authenticationUrl;
  String publicKey;

  public String getTenantId() {
    return tenantId;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getAuthenticationUrl() {
    return authenticationUrl;
  }

  public String getPublicKey() {
    return publicKey;
  }
}
