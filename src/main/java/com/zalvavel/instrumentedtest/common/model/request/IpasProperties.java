package com.zalvavel.instrumentedtest.common.model.request;

import java.io.Serializable;

/**
 * TestExecutionDetails only stores, shares and compares it.
 */
public class IpasProperties implements Serializable
{
}
