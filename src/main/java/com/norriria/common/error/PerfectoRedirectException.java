/*
 * Carries the target of an HTTP 302 reply; getResponseStatus reports FOUND, and the message names
 * the location.
 */
package com.norriria.common.error;

import java.net.URL;

import javax.ws.rs.core.Response;

public class PerfectoRedirectException extends PerfectoException {

  private final URL location;

  public PerfectoRedirectException(URL location) {
    super("Redirected to " + location);
    this.location = location;
  }

  public URL getLocation() {
    return location;
  }

  @Override
  public Response.Status getResponseStatus() {
    return Response.Status.FOUND;
  }
}
