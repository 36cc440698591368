/*
 * A 404 error whose message names the missing tenant id in quotes.
 */
package com.norriria.tenantManagement.error;

import com.norriria.common.error.PerfectoNotFoundException;

public class TenantNotFoundException extends PerfectoNotFoundException {

	public TenantNotFoundException(String tenantId) {
		super("Tenant '" + tenantId + "' not found");
	}
}
