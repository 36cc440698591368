/*
 * Stand-in for Keycloak, a sign-in service that can't be had here. Not Keycloak: it serves only
 * what the library calls. Any base path before /realms/ is one server, and each base path and
 * realm gets its own RSA key pair. The users file gives each offline token to a user of a realm.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeycloakStandIn implements HttpHandler {

  static final int EXPIRES_IN = 300;

  private final Map<String, KeyPair> keyPairs = new ConcurrentHashMap<>();
  /** offline token -> realm, offline token, user id, username, given name, family name, roles */
  private final Map<String, String[]> users = new HashMap<>();

  public KeycloakStandIn(Path usersFile) throws IOException {
    for (String[] user : TenantManagementStandIn.readCsv(usersFile)) {
      users.put(user[1], user);
    }
  }

  /** The base64 X.509 public key of the realm at that base path. */
  public String publicKey(String basePath, String realm) {
    return Base64.getEncoder().encodeToString(keyPair(basePath, realm).getPublic().getEncoded());
  }

  private KeyPair keyPair(String basePath, String realm) {
    // Keys are made on first use and live only in this map, so each start gives new keys, whereas
    // Keycloak keeps a realm's keys across restarts.
    return keyPairs.computeIfAbsent(basePath + "/realms/" + realm, name -> {
      try {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
      } catch (GeneralSecurityException e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    int realms = path.indexOf("/realms/");
    if (realms < 0) {
      TenantManagementStandIn.send(exchange, 404, null);
      return;
    }
    String basePath = path.substring(0, realms);
    String[] rest = path.substring(realms + "/realms/".length()).split("/", 2);
    String realm = rest[0];
    // A realm GET returns only realm and public_key, while Keycloak's realm info also gives fields
    // such as token-service.
    if (rest.length == 1 && "GET".equals(exchange.getRequestMethod())) {
      TenantManagementStandIn.send(exchange, 200, "{\"realm\":" + quote(realm)
          + ",\"public_key\":" + quote(publicKey(basePath, realm)) + "}");
    } else if (rest.length == 2 && "protocol/openid-connect/token".equals(rest[1]) && "POST".equals(exchange.getRequestMethod())) {
      Map<String, String> form = new HashMap<>();
      for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
        String[] pair = field.split("=", 2);
        form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
            pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
      }
      String[] user = users.get(form.get("refresh_token"));
      // Only the refresh_token grant is accepted and client_id is never checked, unlike Keycloak,
      // which checks the client.
      if (!"refresh_token".equals(form.get("grant_type")) || user == null || !user[0].equals(realm)) {
        TenantManagementStandIn.send(exchange, 400, "{\"error\":\"invalid_grant\"}");
        return;
      }
      String issuer = "http://" + exchange.getRequestHeaders().getFirst("Host") + basePath + "/realms/" + realm;
      TenantManagementStandIn.send(exchange, 200, "{\"access_token\":" + quote(accessToken(issuer, basePath, user))
          + ",\"token_type\":\"Bearer\",\"expires_in\":" + EXPIRES_IN + "}");
    } else {
      TenantManagementStandIn.send(exchange, 404, null);
    }
  }

  private String accessToken(String issuer, String basePath, String[] user) {
    long now = System.currentTimeMillis() / 1000;
    StringBuilder roles = new StringBuilder();
    for (String role : user[6].split(";")) {
      roles.append(roles.length() == 0 ? "" : ",").append(quote(role));
    }
    String claims = "{\"iss\":" + quote(issuer) + ",\"typ\":\"Bearer\",\"sub\":" + quote(user[2])
        + ",\"iat\":" + now + ",\"exp\":" + (now + EXPIRES_IN) + ",\"preferred_username\":" + quote(user[3])
        + ",\"given_name\":" + quote(user[4]) + ",\"family_name\":" + quote(user[5])
        + ",\"realm_access\":{\"roles\":[" + roles + "]}}";
    Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
    // The JWT header has no kid, unlike Keycloak's, which names the signing key.
    String signed = base64.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
        + "." + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
    try {
      Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initSign(keyPair(basePath, user[0]).getPrivate());
      signature.update(signed.getBytes(StandardCharsets.US_ASCII));
      return signed + "." + base64.encodeToString(signature.sign());
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  static String quote(String text) {
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }
}
