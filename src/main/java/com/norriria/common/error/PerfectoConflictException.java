/*
 * Error mapped to HTTP 409 through getResponseStatus, carrying only a message.
 */
package com.norriria.common.error;

import javax.ws.rs.core.Response;

public class PerfectoConflictException extends PerfectoException {

  public PerfectoConflictException(String message) {
    super(message);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.CONFLICT;
  }
}
