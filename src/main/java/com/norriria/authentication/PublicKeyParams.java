package com.norriria.authentication;

/**
 * The key is fetched from the configured Keycloak URL.
 */
public class PublicKeyParams {

  /**
   * Used as the realm name.
   */
  String tenantId;

  public String getTenantId() {
    return tenantId;
  }
}
