/*
 * Fills one ValidateAccessTokenParams for BaseAuthenticator.validateAccessToken; build returns
 * that same instance.
 */
package com.norriria.authentication;

public class ValidateAccessTokenParamsBuilder {

  private final ValidateAccessTokenParams params = new ValidateAccessTokenParams();

  public ValidateAccessTokenParamsBuilder(String tenantId, String accessToken) {
    params.tenantId = tenantId;
    params.accessToken = accessToken;
  }

  /**
   * Null or empty selects the configured Keycloak URL, which also fixes the issuer the token must
   * carry.
   */
  public ValidateAccessTokenParamsBuilder withAuthenticationUrl(String authenticationUrl) {
    params.authenticationUrl = authenticationUrl;
    return this;
  }

  /**
   * Left null, the key is fetched from the realm while validating.
   */
  public ValidateAccessTokenParamsBuilder withPublicKey(String publicKey) {
    params.publicKey = publicKey;
    return this;
  }

  public ValidateAccessTokenParams build() {
    return params;
  }
}
