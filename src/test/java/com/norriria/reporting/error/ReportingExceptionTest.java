/*
 * Checks how ReportingException subclasses build getMessage and toString. The message is the given
 * text, then ". Status: " and the status reason phrase, then ". Errors: [...]" when PerfectoError
 * entries are given.
 */
package com.norriria.reporting.error;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norriria.common.error.PerfectoError;

import java.util.List;

import org.junit.jupiter.api.Test;

class ReportingExceptionTest {

	@Test
	void messageAndToStringWithoutErrors() {
		ReportingException exception = new ReportingUnauthorizedException("bad token");
		assertEquals("bad token. Status: Unauthorized", exception.getMessage());
		assertEquals(ReportingUnauthorizedException.class.getName() + ": bad token. Status: Unauthorized", exception.toString());
	}

	@Test
	void messageAndToStringWithErrors() {
		ReportingException exception = new ReportingTooManyRequestsException("slow down", new PerfectoError("quota reached"));
		assertEquals("slow down. Status: Too Many Requests. Errors: [quota reached]", exception.getMessage());
		// With errors, toString leaves the plain Throwable form for a bracketed list of message,
		// errors and response status.
		assertEquals("ReportingTooManyRequestsException[message=slow down. Status: Too Many Requests. Errors: [quota reached],"
				+ "errors=[quota reached],response status=Too Many Requests]", exception.toString());
		// With no text the message starts at "Status:", and this constructor reports Internal
		// Server Error.
		assertEquals("Status: Internal Server Error. Errors: [a, b]",
				new ReportingException(List.of(new PerfectoError("a"), new PerfectoError("b"))).getMessage());
	}
}
