/*
 * Checks that createCopy returns an equal object with the same hash code whose arrays are
 * separate, so writing into the copy's methodsNames leaves the original unchanged.
 */
package com.zalvavel.instrumentedtest.common.model.request;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.util.List;

import org.junit.jupiter.api.Test;

class TestExecutionDetailsTest
{
    @Test
    void copyIsEqualAndSharesNoArrays()
    {
        TestExecutionDetails details = new TestExecutionDetails();
        details.setPackagesNames(new String[] {"com.example"});
        details.setMethodsNames(new String[] {"testLogin", "testLogout"});
        details.setInstrumentationArgs(List.of("debug"));
        details.setIpasProperties(new IpasProperties());

        TestExecutionDetails copy = details.createCopy();
        assertEquals(details, copy);
        assertEquals(details.hashCode(), copy.hashCode());
        // Equality alone would also pass for a shallow copy; assertNotSame and the write below
        // show the array was duplicated.
        assertNotSame(details.getMethodsNames(), copy.getMethodsNames());

        copy.getMethodsNames()[0] = "changed";
        assertArrayEquals(new String[] {"testLogin", "testLogout"}, details.getMethodsNames());
    }
}
