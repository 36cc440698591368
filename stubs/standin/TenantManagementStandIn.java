/*
 * Stand-in for the tenant-management service, which can't be had here. It answers the one call
 * that the library makes, from a tenants file, and its main starts it beside KeycloakStandIn.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenantManagementStandIn implements HttpHandler {

  static final String TENANTS_PATH = "/tenant-management-webapp/rest/v1/tenant-management/tenants/";

  private final KeycloakStandIn keycloak;
  /** tenant id -> tenant id, external tenant id, Keycloak base path */
  private final Map<String, String[]> tenants = new HashMap<>();

  public TenantManagementStandIn(Path tenantsFile, KeycloakStandIn keycloak) throws IOException {
    this.keycloak = keycloak;
    for (String[] tenant : readCsv(tenantsFile)) {
      tenants.put(tenant[0], tenant);
    }
  }

  /** Usage: port usersFile tenantsFile */
  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]));
    System.out.println("Keycloak and tenant-management stand-ins on http://localhost:" + server.getAddress().getPort());
  }

  /** Both stand-ins on one loopback port; port 0 takes a free one. */
  public static HttpServer start(int port, Path usersFile, Path tenantsFile) throws IOException {
    KeycloakStandIn keycloak = new KeycloakStandIn(usersFile);
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", keycloak);
    server.createContext(TENANTS_PATH, new TenantManagementStandIn(tenantsFile, keycloak));
    server.start();
    return server;
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !authorization.startsWith("Bearer ")) {
      send(exchange, 401, null);
      return;
    }
    String[] tenant = tenants.get(exchange.getRequestURI().getPath().substring(TENANTS_PATH.length()));
    if (tenant == null) {
      send(exchange, 204, null);
      return;
    }
    String keycloakUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + tenant[2];
    send(exchange, 200, "{\"tenantId\":" + KeycloakStandIn.quote(tenant[0])
        + ",\"externalTenantId\":" + KeycloakStandIn.quote(tenant[1])
        + ",\"keycloakUrl\":" + KeycloakStandIn.quote(keycloakUrl)
        + ",\"keycloakPublicKey\":" + KeycloakStandIn.quote(keycloak.publicKey(tenant[2], tenant[0])) + "}");
  }

  /** A JSON reply, or none when body is null. */
  static void send(HttpExchange exchange, int status, String body) throws IOException {
    if (body == null) {
      exchange.sendResponseHeaders(status, -1);
      exchange.close();
      return;
    }
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The comma-separated fields of each line that is neither blank nor a # comment. */
  static List<String[]> readCsv(Path file) throws IOException {
    List<String[]> rows = new ArrayList<>();
    for (String line : Files.readAllLines(file)) {
      if (!line.isBlank() && !line.startsWith("#")) {
        rows.add(line.trim().split("\\s*,\\s*"));
      }
    }
    return rows;
  }
}
