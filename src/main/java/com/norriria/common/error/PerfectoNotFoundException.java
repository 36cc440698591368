/*
 * Error mapped to HTTP 404 through getResponseStatus; TenantNotFoundException builds on it.
 */
package com.norriria.common.error;

import javax.ws.rs.core.Response;

public class PerfectoNotFoundException extends PerfectoException {

  public PerfectoNotFoundException(String message) {
    super(message);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.NOT_FOUND;
  }
}
