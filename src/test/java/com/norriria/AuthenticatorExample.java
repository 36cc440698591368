package com.norriria;

import com.norriria.authentication.MultiKeycloakAuthenticator;
import com.norriria.usercontext.UserContext;

import org.keycloak.TokenVerifier;
import org.keycloak.common.VerificationException;
import org.keycloak.representations.AccessToken;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Plays the application that uses the library: settings come from system properties, and the
 * arguments are a tenant id and the offline token of a user of that tenant.
 */
public class AuthenticatorExample {

  public static void main(String[] args) throws VerificationException {
    // Fewer than two arguments throw ArrayIndexOutOfBoundsException.
    String tenantId = args[0];
    String offlineToken = args[1];
    // Scanning com.norriria builds every component. The system properties must be set before the
    // run.
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.norriria")) {
      MultiKeycloakAuthenticator authenticator = context.getBean(MultiKeycloakAuthenticator.class);
      // Without an operator offline token this call throws UnsupportedOperationException. The
      // tenant calls still go on.
      try {
        System.out.println("operator token subject: " + subject(authenticator.getOperatorTenantAccessToken()));
      } catch (UnsupportedOperationException e) {
        System.out.println("operator token refused: " + e.getMessage());
      }
      System.out.println("tenant: " + authenticator.getTenantDetails(tenantId));
      String accessToken = authenticator.getAccessToken(tenantId, offlineToken);
      System.out.println("access token subject: " + subject(accessToken));
      System.out.println("access token valid: " + authenticator.validateAccessToken(tenantId, accessToken));
      // A changed signature byte should make this print false.
      System.out.println("altered access token valid: " + authenticator.validateAccessToken(tenantId, alterSignature(accessToken)));
      System.out.println("public key: " + authenticator.getPublicKey(tenantId));
      UserContext user = authenticator.createUserContextWithOfflineToken(tenantId, offlineToken);
      System.out.println("user: " + user.getUserId() + ", " + user.getFirstName() + " " + user.getLastName()
          + ", roles " + user.getRoles());
    }
  }

  static String subject(String accessToken) throws VerificationException {
    // Parses without checking signature or expiry, only to read the subject.
    return TokenVerifier.create(accessToken, AccessToken.class).getToken().getSubject();
  }

  /**
   * Changes one character in the middle of the signature (the last one may carry only padding bits).
   */
  public static String alterSignature(String accessToken) {
    // 20 characters into the signature. A 256-byte signature is 342 Base64url characters, so this
    // is well inside it. A signature shorter than 21 characters throws.
    int index = accessToken.lastIndexOf('.') + 20;
    // Switching between A and B always changes the character.
    char replacement = accessToken.charAt(index) == 'A' ? 'B' : 'A';
    return accessToken.substring(0, index) + replacement + accessToken.substring(index + 1);
  }
}
