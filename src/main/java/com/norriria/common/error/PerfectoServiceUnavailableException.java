/*
 * Error mapped to HTTP 503 through getResponseStatus, carrying only a message.
 */
package com.norriria.common.error;

import javax.ws.rs.core.Response;

public class PerfectoServiceUnavailableException extends PerfectoException {

  public PerfectoServiceUnavailableException(String message) {
    super(message);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.SERVICE_UNAVAILABLE;
  }
}
