/*
 * A runtime exception that carries an optional list of error records and an HTTP status, 500 by
 * default, which subclasses change by overriding getResponseStatus. Constructors given one error
 * wrap it in a one-element list, and those given no message use the error's user message.
 * getMessage and toString both call getResponseStatus, so a subclass's status appears in the text.
 */
package com.norriria.reporting.error;

import com.norriria.common.error.PerfectoError;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.Response;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ReportingException extends RuntimeException
{

	/**
	 * Null unless a constructor or setErrors supplies it; a list passed in is stored as the same
	 * reference, not copied.
	 */
	private List<? extends PerfectoError> errors;

	public ReportingException()
	{
		super();
	}

	public ReportingException(String message)
	{
		super(message);
	}

	public ReportingException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ReportingException(Throwable cause)
	{
		super(cause);
	}

	public ReportingException(String message, List<? extends PerfectoError> errors)
	{
		super(message);
		this.errors = errors;
	}

	public ReportingException(String message, List<? extends PerfectoError> errors, Throwable cause)
	{
		super(message, cause);
		this.errors = errors;
	}

	public ReportingException(String message, PerfectoError error)
	{
		super(message);
		this.errors = Collections.singletonList(error);
	}

	public ReportingException(String message, PerfectoError error, Throwable cause)
	{
		super(message, cause);
		this.errors = Collections.singletonList(error);
	}

	/**
	 * error must be non-null, since its user message is read before the list is built.
	 */
	public ReportingException(PerfectoError error)
	{
		super(error.getUserMessage());
		this.errors = Collections.singletonList(error);
	}

	public ReportingException(PerfectoError error, Throwable cause)
	{
		super(error.getUserMessage(), cause);
		this.errors = Collections.singletonList(error);
	}

	public ReportingException(List<? extends PerfectoError> errors)
	{
		this.errors = errors;
	}

	public Response.Status getResponseStatus()
	{
		return Response.Status.INTERNAL_SERVER_ERROR;
	}

	public List<? extends PerfectoError> getErrors()
	{
		return errors;
	}

	public void setErrors(List<? extends PerfectoError> errors)
	{
		this.errors = errors;
	}

	@Override
	public String getMessage()
	{
		// For message "x" the result is "x. Status: " plus the status, then ". Errors: " and the
		// list only when it is non-empty; with no message it starts at "Status:".
		StringBuilder msg = new StringBuilder();

		if (super.getMessage() != null)
			msg.append(super.getMessage());

		if (msg.length() > 0)
			msg.append(". ");

		msg.append("Status: ").append(getResponseStatus());

		if (CollectionUtils.isNotEmpty(errors))
			msg.append(". Errors: ").append(getErrors());

		return msg.toString();
	}

	@Override
	public String toString()
	{
		// With no error list, Throwable's own form is used, which still goes through getMessage
		// and so shows the status.
		if (errors == null)
		{
			return super.toString();
		}
		else
		{
			return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
					.append("message", this.getLocalizedMessage())
					.append("errors", errors)
					.append("response status", this.getResponseStatus())
					.toString();
		}
	}

}
