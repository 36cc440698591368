/*
 * Looks up each tenant's Keycloak URL and public key, then hands token fetching, token validation,
 * public-key lookup and user-context creation to BaseAuthenticator with those settings. Tenant
 * management counts as available only when an operator offline token is configured. When it is
 * available, tenant details come from TenantManagementClient, except for the operator tenant,
 * whose details are built from local configuration. When it is not, calls fall back to the single
 * configured Keycloak URL and log a warning. When configuration holds no operator public key, the
 * key is fetched and passed to updateOperatorTenantPublicKey.
 */
package com.norriria.authentication;

import com.norriria.tenantManagement.TenantManagementClient;
import com.norriria.tenantManagement.api.TenantDetails;
import com.norriria.tenantManagement.error.TenantNotFoundException;
import com.norriria.usercontext.UserContext;

import org.apache.commons.lang3.StringUtils;
import org.keycloak.representations.AccessToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MultiKeycloakAuthenticatorImpl implements MultiKeycloakAuthenticator {

  private static final Logger LOGGER = LoggerFactory.getLogger(MultiKeycloakAuthenticatorImpl.class);

  private final AuthenticatorUtils authenticatorUtils;
  private final TenantManagementClient tenantManagementClient;

  private final BaseAuthenticator baseAuthenticator;

  @Autowired
  public MultiKeycloakAuthenticatorImpl(
      AuthenticatorUtils authenticatorUtils,
      TenantManagementClient tenantManagementClient,
      BaseAuthenticator baseAuthenticator) {
    this.authenticatorUtils = authenticatorUtils;
    this.tenantManagementClient = tenantManagementClient;
    this.baseAuthenticator = baseAuthenticator;
  }

  /**
   * The URL comes from getTenantDetails when tenant management is available, so an unknown tenant
   * can raise TenantNotFoundException here; otherwise the configured Keycloak URL is used for
   * every tenant.
   */
  @Override
  public String getAccessToken(String tenantId, String offlineToken) {
    String keycloakUrl;
    if(isTenantManagementAvailable()) {
      TenantDetails tenantDetails = getTenantDetails(tenantId);
      keycloakUrl = tenantDetails.getKeycloakUrl();
    }
    else {
      warningProvideOperatorOfflineToken();
      keycloakUrl = authenticatorUtils.getKeycloakUrl();
    }
    return baseAuthenticator.getAccessToken(new GetAccessTokenParamsBuilder(tenantId, offlineToken)
      .withAuthenticationUrl(keycloakUrl)
      .build());
  }

  @Override
  public String getOperatorTenantAccessToken() {
    String offlineToken = authenticatorUtils.getOperatorOfflineAccessToken();
    // A null or empty token is rejected. Such a token would also make isTenantManagementAvailable
    // return false.
    if (StringUtils.isEmpty(offlineToken)) {
      throw new UnsupportedOperationException("no operator offline token (authenticator.integrationUserOfflineAccessToken) provided in configuration");
    }

    // The operator tenant always matches isOperatorTenant, so its URL is built from local
    // configuration rather than fetched from the tenant service.
    return getAccessToken(authenticatorUtils.getOperatorTenant(), offlineToken);
  }

  /**
   * The operator check runs first, so the operator tenant never reaches the tenant service even
   * when that service is available. In the fallback branch, details are synthesized with the given
   * id as both tenant id and external id, and the public key is fetched from Keycloak on every
   * call.
   */
  @Override
  public TenantDetails getTenantDetails(String tenantId) {
    TenantDetails tenant;
    if(isOperatorTenant(tenantId)) {
      tenant = createOperatorTenantDetails();
    }
    else if(isTenantManagementAvailable()) {
      tenant = tenantManagementClient.getTenant(tenantId);
      // A null result from the tenant service is turned into TenantNotFoundException, so callers
      // never receive null details.
      if(tenant == null) {
        throw new TenantNotFoundException(tenantId);
      }
    }
    else {
      warningProvideOperatorOfflineToken();
      tenant = new TenantDetails();
      tenant.setTenantId(tenantId);
      tenant.setExternalTenantId(tenantId);
      tenant.setKeycloakUrl(authenticatorUtils.getKeycloakUrl());
      tenant.setKeycloakPublicKey(baseAuthenticator.getPublicKey(new PublicKeyParamsBuilder(tenantId).build()));
    }

    return tenant;
  }

  private TenantDetails createOperatorTenantDetails() {
    TenantDetails tenantDetails = new TenantDetails();
    tenantDetails.setExternalTenantId(authenticatorUtils.getOperatorTenant());
    tenantDetails.setTenantId(authenticatorUtils.getOperatorTenant());
    tenantDetails.setKeycloakUrl(authenticatorUtils.getKeycloakUrl());
    tenantDetails.setKeycloakPublicKey(getOperatorKeycloakPublicKey());
    return tenantDetails;
  }

  /**
   * A configured key wins. A null or empty one triggers a Keycloak fetch for the operator tenant,
   * and the result is passed to updateOperatorTenantPublicKey.
   */
  private String getOperatorKeycloakPublicKey() {
    String operatorTenantPublicKey = authenticatorUtils.getOperatorTenantPublicKey();
    if(StringUtils.isEmpty(operatorTenantPublicKey)) {
      operatorTenantPublicKey = baseAuthenticator.getPublicKey(
        new PublicKeyParamsBuilder(authenticatorUtils.getOperatorTenant())
          .build());
      authenticatorUtils.updateOperatorTenantPublicKey(operatorTenantPublicKey);
    }
    return operatorTenantPublicKey;
  }

  /**
   * In the fallback branch, publicKey stays null and the builder gets no public key, so only the
   * URL is passed on to BaseAuthenticator.
   */
  @Override
  public boolean validateAccessToken(String tenantId, String accessToken) {
    String publicKey = null;
    String keycloakUrl;
    if(isTenantManagementAvailable()) {
      TenantDetails tenantDetails = getTenantDetails(tenantId);
      publicKey = tenantDetails.getKeycloakPublicKey();
      keycloakUrl = tenantDetails.getKeycloakUrl();
    }
    else {
      warningProvideOperatorOfflineToken();
      keycloakUrl = authenticatorUtils.getKeycloakUrl();
    }

    ValidateAccessTokenParamsBuilder builder = new ValidateAccessTokenParamsBuilder(tenantId, accessToken)
      .withAuthenticationUrl(keycloakUrl);
    if(publicKey != null) {
      builder.withPublicKey(publicKey);
    }
    return baseAuthenticator.validateAccessToken(builder.build());
  }

  @Override
  public String getPublicKey(String tenantId) {
    String publicKey;
    if(isTenantManagementAvailable()) {
      TenantDetails tenantDetails = getTenantDetails(tenantId);
      publicKey = tenantDetails.getKeycloakPublicKey();
    }
    else {
      warningProvideOperatorOfflineToken();
      publicKey = baseAuthenticator.getPublicKey(new PublicKeyParamsBuilder(tenantId).build());
    }
    return publicKey;
  }

  @Override
  public UserContext createUserContextWithOfflineToken(String tenantId, String offlineToken) {
    return createUserContext(tenantId, offlineToken, null, null);
  }

  @Override
  public UserContext createUserContextWithAccessToken(String tenantId, String accessToken, AccessToken parsedAccessToken) {
    return createUserContext(tenantId, null, accessToken, parsedAccessToken);
  }

  @Override
  public UserContext createUserContextWithAccessToken(String tenantId, String accessToken) {
    return createUserContext(tenantId, null, accessToken, null);
  }

  /**
   * getTenantDetails is called on every path, so the URL and key follow the same three-way choice
   * as above. The single-token helpers pass null for the arguments they do not use.
   */
  @Override
  public UserContext createUserContext(String tenantId, String offlineToken, String accessToken, AccessToken parsedAccessToken) {

    TenantDetails tenantDetails = getTenantDetails(tenantId);

    return baseAuthenticator.createUserContext(new UserContextParamsBuilder(tenantId)
      .withOfflineToken(offlineToken)
      .withAccessToken(accessToken)
      .withParsedAccessToken(parsedAccessToken)
      .withAuthenticationUrl(tenantDetails.getKeycloakUrl())
      .withPublicKey(tenantDetails.getKeycloakPublicKey())
      .build());
  }

  private boolean isTenantManagementAvailable() {
    // This is the sole switch between the multi-Keycloak and single-Keycloak behaviour of every
    // public method.
    return !StringUtils.isEmpty(authenticatorUtils.getOperatorOfflineAccessToken());
  }

  private boolean isOperatorTenant(String tenantId) {
    // equals is called on the configured value, so a null tenantId simply yields false.
    return authenticatorUtils.getOperatorTenant().equals(tenantId);
  }

  private void warningProvideOperatorOfflineToken() {
    LOGGER.warn("Can't support multikeycloak authentication. Please provide operator offline token (authenticator.integrationUserOfflineAccessToken). "
      + "Used  keycloak defined property URL: " + authenticatorUtils.getKeycloakUrl());
  }

}
