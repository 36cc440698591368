/*
 * Base runtime exception carrying an optional list of PerfectoError and an HTTP status from
 * getResponseStatus. The base reports 500, and each subclass in this package overrides it with its
 * own status.
 */
package com.norriria.common.error;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.Response;

public class PerfectoException extends RuntimeException {

  /**
   * Null unless a constructor or setErrors supplies a list, so callers of getErrors must handle
   * null.
   */
  private List<PerfectoError> errors;

  public PerfectoException() {
    super();
  }

  public PerfectoException(String message) {
    super(message);
  }

  public PerfectoException(String message, Throwable cause) {
    super(message, cause);
  }

  public PerfectoException(Throwable cause) {
    super(cause);
  }

  public PerfectoException(String message, List<PerfectoError> errors) {
    super(message);
    this.errors = errors;
  }

  public PerfectoException(String message, List<PerfectoError> errors, Throwable cause) {
    super(message, cause);
    this.errors = errors;
  }

  public PerfectoException(String message, PerfectoError error) {
    // Wraps the single error in an immutable one-element list, so adding to getErrors() throws.
    this(message, Collections.singletonList(error));
  }

  public PerfectoException(String message, PerfectoError error, Throwable cause) {
    this(message, Collections.singletonList(error), cause);
  }

  public PerfectoException(PerfectoError error) {
    // The message is taken from the error, so a null error throws NullPointerException here.
    this(error.getUserMessage(), error);
  }

  public PerfectoException(PerfectoError error, Throwable cause) {
    this(error.getUserMessage(), error, cause);
  }

  public PerfectoException(List<PerfectoError> errors) {
    // Leaves the exception message null; only the list describes the failure.
    this.errors = errors;
  }

  public List<PerfectoError> getErrors() {
    return errors;
  }

  public void setErrors(List<PerfectoError> errors) {
    this.errors = errors;
  }

  public Response.Status getResponseStatus() {
    return Response.Status.INTERNAL_SERVER_ERROR;
  }
}
