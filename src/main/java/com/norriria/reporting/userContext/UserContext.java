/*
 * Serializable contract for the current user in the reporting package: tenant and user ids, roles,
 * names, replaceable access and offline tokens, and readable and writable tenant info.
 */
package com.norriria.reporting.userContext;

import com.norriria.usercontext.TenantInfo;

import java.io.Serializable;
import java.util.Set;

public interface UserContext extends Serializable {
	String getTenantId();

	String getUserId();

	String getAccessToken();

	String getOfflineToken();

	Set<String> getRoles();

	String getFirstName();

	String getLastName();

	void setAccessToken(String accessToken);

	void setOfflineToken(String offlineToken);

	TenantInfo getTenantInfo();

	void setTenantInfo(TenantInfo tenantInfo);
}
