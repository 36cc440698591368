/*
 * A reporting exception whose status is HTTP 429 Too Many Requests; its constructors forward to
 * the parent, and the no-argument one leaves message and errors null.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;

import javax.ws.rs.core.Response;

public class ReportingTooManyRequestsException extends ReportingException {

  public ReportingTooManyRequestsException() {
  }

  public ReportingTooManyRequestsException(String message) {
    super(message);
  }

  public ReportingTooManyRequestsException(String message, PerfectoError error) {
    super(message, error);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.TOO_MANY_REQUESTS;
  }
}
