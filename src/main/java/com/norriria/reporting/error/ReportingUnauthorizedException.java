/*
 * A reporting exception whose status is HTTP 401 Unauthorized; its constructors only forward a
 * message or a cause to the parent.
 */
package com.norriria.reporting.error;

import javax.ws.rs.core.Response;

public class ReportingUnauthorizedException extends ReportingException {

  public ReportingUnauthorizedException() {
    super();
  }

  public ReportingUnauthorizedException(Throwable cause) {
    super(cause);
  }

  public ReportingUnauthorizedException(String message) {
    super(message);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.UNAUTHORIZED;
  }
}
