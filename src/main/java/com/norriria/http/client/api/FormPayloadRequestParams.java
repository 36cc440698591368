/*
 * Carries form fields as the body; BaseAuthenticator uses it for the token request.
 */
package com.norriria.http.client.api;

import java.util.Map;

public class FormPayloadRequestParams extends PayloadRequestParams<Map<String, Object>> {

  public FormPayloadRequestParams(String url, Map<String, Object> formFields) {
    super(url, formFields, null);
  }
}
