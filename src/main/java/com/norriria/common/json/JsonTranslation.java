/*
 * Converts between JSON text and objects through one shared Jackson ObjectMapper, turning
 * Jackson's checked processing errors into an unchecked RuntimeException that keeps the cause and
 * its message.
 */
package com.norriria.common.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.commons.lang3.StringUtils;

public final class JsonTranslation {

  /**
   * Unknown properties are ignored, so replies with extra fields still map onto the target class;
   * a configured ObjectMapper can be shared across threads.
   */
  private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  private JsonTranslation() {
  }

  /**
   * Returns null for null or blank text.
   */
  public static <T> T jsonString2Object(String json, Class<T> type) {
    if (StringUtils.isBlank(json)) {
      return null;
    }
    try {
      return OBJECT_MAPPER.readValue(json, type);
    } catch (JsonProcessingException e) {
      // Malformed JSON or a type mismatch ends here as an unchecked exception.
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  public static String object2JsonString(Object object) {
    try {
      return OBJECT_MAPPER.writeValueAsString(object);
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }
}
