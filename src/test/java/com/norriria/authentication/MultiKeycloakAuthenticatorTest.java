/*
 * Starts one local HTTP server for the whole class, loaded from the CSV files with user and tenant
 * data, and answering both tenant management and Keycloak requests. A fresh Spring context is
 * built for each test, so settings given as system properties are read anew. Each test drives
 * MultiKeycloakAuthenticator as an application would: per-tenant tokens, the operator token,
 * tenant details and their caching, validation and user contexts. The properties set before each
 * test are cleared after it.
 */
package com.norriria.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norriria.AuthenticatorExample;
import com.norriria.reporting.error.ReportingUnauthorizedException;
import com.norriria.tenantManagement.TenantManagementClient;
import com.norriria.tenantManagement.api.TenantDetails;
import com.norriria.tenantManagement.error.TenantNotFoundException;
import com.norriria.usercontext.UserContext;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.keycloak.TokenVerifier;
import org.keycloak.common.VerificationException;
import org.keycloak.representations.AccessToken;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import standin.TenantManagementStandIn;

/**
 * Runs the authenticator as an application gets it from Spring, against the stand-ins.
 */
class MultiKeycloakAuthenticatorTest {

  /**
   * Port 1 on localhost is expected to refuse connections, so pointing a setting here shows that a
   * later call does not use it.
   */
  private static final String UNREACHABLE_URL = "http://localhost:1";

  private static HttpServer standIns;
  private static String standInUrl;

  private AnnotationConfigApplicationContext context;
  private MultiKeycloakAuthenticator authenticator;

  @BeforeAll
  static void startStandIns() throws IOException {
    // Port 0 lets the system pick a free port; the real port is read back to form the base URL.
    standIns = TenantManagementStandIn.start(0, Path.of("stubs/users.csv"), Path.of("stubs/tenants.csv"));
    standInUrl = "http://localhost:" + standIns.getAddress().getPort();
  }

  @AfterAll
  static void stopStandIns() {
    standIns.stop(0);
  }

  @BeforeEach
  void createContext() {
    // These are read through LookupService at each call, which lets a test change them partway and
    // see the effect.
    System.setProperty(AuthenticatorUtils.KEYCLOAK_URL_PROPERTY, standInUrl + "/auth");
    System.setProperty(AuthenticatorUtils.OPERATOR_OFFLINE_TOKEN_PROPERTY, "operator-offline-token");
    System.setProperty(TenantManagementClient.REPORTING_OPERATOR_URL_PROPERTY, standInUrl);
    // Scans the whole package so the beans are wired as an application gets them.
    context = new AnnotationConfigApplicationContext("com.norriria");
    authenticator = context.getBean(MultiKeycloakAuthenticator.class);
  }

  @AfterEach
  void closeContext() {
    context.close();
    // System properties are JVM-wide, so clearing them keeps one test's settings from leaking into
    // the next.
    System.clearProperty(AuthenticatorUtils.KEYCLOAK_URL_PROPERTY);
    System.clearProperty(AuthenticatorUtils.OPERATOR_OFFLINE_TOKEN_PROPERTY);
    System.clearProperty(TenantManagementClient.REPORTING_OPERATOR_URL_PROPERTY);
  }

  private static AccessToken parse(String accessToken) throws VerificationException {
    // Parses only to read claims; signature and issuer are not checked here.
    return TokenVerifier.create(accessToken, AccessToken.class).getToken();
  }

  @Test
  void accessTokenComesFromTheTenantsOwnKeycloak() throws VerificationException {
    // Tenant east has its own Keycloak under /kc-east, so the issuer shows the token came from
    // there, not from the configured /auth.
    AccessToken token = parse(authenticator.getAccessToken("east", "east-offline-alice"));
    assertEquals(standInUrl + "/kc-east/realms/east", token.getIssuer());
    assertEquals("3f6a9b10-alice", token.getSubject());
  }

  @Test
  void operatorAccessTokenNeedsTheOperatorOfflineToken() throws VerificationException {
    assertEquals("7d1c0e52-integration", parse(authenticator.getOperatorTenantAccessToken()).getSubject());

    // With the property cleared, AuthenticatorUtils returns the empty string, and the operator
    // token is then refused.
    System.clearProperty(AuthenticatorUtils.OPERATOR_OFFLINE_TOKEN_PROPERTY);
    assertThrows(UnsupportedOperationException.class, () -> authenticator.getOperatorTenantAccessToken());
  }

  @Test
  void operatorTenantComesFromConfigurationAndKeepsItsKey() {
    TenantDetails operator = authenticator.getTenantDetails(AuthenticatorUtils.DEFAULT_OPERATOR_TENANT);
    // The operator tenant's URL equals the configured one, so its details come from configuration.
    assertEquals(standInUrl + "/auth", operator.getKeycloakUrl());

    // With the configured URL made unreachable, the second lookup still returns the same key, so
    // the key is kept rather than fetched again.
    System.setProperty(AuthenticatorUtils.KEYCLOAK_URL_PROPERTY, UNREACHABLE_URL);
    assertEquals(operator.getKeycloakPublicKey(),
        authenticator.getTenantDetails(AuthenticatorUtils.DEFAULT_OPERATOR_TENANT).getKeycloakPublicKey());
  }

  @Test
  void tenantDetailsComeFromTenantManagementAndAreCached() {
    TenantManagementClient tenantManagementClient = context.getBean(TenantManagementClient.class);
    // Reads tenant management directly; the external id, URL and key match the west tenant's data.
    TenantDetails west = tenantManagementClient.getTenant("west");
    assertEquals("west-ext-02", west.getExternalTenantId());
    assertEquals(standInUrl + "/kc-west", west.getKeycloakUrl());
    // getPublicKey for west returns the key listed by tenant management.
    assertEquals(west.getKeycloakPublicKey(), authenticator.getPublicKey("west"));

    // Breaking the tenant management URL shows the second lookup is served from cache: the very
    // same object comes back.
    System.setProperty(TenantManagementClient.REPORTING_OPERATOR_URL_PROPERTY, UNREACHABLE_URL);
    assertSame(west, tenantManagementClient.getTenant("west"));
  }

  @Test
  void unknownTenantIsNotFound() {
    // An id absent from the tenant data must raise the not-found error, not return null.
    assertThrows(TenantNotFoundException.class, () -> authenticator.getTenantDetails("nowhere"));
  }

  @Test
  void accessTokenIsValidOnlyUnalteredAndForItsTenant() {
    // Three cases: the untouched token passes, a signature with one character changed fails, and a
    // west token fails for east because issuer and key differ.
    String eastToken = authenticator.getAccessToken("east", "east-offline-bob");
    assertTrue(authenticator.validateAccessToken("east", eastToken));
    assertFalse(authenticator.validateAccessToken("east", AuthenticatorExample.alterSignature(eastToken)));
    assertFalse(authenticator.validateAccessToken("east", authenticator.getAccessToken("west", "west-offline-carol")));
  }

  @Test
  void userContextFromOfflineOrAccessToken() {
    // Built from the offline token, this context carries both tokens; the next one is built from
    // its access token alone.
    UserContext fromOffline = authenticator.createUserContextWithOfflineToken("east", "east-offline-alice");
    assertEquals("east", fromOffline.getTenantId());
    assertEquals("3f6a9b10-alice", fromOffline.getUserId());
    assertEquals("Alice", fromOffline.getFirstName());
    assertEquals("Archer", fromOffline.getLastName());
    // Roles are the realm roles of the token, compared as a set regardless of order.
    assertEquals(Set.of("admin", "user"), fromOffline.getRoles());
    assertEquals("east-offline-alice", fromOffline.getOfflineToken());

    UserContext fromAccess = authenticator.createUserContextWithAccessToken("east", fromOffline.getAccessToken());
    assertEquals("3f6a9b10-alice", fromAccess.getUserId());

    String westToken = authenticator.getAccessToken("west", "west-offline-carol");
    // A token of another tenant fails verification and surfaces as ReportingUnauthorizedException,
    // where validateAccessToken would return false.
    assertThrows(ReportingUnauthorizedException.class, () -> authenticator.createUserContextWithAccessToken("east", westToken));
  }

  @Test
  void withoutOperatorOfflineTokenEveryCallGoesToTheConfiguredKeycloak() throws VerificationException {
    // With the operator offline token cleared, even tenant east reports the configured Keycloak
    // URL, and its token, validation and user context all use that realm.
    System.clearProperty(AuthenticatorUtils.OPERATOR_OFFLINE_TOKEN_PROPERTY);
    String keycloakUrl = standInUrl + "/auth";
    assertEquals(keycloakUrl, authenticator.getTenantDetails("east").getKeycloakUrl());
    String accessToken = authenticator.getAccessToken("east", "east-offline-alice");
    // The issuer is the configured base plus /realms/east, showing the token came from /auth
    // rather than /kc-east.
    assertEquals(keycloakUrl + "/realms/east", parse(accessToken).getIssuer());
    assertTrue(authenticator.validateAccessToken("east", accessToken));
    assertEquals("3f6a9b10-alice", authenticator.createUserContextWithAccessToken("east", accessToken).getUserId());
  }
}
