/*
 * Declares per-tenant authentication operations, each keyed by a tenant id: access tokens, the
 * operator token, tenant details, public keys, token validation and user contexts built from an
 * offline token, an access token or both.
 */
package com.norriria.authentication;

import com.norriria.tenantManagement.api.TenantDetails;
import com.norriria.usercontext.UserContext;

import org.keycloak.representations.AccessToken;

public interface MultiKeycloakAuthenticator {

  String getAccessToken(String tenantId, String offlineToken);

  /**
   * The tests expect UnsupportedOperationException when no operator offline token is configured.
   */
  String getOperatorTenantAccessToken();

  TenantDetails getTenantDetails(String tenantId);

  /**
   * The tests expect false for a token with an altered signature or one issued for another tenant.
   */
  boolean validateAccessToken(String tenantId, String accessToken);

  String getPublicKey(String tenantId);

  UserContext createUserContextWithOfflineToken(String tenantId, String offlineToken);

  UserContext createUserContextWithAccessToken(String tenantId, String accessToken, AccessToken parsedAccessToken);

  UserContext createUserContextWithAccessToken(String tenantId, String accessToken);

  UserContext createUserContext(String tenantId, String offlineToken, String accessToken, AccessToken parsedAccessToken);
}
