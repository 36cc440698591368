package com.norriria.usercontext;

import java.io.Serializable;

/**
 * Carried by a user context; nothing reads any member of it.
 */
public class TenantInfo implements Serializable
{
}
