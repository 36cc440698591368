/*
 * Enum of four regions, each with a two-character code. fromCode accepts the constant name, e.g.
 * "EU_CENTRAL_1", or the code, e.g. "12", and returns null when nothing matches, null input
 * included.
 */
package com.norriria.tenantManagement.api;

import java.util.Arrays;

public enum Region
{
    US_EAST_1("01"),
    CA_CENTRAL_1("41"),
    EU_CENTRAL_1("12"),
    AP_SOUTHEAST_2("24");
    private final String code;

    Region(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    public static Region fromCode(String code)
    {
        return Arrays.stream(Region.values())
            .filter(x -> x.name().equals(code) || x.code.equals(code))
            .findFirst()
            .orElse(null);
    }
}
