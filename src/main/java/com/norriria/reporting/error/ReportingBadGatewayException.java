/*
 * An exception for reporting failures that answers with HTTP 502 Bad Gateway. Every constructor
 * passes its arguments unchanged to the shared error base class, which takes any mix of message,
 * cause, a single error record or a list of them. The only behaviour added here is the status
 * returned by getResponseStatus.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;
import com.norriria.common.error.PerfectoException;

import java.util.List;

import javax.ws.rs.core.Response;

public class ReportingBadGatewayException extends PerfectoException {

	public ReportingBadGatewayException() {
		super();
	}

	public ReportingBadGatewayException(String message) {
		super(message);
	}

	public ReportingBadGatewayException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReportingBadGatewayException(Throwable cause) {
		super(cause);
	}

	public ReportingBadGatewayException(String message, List<PerfectoError> errors) {
		super(message, errors);
	}

	public ReportingBadGatewayException(String message, List<PerfectoError> errors, Throwable cause) {
		super(message, errors, cause);
	}

	public ReportingBadGatewayException(String message, PerfectoError error) {
		super(message, error);
	}

	public ReportingBadGatewayException(String message, PerfectoError error, Throwable cause) {
		super(message, error, cause);
	}

	public ReportingBadGatewayException(PerfectoError error) {
		super(error);
	}

	public ReportingBadGatewayException(PerfectoError error, Throwable cause) {
		super(error, cause);
	}

	public ReportingBadGatewayException(List<PerfectoError> errors) {
		super(errors);
	}

	/**
	 * Overrides the base class status, so any code that builds a response from this exception
	 * sends 502.
	 */
	@Override
	public Response.Status getResponseStatus() {
		return Response.Status.BAD_GATEWAY;
	}
}
