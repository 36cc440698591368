package com.norriria.lookup;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Reads settings from Spring's Environment: system properties and environment variables.
 */
@Component
public class LookupService {

  private final Environment environment;

  @Autowired
  public LookupService(Environment environment) {
    this.environment = environment;
  }

  /**
   * The property converted to the default's type, else the default.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(String key, T defaultValue) {
    if (defaultValue == null) {
      // Without a default there is no type to convert to, so the raw String or null comes back.
      return (T) environment.getProperty(key);
    }
    // The default's runtime class picks the conversion. An Integer default reads the property as
    // an Integer.
    return environment.getProperty(key, (Class<T>) defaultValue.getClass(), defaultValue);
  }
}
