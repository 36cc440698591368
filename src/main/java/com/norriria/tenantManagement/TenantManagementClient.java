/*
 * Fetches tenant details from a remote tenant-management service and keeps them in an in-memory
 * cache keyed by tenant id. postConstruct has to run before getTenant, since it creates the cache
 * with an idle expiry read from configuration. On a miss, retrieveTenantInfo gets an operator
 * access token, sends a GET to a tenant-specific URL and throws TenantNotFoundException for an
 * empty body, which getTenant turns into null.
 */
package com.norriria.tenantManagement;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.authentication.BaseAuthenticator;
import com.norriria.authentication.GetAccessTokenParams;
import com.norriria.authentication.GetAccessTokenParamsBuilder;
import com.norriria.common.error.PerfectoException;
import com.norriria.common.http.PerfectoUrlResolver;
import com.norriria.http.client.api.RequestParams;
import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.LookupService;
import com.norriria.tenantManagement.api.TenantDetails;
import com.norriria.tenantManagement.error.TenantNotFoundException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import shadow.com.google.common.cache.Cache;
import shadow.com.google.common.cache.CacheBuilder;
import shadow.com.google.common.util.concurrent.UncheckedExecutionException;

@Component
public class TenantManagementClient {
	private static final Logger LOGGER = LoggerFactory.getLogger(TenantManagementClient.class);

	/**
	 * Followed by "/tenants/" and the tenant id to form the request path.
	 */
	public static final String URL = "tenant-management-webapp/rest/v1/tenant-management";
	public static final String REPORTING_OPERATOR_URL_PROPERTY = "reporting.operator.url.template";
	public static final String DEFAULT_OPERATOR_REPORTING_URL = "https://operator.tenant-host.example";
	public static final String TENANT_EXPIRATION_TIME_PROPERTY = "tenant-details.tenantExpirationTime";
	public static final int DEFAULT_TENANT_EXPIRATION_TIME = 600;

	private HttpClientFactory httpClientFactory;
	private BaseAuthenticator baseAuthenticator;
	private AuthenticatorUtils authenticatorUtils;
	private LookupService lookupService;
	private Cache<String, TenantDetails> inMemoryTenantDetailsCache;

	@Autowired
	public TenantManagementClient(LookupService lookupService,
								  HttpClientFactory httpClientFactory,
								  BaseAuthenticator baseAuthenticator,
								  AuthenticatorUtils authenticatorUtils) {
		this.lookupService = lookupService;
		this.httpClientFactory = httpClientFactory;
		this.baseAuthenticator = baseAuthenticator;
		this.authenticatorUtils = authenticatorUtils;
	}

	@PostConstruct
	public void postConstruct() {
		int tenantExpirationTimeInSeconds = lookupService.get(TENANT_EXPIRATION_TIME_PROPERTY, DEFAULT_TENANT_EXPIRATION_TIME);
		// expireAfterAccess restarts the timer on every read, so with the default 600 seconds a
		// tenant read at least every ten minutes is never reloaded.
		this.inMemoryTenantDetailsCache = CacheBuilder
			.newBuilder()
				.recordStats()
				.expireAfterAccess(tenantExpirationTimeInSeconds, TimeUnit.SECONDS)
			.build();
	}

	public TenantDetails getTenant(String tenantId) {
		try {
			// The loader runs only for a missing key; if it throws, nothing is stored and the next
			// call tries again.
			return this.inMemoryTenantDetailsCache.get(tenantId,
					() -> retrieveTenantInfo(tenantId)
			);
		} catch (ExecutionException | UncheckedExecutionException e) {
			Throwable cause = e.getCause();

			// returning null imply the caller that the tenant doesn't exists
			// and in any case cannot be thrown to the using code because they are wrapped with ExecutionException
			if (cause instanceof TenantNotFoundException) {
				return null;
			}

			// Unchecked causes are rethrown as they are, so callers see the loader's own exception
			// type; checked ones are wrapped in the shared unchecked base exception.
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else {
				throw new PerfectoException(cause);
			}
		}
	}

	private TenantDetails retrieveTenantInfo(String tenantId) {
		LOGGER.debug("retrieve tenant info '{}'", tenantId);
		// For tenant t1 the path is URL + "/tenants/t1", resolved against the operator URL
		// template together with the tenant id.
		RequestParams requestParams = new RequestParams(
				createTenantManagementUrl(tenantId,
						URL + "/tenants/" + tenantId));
		// The token is requested for the operator tenant with its offline token, not for the
		// tenant being looked up.
		GetAccessTokenParams params = new GetAccessTokenParamsBuilder(
				authenticatorUtils.getOperatorTenant(),
				authenticatorUtils.getOperatorOfflineAccessToken()
		).build();
		String accessToken = baseAuthenticator.getAccessToken(params);
		TenantDetails tenantDetails = httpClientFactory
				.builder()
				.withTenant(authenticatorUtils.getOperatorTenant())
				.withAccessToken(accessToken)
				.build().sendGetRequest(requestParams, TenantDetails.class);

		LOGGER.info("retrieve tenant info '{}' FINISHED - returning {}", tenantId, tenantDetails);

		// Throwing instead of returning null matters because the cache rejects a null result from
		// a loader; it also leaves the tenant uncached.
		if (tenantDetails == null) {
			throw new TenantNotFoundException(tenantId);
		}

		return tenantDetails;
	}

	private String createTenantManagementUrl(String tenantId, String suffix) {
		return PerfectoUrlResolver.resolveUrl(
				lookupService.get(REPORTING_OPERATOR_URL_PROPERTY,
						DEFAULT_OPERATOR_REPORTING_URL
						),
				tenantId, suffix);

	}
}
