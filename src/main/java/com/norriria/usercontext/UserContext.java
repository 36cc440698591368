/*
 * Serializable contract for the signed-in user's tenant, id, roles, names and replaceable tokens;
 * the tenant info getter and setter are marked deprecated.
 */
package com.norriria.usercontext;

import java.io.Serializable;
import java.util.Set;

public interface UserContext extends Serializable
{
    String getTenantId();

    String getUserId();

    String getAccessToken();

    String getOfflineToken();

    Set<String> getRoles();

    String getFirstName();

    String getLastName();

    void setAccessToken(String accessToken);

    void setOfflineToken(String offlineToken);

    @Deprecated
    TenantInfo getTenantInfo();

    @Deprecated
    void setTenantInfo(TenantInfo tenantInfo);
}
