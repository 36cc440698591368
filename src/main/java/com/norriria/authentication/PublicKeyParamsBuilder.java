/*
 * Builds the PublicKeyParams for BaseAuthenticator.getPublicKey; build returns the same instance
 * each time.
 */
package com.norriria.authentication;

public class PublicKeyParamsBuilder {

  private final PublicKeyParams params = new PublicKeyParams();

  public PublicKeyParamsBuilder(String tenantId) {
    params.tenantId = tenantId;
  }

  public PublicKeyParams build() {
    return params;
  }
}
