/*
 * Error mapped to HTTP 504 through getResponseStatus, carrying only a message.
 */
package com.norriria.common.error;

import javax.ws.rs.core.Response;

public class PerfectoGatewayTimeoutException extends PerfectoException {

  public PerfectoGatewayTimeoutException(String message) {
    super(message);
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.GATEWAY_TIMEOUT;
  }
}
