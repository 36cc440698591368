/*
 * Error mapped to HTTP 403 through getResponseStatus, carrying only a message.
 */
package com.norriria.common.error;

import javax.ws.rs.core.Response;

public class PerfectoForbiddenException extends PerfectoException {

  public PerfectoForbiddenException(String message) {
    super(message);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.FORBIDDEN;
  }
}
