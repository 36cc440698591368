/*
 * Serves the authenticator settings through LookupService at each call, so a changed property is
 * seen on the next call without a restart. The operator tenant's public key differs: once
 * updateOperatorTenantPublicKey stores a value, getOperatorTenantPublicKey returns it instead of
 * reading the property.
 */
package com.norriria.authentication;

import com.norriria.lookup.LookupService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The authenticator's settings, read through LookupService.
 */
@Component
public class AuthenticatorUtils {

  public static final String KEYCLOAK_URL_PROPERTY = "authenticator.keycloakUrl";
  public static final String OPERATOR_OFFLINE_TOKEN_PROPERTY = "authenticator.integrationUserOfflineAccessToken";
  public static final String OPERATOR_TENANT_PROPERTY = "authenticator.operatorTenant";
  public static final String DEFAULT_OPERATOR_TENANT = "operator";
  public static final String OPERATOR_TENANT_PUBLIC_KEY_PROPERTY = "authenticator.operatorTenantPublicKey";

  private final LookupService lookupService;
  /**
   * Kept in memory only; it takes the place of the configured key once set.
   */
  private volatile String operatorTenantPublicKey;

  @Autowired
  public AuthenticatorUtils(LookupService lookupService) {
    this.lookupService = lookupService;
  }

  public String getKeycloakUrl() {
    // The null default makes LookupService read the property as a plain string and return null
    // when it is unset.
    return lookupService.get(KEYCLOAK_URL_PROPERTY, (String) null);
  }

  public String getOperatorOfflineAccessToken() {
    // An unset offline token yields the empty string, not null.
    return lookupService.get(OPERATOR_OFFLINE_TOKEN_PROPERTY, "");
  }

  public String getOperatorTenant() {
    // Falls back to DEFAULT_OPERATOR_TENANT when the property is unset.
    return lookupService.get(OPERATOR_TENANT_PROPERTY, DEFAULT_OPERATOR_TENANT);
  }

  public String getOperatorTenantPublicKey() {
    // A stored key wins over the property; the field is volatile, so a key stored by one thread is
    // seen by the others.
    if (operatorTenantPublicKey != null) {
      return operatorTenantPublicKey;
    }
    return lookupService.get(OPERATOR_TENANT_PUBLIC_KEY_PROPERTY, (String) null);
  }

  public void updateOperatorTenantPublicKey(String operatorTenantPublicKey) {
    // Passing null clears the stored key, so the configured property is read again on the next
    // call.
    this.operatorTenantPublicKey = operatorTenantPublicKey;
  }
}
