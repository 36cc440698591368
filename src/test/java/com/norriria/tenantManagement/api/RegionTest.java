/*
 * Checks that Region.fromCode accepts either the constant's name or its numeric code, and gives
 * null for an unknown code or for null.
 */
package com.norriria.tenantManagement.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class RegionTest
{
    @Test
    void fromCodeTakesNameOrCode()
    {
        assertEquals(Region.EU_CENTRAL_1, Region.fromCode("EU_CENTRAL_1"));
        assertEquals(Region.AP_SOUTHEAST_2, Region.fromCode("24"));
        assertNull(Region.fromCode("99"));
        assertNull(Region.fromCode(null));
    }
}
