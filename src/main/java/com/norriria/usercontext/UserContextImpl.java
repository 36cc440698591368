/*
 * Holds the identity of one token holder: tenant, user, realm roles and names fixed at
 * construction, plus the tokens and tenant info set afterwards.
 */
package com.norriria.usercontext;

import java.util.Set;

/**
 * The user of an access token, as BaseAuthenticator creates it.
 */
public class UserContextImpl implements UserContext
{
    private final String tenantId;
    private final String userId;
    /**
     * Kept by reference, not copied; BaseAuthenticator passes a fresh HashSet, and a caller of
     * getRoles can change it.
     */
    private final Set<String> roles;
    private final String firstName;
    private final String lastName;
    /**
     * Null until setAccessToken; BaseAuthenticator sets it right after construction.
     */
    private String accessToken;
    /**
     * Stays null when the context was built from an access token alone.
     */
    private String offlineToken;
    /**
     * BaseAuthenticator never sets it, so it is null unless a caller does.
     */
    private TenantInfo tenantInfo;

    public UserContextImpl(String tenantId, String userId, Set<String> roles, String firstName, String lastName)
    {
        this.tenantId = tenantId;
        this.userId = userId;
        this.roles = roles;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    @Override
    public String getTenantId()
    {
        return tenantId;
    }

    @Override
    public String getUserId()
    {
        return userId;
    }

    @Override
    public String getAccessToken()
    {
        return accessToken;
    }

    @Override
    public String getOfflineToken()
    {
        return offlineToken;
    }

    @Override
    public Set<String> getRoles()
    {
        // Returns the very set held by the context.
        return roles;
    }

    @Override
    public String getFirstName()
    {
        return firstName;
    }

    @Override
    public String getLastName()
    {
        return lastName;
    }

    @Override
    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    @Override
    public void setOfflineToken(String offlineToken)
    {
        this.offlineToken = offlineToken;
    }

    @Override
    public TenantInfo getTenantInfo()
    {
        return tenantInfo;
    }

    @Override
    public void setTenantInfo(TenantInfo tenantInfo)
    {
        this.tenantInfo = tenantInfo;
    }
}
