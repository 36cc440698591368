/*
 * Holds one user-facing message; the no-argument constructor and setter let a JSON mapper fill it
 * from a reply body.
 */
package com.norriria.common.error;

/**
 * One error of a server reply.
 */
public class PerfectoError {

  private String userMessage;

  public PerfectoError() {
  }

  public PerfectoError(String userMessage) {
    this.userMessage = userMessage;
  }

  public String getUserMessage() {
    return userMessage;
  }

  public void setUserMessage(String userMessage) {
    this.userMessage = userMessage;
  }

  @Override
  public String toString() {
    // Yields the bare message, which may be null.
    return userMessage;
  }
}
