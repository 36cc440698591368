/*
 * Error mapped to HTTP 400 through getResponseStatus; it carries only a message, with no error
 * list.
 */
package com.norriria.common.error;

import javax.ws.rs.core.Response;

public class PerfectoBadRequestException extends PerfectoException {

  public PerfectoBadRequestException(String message) {
    super(message);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.BAD_REQUEST;
  }
}
