/*
 * Runs clients from HttpClientFactory against a JDK HttpServer on a loopback port, which
 * startServer opens once before all tests and stopServer closes after them. The /echo handler
 * answers with a JSON object holding the request's method, query, Authorization, Perfecto-TenantId
 * and Content-Type headers, and body, so a test checks what was sent by reading the Map it gets
 * back. The /missing path answers 404 with an error list, and /moved and /moved-relative answer
 * 302, so errorStatusesBecomeExceptions can check which exceptions those statuses turn into. The
 * static server and baseUrl are shared by every test.
 */
package com.norriria.http.client.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norriria.common.error.PerfectoNotFoundException;
import com.norriria.common.error.PerfectoRedirectException;
import com.norriria.common.json.JsonTranslation;
import com.norriria.http.client.api.ClientType;
import com.norriria.http.client.api.FormPayloadRequestParams;
import com.norriria.http.client.api.PerfectoHttpClient;
import com.norriria.http.client.api.RequestParams;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HttpClientTest {

  private static HttpServer server;
  private static String baseUrl;

  @BeforeAll
  static void startServer() throws IOException {
    // Port 0 lets the system pick a free port, so baseUrl is built from the bound address
    // afterwards; a backlog of 0 takes the system default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    baseUrl = "http://localhost:" + server.getAddress().getPort();
    // String.valueOf turns an absent query or header into the text "null". Map.of needs this
    // because it rejects null values, and the outbound test compares against that text.
    server.createContext("/echo", exchange -> reply(exchange, 200, JsonTranslation.object2JsonString(Map.of(
        "method", exchange.getRequestMethod(),
        "query", String.valueOf(exchange.getRequestURI().getQuery()),
        "authorization", String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")),
        "tenant", String.valueOf(exchange.getRequestHeaders().getFirst("Perfecto-TenantId")),
        "contentType", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")),
        "body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
    // A JSON array of errors with userMessage, which the 404 test expects to read back through
    // getErrors().
    server.createContext("/missing", exchange -> reply(exchange, 404, "[{\"userMessage\":\"no such report\"}]"));
    server.createContext("/moved", exchange -> {
      exchange.getResponseHeaders().set("Location", baseUrl + "/echo");
      // A length of -1 sends the headers with no body.
      exchange.sendResponseHeaders(302, -1);
      exchange.close();
    });
    server.createContext("/moved-relative", exchange -> {
      // Relative Location: resolved against .../moved-relative it gives baseUrl + /echo?page=3,
      // which the test expects from getLocation.
      exchange.getResponseHeaders().set("Location", "echo?page=3");
      exchange.sendResponseHeaders(302, -1);
      exchange.close();
    });
    server.start();
  }

  @AfterAll
  static void stopServer() {
    server.stop(0);
  }

  private static void reply(HttpExchange exchange, int status, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    // The length is the UTF-8 byte count, which can differ from json.length().
    exchange.sendResponseHeaders(status, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }

  private static Map<?, ?> echo(PerfectoHttpClient client) {
    RequestParams requestParams = new RequestParams(baseUrl + "/echo");
    requestParams.getQueryParams().put("page", "2");
    return client.sendGetRequest(requestParams, Map.class);
  }

  @Test
  void jsonGetCarriesTokenAndTenantHeaders() {
    // Without withClientType the token goes out as a Bearer Authorization header and the tenant as
    // Perfecto-TenantId.
    Map<?, ?> reply = echo(new HttpClientFactory().builder().withAccessToken("t0ken").withTenant("east").build());
    assertEquals("GET", reply.get("method"));
    assertEquals("page=2", reply.get("query"));
    assertEquals("Bearer t0ken", reply.get("authorization"));
    assertEquals("east", reply.get("tenant"));
  }

  @Test
  void outboundClientSendsNeitherTokenNorTenant() {
    Map<?, ?> reply = echo(new HttpClientFactory().builder()
        .withClientType(ClientType.OUTBOUND).withAccessToken("t0ken").withTenant("east").build());
    assertEquals("null", reply.get("authorization"));
    assertEquals("null", reply.get("tenant"));
  }

  @Test
  void formPostSendsEncodedFields() {
    // The space in the field is expected to be form-encoded as +, and Content-Type may carry a
    // charset after the form type, hence startsWith.
    Map<?, ?> reply = new HttpClientFactory().builder().build()
        .sendPostRequest(new FormPayloadRequestParams(baseUrl + "/echo", Map.of("grant_type", "refresh token")), Map.class);
    assertEquals("POST", reply.get("method"));
    assertEquals("grant_type=refresh+token", reply.get("body"));
    assertTrue(reply.get("contentType").toString().startsWith("application/x-www-form-urlencoded"));
  }

  @Test
  void errorStatusesBecomeExceptions() {
    PerfectoHttpClient client = new HttpClientFactory().builder().build();
    PerfectoNotFoundException notFound = assertThrows(PerfectoNotFoundException.class,
        () -> client.sendGetRequest(new RequestParams(baseUrl + "/missing"), Map.class));
    assertEquals("no such report", notFound.getErrors().get(0).getUserMessage());

    PerfectoRedirectException redirect = assertThrows(PerfectoRedirectException.class,
        () -> client.sendGetRequest(new RequestParams(baseUrl + "/moved"), Map.class));
    assertEquals(baseUrl + "/echo", redirect.getLocation().toString());

    PerfectoRedirectException relative = assertThrows(PerfectoRedirectException.class,
        () -> client.sendGetRequest(new RequestParams(baseUrl + "/moved-relative"), Map.class));
    assertEquals(baseUrl + "/echo?page=3", relative.getLocation().toString());
  }
}
