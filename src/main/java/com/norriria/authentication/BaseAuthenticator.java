/*
 * Performs OpenID Connect calls against a Keycloak realm named by the tenant id: it redeems an
 * offline token for an access token, fetches a realm's public key and verifies access tokens
 * locally. Each public method takes a params object from the matching builder, and realmUrl picks
 * the params' authentication URL or else the configured Keycloak URL. createUserContext chains the
 * other steps: it gets an access token when only an offline token is given, verifies it unless a
 * parsed token is supplied, and turns the claims into a UserContextImpl. Every HTTP call runs on a
 * newly built OUTBOUND client.
 */
package com.norriria.authentication;

import com.norriria.http.client.api.ClientType;
import com.norriria.http.client.api.FormPayloadRequestParams;
import com.norriria.http.client.api.PerfectoHttpClient;
import com.norriria.http.client.api.RequestParams;
import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.LookupService;
import com.norriria.reporting.error.ReportingUnauthorizedException;
import com.norriria.usercontext.UserContext;
import com.norriria.usercontext.UserContextImpl;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.keycloak.TokenVerifier;
import org.keycloak.common.VerificationException;
import org.keycloak.representations.AccessToken;
import org.keycloak.representations.AccessTokenResponse;
import org.keycloak.representations.idm.PublishedRealmRepresentation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * OpenID Connect calls to the Keycloak server at the params' URL, or at the configured one where
 * none is given. The realm is the tenant id.
 */
@Component
public class BaseAuthenticator {

  /**
   * Property naming the OAuth client id sent with the refresh grant; DEFAULT_CLIENT_ID applies
   * when it is unset.
   */
  public static final String CLIENT_ID_PROPERTY = "authenticator.clientId";
  public static final String DEFAULT_CLIENT_ID = "admin-cli";

  private static final Logger LOGGER = LoggerFactory.getLogger(BaseAuthenticator.class);

  private final HttpClientFactory httpClientFactory;
  private final AuthenticatorUtils authenticatorUtils;
  private final LookupService lookupService;

  @Autowired
  public BaseAuthenticator(HttpClientFactory httpClientFactory, AuthenticatorUtils authenticatorUtils, LookupService lookupService) {
    this.httpClientFactory = httpClientFactory;
    this.authenticatorUtils = authenticatorUtils;
    this.lookupService = lookupService;
  }

  public String getAccessToken(GetAccessTokenParams params) {
    // LinkedHashMap keeps the form fields in insertion order in the encoded body.
    Map<String, Object> form = new LinkedHashMap<>();
    // The offline token is redeemed through the refresh grant; only the access token of the reply
    // is returned, and any new refresh token is dropped.
    form.put("grant_type", "refresh_token");
    form.put("refresh_token", params.getOfflineToken());
    form.put("client_id", lookupService.get(CLIENT_ID_PROPERTY, DEFAULT_CLIENT_ID));
    // Example: with no authentication URL and a configured Keycloak URL K, tenant east posts to
    // K/realms/east/protocol/openid-connect/token.
    String url = realmUrl(params.getAuthenticationUrl(), params.getTenantId()) + "/protocol/openid-connect/token";
    return outboundClient().sendPostRequest(new FormPayloadRequestParams(url, form), AccessTokenResponse.class).getToken();
  }

  public String getPublicKey(PublicKeyParams params) {
    // Passing null as the authentication URL means the key always comes from the configured
    // Keycloak URL.
    return fetchPublicKey(realmUrl(null, params.getTenantId()));
  }

  public boolean validateAccessToken(ValidateAccessTokenParams params) {
    try {
      // Failures of the token checks or of building the RSA key are logged at debug and turned
      // into false instead of being thrown.
      verify(params.getAccessToken(), params.getPublicKey(), realmUrl(params.getAuthenticationUrl(), params.getTenantId()));
      return true;
    } catch (VerificationException | GeneralSecurityException e) {
      LOGGER.debug("Access token of tenant '{}' is not valid: {}", params.getTenantId(), e.getMessage());
      return false;
    }
  }

  /**
   * Throws ReportingUnauthorizedException when the access token is not valid for the tenant.
   */
  public UserContext createUserContext(UserContextParams params) {
    String accessToken = params.getAccessToken();
    // With no access token, one is got from the offline token against the same authentication URL
    // and tenant.
    if (accessToken == null) {
      accessToken = getAccessToken(new GetAccessTokenParamsBuilder(params.getTenantId(), params.getOfflineToken())
          .withAuthenticationUrl(params.getAuthenticationUrl())
          .build());
    }
    AccessToken token = params.getParsedAccessToken();
    // A caller-supplied parsed token skips verification entirely; the access token string is then
    // only stored, not checked.
    if (token == null) {
      try {
        token = verify(accessToken, params.getPublicKey(), realmUrl(params.getAuthenticationUrl(), params.getTenantId()));
      } catch (VerificationException | GeneralSecurityException e) {
        // Wraps the checked failure so callers get an unauthorized error.
        throw new ReportingUnauthorizedException(e);
      }
    }
    // Only realm roles are taken; an absent realm-access claim or role set gives an empty set,
    // never null.
    Set<String> roles = new HashSet<>();
    if (token.getRealmAccess() != null && token.getRealmAccess().getRoles() != null) {
      roles.addAll(token.getRealmAccess().getRoles());
    }
    UserContextImpl userContext = new UserContextImpl(params.getTenantId(), token.getSubject(), roles,
        token.getGivenName(), token.getFamilyName());
    // The token actually used, passed in or obtained, is stored with the offline token, which
    // stays null when the context came from an access token alone.
    userContext.setAccessToken(accessToken);
    userContext.setOfflineToken(params.getOfflineToken());
    return userContext;
  }

  /**
   * Checks the RS256 signature, expiry and issuer; the key is fetched from the realm when none is given.
   */
  private AccessToken verify(String accessToken, String publicKey, String realmUrl)
      throws VerificationException, GeneralSecurityException {
    // A null key means one HTTP fetch per verification; nothing is cached here.
    String key = publicKey != null ? publicKey : fetchPublicKey(realmUrl);
    // The key text must be Base64 of X.509 SubjectPublicKeyInfo bytes with no PEM header lines,
    // since the basic decoder accepts no line breaks or headers.
    PublicKey rsaKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
    // withDefaultChecks with realmUrl requires the token's issuer to equal the computed realm URL,
    // so a token from another tenant's realm fails here even before the key matters, and expired
    // tokens fail too.
    return TokenVerifier.create(accessToken, AccessToken.class)
        .withDefaultChecks()
        .realmUrl(realmUrl)
        .publicKey(rsaKey)
        .verify()
        .getToken();
  }

  private String fetchPublicKey(String realmUrl) {
    // Reads the realm's published representation at the realm URL and returns its public key
    // field.
    return outboundClient().sendGetRequest(new RequestParams(realmUrl), PublishedRealmRepresentation.class).getPublicKeyPem();
  }

  private String realmUrl(String authenticationUrl, String tenantId) {
    // An empty or null authentication URL falls back to the configured Keycloak URL; the realm
    // path is then appended, as in K/realms/east.
    return StringUtils.defaultIfEmpty(authenticationUrl, authenticatorUtils.getKeycloakUrl()) + "/realms/" + tenantId;
  }

  private PerfectoHttpClient outboundClient() {
    // A new Apache client is built for each request; with the builder's defaults it follows no
    // redirects and keeps no cookies.
    return httpClientFactory.builder().withClientType(ClientType.OUTBOUND).build();
  }
}
