/*
 * Maps to HTTP 204, a success status, so it signals an empty result rather than a failure.
 */
package com.norriria.common.error;

import javax.ws.rs.core.Response;

public class PerfectoNoContentException extends PerfectoException {

  public PerfectoNoContentException(String message) {
    super(message);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.NO_CONTENT;
  }
}
