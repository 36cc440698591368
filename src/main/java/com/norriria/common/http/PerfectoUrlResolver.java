package com.norriria.common.http;

import org.apache.commons.lang3.StringUtils;

public final class PerfectoUrlResolver {

  public static final String TENANT_ID_PLACEHOLDER = "{tenantId}";

  private PerfectoUrlResolver() {
  }

  /**
   * Puts the tenant id in place of {tenantId} and joins the suffix with exactly one slash.
   */
  public static String resolveUrl(String template, String tenantId, String suffix) {
    String base = StringUtils.replace(template, TENANT_ID_PLACEHOLDER, tenantId);
    return StringUtils.stripEnd(base, "/") + "/" + StringUtils.stripStart(suffix, "/");
  }
}
