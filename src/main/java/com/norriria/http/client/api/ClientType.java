package com.norriria.http.client.api;

/**
 * BaseAuthenticator uses OUTBOUND for all its Keycloak calls.
 */
public enum ClientType {
  /**
   * Sends the token, tenant and user-context headers and reads JSON error arrays.
   */
  INTERNAL,
  /**
   * For outside servers: none of those headers, raw error bodies.
   */
  OUTBOUND
}
