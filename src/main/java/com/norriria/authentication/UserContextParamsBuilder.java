/*
 * Fills one UserContextParams for BaseAuthenticator.createUserContext; build returns that same
 * instance, not a copy.
 */
package com.norriria.authentication;

import org.keycloak.representations.AccessToken;

public class UserContextParamsBuilder {

  private final UserContextParams params = new UserContextParams();

  /**
   * Only the tenant is required here; createUserContext still needs an access token, or an offline
   * token from which to get one.
   */
  public UserContextParamsBuilder(String tenantId) {
    params.tenantId = tenantId;
  }

  public UserContextParamsBuilder withOfflineToken(String offlineToken) {
    params.offlineToken = offlineToken;
    return this;
  }

  public UserContextParamsBuilder withAccessToken(String accessToken) {
    params.accessToken = accessToken;
    return this;
  }

  /**
   * Setting this makes createUserContext skip verification and use the claims as given.
   */
  public UserContextParamsBuilder withParsedAccessToken(AccessToken parsedAccessToken) {
    params.parsedAccessToken = parsedAccessToken;
    return this;
  }

  public UserContextParamsBuilder withAuthenticationUrl(String authenticationUrl) {
    params.authenticationUrl = authenticationUrl;
    return this;
  }

  /**
   * Without a key, verification fetches one from the realm on every call.
   */
  public UserContextParamsBuilder withPublicKey(String publicKey) {
    params.publicKey = publicKey;
    return this;
  }

  public UserContextParams build() {
    return params;
  }
}
