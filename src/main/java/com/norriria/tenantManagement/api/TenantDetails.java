/*
 * Plain bean for one tenant with a no-argument constructor and setters, so JSON mapping can fill
 * it.
 */
package com.norriria.tenantManagement.api;

/**
 * A tenant as tenant management returns it.
 */
public class TenantDetails {
	private String tenantId;
	/**
	 * An id distinct from tenantId; the tests expect values such as west-ext-02 for tenant west.
	 */
	private String externalTenantId;
	/**
	 * Keycloak base URL of the tenant; the tests show tokens issued at this URL plus /realms/ and
	 * the tenant id.
	 */
	private String keycloakUrl;
	/**
	 * Public key text for verifying the tenant's tokens; in the tests getPublicKey returns this
	 * value.
	 */
	private String keycloakPublicKey;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getExternalTenantId() {
		return externalTenantId;
	}

	public void setExternalTenantId(String externalTenantId) {
		this.externalTenantId = externalTenantId;
	}

	public String getKeycloakUrl() {
		return keycloakUrl;
	}

	public void setKeycloakUrl(String keycloakUrl) {
		this.keycloakUrl = keycloakUrl;
	}

	public String getKeycloakPublicKey() {
		return keycloakPublicKey;
	}

	public void setKeycloakPublicKey(String keycloakPublicKey) {
		this.keycloakPublicKey = keycloakPublicKey;
	}

	@Override
	public String toString() {
		// The public key is part of the string output.
		return "TenantDetails{tenantId='" + tenantId + "', externalTenantId='" + externalTenantId
				+ "', keycloakUrl='" + keycloakUrl + "', keycloakPublicKey='" + keycloakPublicKey + "'}";
	}
}
