/*
 * Stand-in for the sign-in services in front of the servers the HTTP client calls. One JDK HttpServer on 127.0.0.1:
 *
 *   /app/...   an application server: a page answers for its session cookie LtpaToken2 (issued here, or made locally
 *              from a single-sign-on token signed with the shared key, see Ltpa), for Basic (which also issues the
 *              cookie) or for a SPNEGO (Negotiate) token; else 401 with the challenges. <page>/j_security_check is its
 *              form login (POST j_username, j_password; 302 back to the page with the cookie).
 *   /tam/...   a reverse proxy with a form login: without PD-H-SESSION-ID a page answers its login form (200), whose
 *              POST to /tam/login.form issues PD-H-SESSION-ID.
 *   /sm/...    a policy agent: without SMSESSION a redirect to its /sm/login.fcc form, whose POST issues SMSESSION
 *              (with identity trace on: FORMCRED and a redirect to /sm/redirect.fcc, which turns it into SMSESSION);
 *              /sm/krb/... redirects through /sm/krb/collect to /sm/krb/negotiate, which issues SMSESSION for a
 *              SPNEGO token.
 *   /saml/...  a SAML service provider (/saml/login sends an AuthnRequest to the identity provider; /saml/acs takes
 *              the SAMLResponse and issues LtpaToken2) with its identity provider /idp/... (/idp/sso, the /idp/login
 *              form, /idp/respond answering the auto-post SAMLResponse form).
 *
 * A protected page answers 200 with "X-LConn-Auth: true" only for a valid session. Users and passwords are given as
 * "user=password,..."; session values are random and checked; successful sign-ins are counted per user.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedExceptionAction;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs one loopback HTTP server whose single context hands every request to handle, which parses
 * the query and body into a form map and picks a handler by path prefix. Every password check goes
 * through signIn, which counts successes per user. Every issued cookie value is random and stored
 * in the shared sessions map under "name=value", so a value only counts under the cookie name it
 * was issued for. The identity provider records each response ID in samlResponses and the service
 * provider removes it, so each response is accepted once. start must run before getPort or stop,
 * and acceptKerberos must run before Negotiate tokens are accepted.
 */
public class SignInServer {

	private static final String LTPA = "LtpaToken2";
	private static final String PROXY = "PD-H-SESSION-ID";
	private static final String AGENT = "SMSESSION";
	private static final String FORMCRED = "FORMCRED";
	private static final String IDP = "IdpSession";
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Map<String, String> users;
	private final String ltpaKey;
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final Map<String, String> samlResponses = new ConcurrentHashMap<String, String>();
	private final Map<String, AtomicInteger> signIns = new ConcurrentHashMap<String, AtomicInteger>();
	private volatile boolean identityTrace;
	private Subject acceptor;
	private HttpServer server;
	private ExecutorService executor;

	public SignInServer(String users, String ltpaKey) {
		this.users = Ltpa.users(users);
		this.ltpaKey = ltpaKey;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int signIns(String user) {
		AtomicInteger count = signIns.get(user);
		return count == null ? 0 : count.get();
	}

	public void setIdentityTrace(boolean identityTrace) {
		this.identityTrace = identityTrace;
	}

	/** Accepts SPNEGO tokens for the service principal whose key is in the keytab (JDK Krb5LoginModule, JDK GSS). */
	public void acceptKerberos(final String principal, final File keytab) throws LoginException {
		Configuration configuration = new Configuration() {
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				Map<String, String> options = new HashMap<String, String>();
				options.put("principal", principal);
				options.put("keyTab", keytab.getAbsolutePath());
				options.put("useKeyTab", "true");
				options.put("storeKey", "true");
				options.put("isInitiator", "false");
				options.put("doNotPrompt", "true");
				return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}
		};
		LoginContext login = new LoginContext("acceptor", new Subject(), null, configuration);
		login.login();
		acceptor = login.getSubject();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> form = form(ex);
			if (path.startsWith("/app/"))
				application(ex, path, form);
			else if (path.startsWith("/tam/"))
				proxy(ex, path, form);
			else if (path.startsWith("/sm/"))
				agent(ex, path, form);
			else if (path.startsWith("/saml/"))
				serviceProvider(ex, path, form);
			else if (path.startsWith("/idp/"))
				identityProvider(ex, path, form);
			else
				send(ex, 404, "not found");
		} catch (RuntimeException e) {
			send(ex, 500, e.toString());
		} finally {
			ex.close();
		}
	}

	private void application(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.endsWith("/j_security_check")) {
			String user = form.get("j_username");
			if (!"POST".equals(ex.getRequestMethod()) || !signIn(user, form.get("j_password"))) {
				send(ex, 401, "sign-in failed");
				return;
			}
			issue(ex, LTPA, user);
			redirect(ex, base(ex) + path.substring(0, path.length() - "/j_security_check".length()));
			return;
		}
		String user = session(ex, LTPA);
		if (user == null)
			user = Ltpa.user(cookie(ex, LTPA), ltpaKey);
		if (user == null && (user = basic(ex)) != null)
			issue(ex, LTPA, user);
		if (user == null)
			user = negotiate(ex);
		if (user != null) {
			page(ex, user);
			return;
		}
		ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"app\"");
		if (acceptor != null)
			ex.getResponseHeaders().add("WWW-Authenticate", "Negotiate");
		send(ex, 401, "sign in");
	}

	private void proxy(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.equals("/tam/login.form") && "POST".equals(ex.getRequestMethod())) {
			String user = form.get("username");
			if ("pwd".equals(form.get("login-form-type")) && signIn(user, form.get("password"))) {
				issue(ex, PROXY, user);
				redirect(ex, form.get("url"));
			} else
				send(ex, 200, loginForm("/tam/login.form", "username", "password", "url", form.get("url"), "login-form-type", "pwd"));
			return;
		}
		String user = session(ex, PROXY);
		if (user != null)
			page(ex, user);
		else
			send(ex, 200, loginForm("/tam/login.form", "username", "password", "url", self(ex), "login-form-type", "pwd"));
	}

	private void agent(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		String target = form.get("TARGET");
		if (path.equals("/sm/login.fcc")) {
			String user = form.get("USER");
			if (!"POST".equals(ex.getRequestMethod()) || !signIn(user, form.get("PASSWORD")))
				send(ex, 200, loginForm("login.fcc", "USER", "PASSWORD", "TARGET", target, "SMAUTHREASON", "0"));
			else if (identityTrace) {
				issue(ex, FORMCRED, user);
				redirect(ex, base(ex) + "/sm/redirect.fcc?TARGET=" + encode(target));
			} else {
				issue(ex, AGENT, user);
				redirect(ex, target);
			}
		} else if (path.equals("/sm/redirect.fcc")) {
			String user = sessions.remove(FORMCRED + "=" + cookie(ex, FORMCRED));
			if (user != null)
				issue(ex, AGENT, user);
			redirect(ex, user != null ? target : base(ex) + "/sm/login.fcc?TARGET=" + encode(target));
		} else if (path.equals("/sm/krb/collect"))
			redirect(ex, base(ex) + "/sm/krb/negotiate?TARGET=" + encode(target));
		else if (path.equals("/sm/krb/negotiate")) {
			String user = negotiate(ex);
			if (user != null) {
				issue(ex, AGENT, user);
				send(ex, 200, "signed in");
			} else {
				ex.getResponseHeaders().add("WWW-Authenticate", "Negotiate");
				send(ex, 401, "sign in");
			}
		} else if (session(ex, AGENT) != null)
			page(ex, session(ex, AGENT));
		else
			redirect(ex, base(ex) + (path.startsWith("/sm/krb/") ? "/sm/krb/collect" : "/sm/login.fcc") + "?TARGET=" + encode(self(ex)));
	}

	private void serviceProvider(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		if (path.equals("/saml/acs") && "POST".equals(ex.getRequestMethod())) {
			// The response is accepted on its one-time ID and a matching NameID alone, with no XML
			// signature check, whereas a SAML 2.0 service provider using the HTTP-POST binding
			// verifies a signature on the response or the assertion.
			String response = new String(Base64.getDecoder().decode(form.get("SAMLResponse")), StandardCharsets.UTF_8);
			String user = samlResponses.remove(find(response, "ID=\"([^\"]+)\""));
			if (user != null && user.equals(find(response, "<saml:NameID>([^<]+)</saml:NameID>"))) {
				issue(ex, LTPA, user);
				redirect(ex, form.get("RelayState"));
			} else
				send(ex, 403, "invalid SAML response");
		} else if (path.equals("/saml/login")) {
			// The request carries only ID and AssertionConsumerServiceURL, whereas SAML 2.0 also
			// requires Version and IssueInstant on every AuthnRequest.
			String request = "<samlp:AuthnRequest xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"_" + random()
					+ "\" AssertionConsumerServiceURL=\"" + base(ex) + "/saml/acs\"/>";
			// SAMLRequest is only Base64-encoded here, whereas the standard HTTP-Redirect binding
			// DEFLATE-compresses the message before Base64, so a client that inflates SAMLRequest
			// cannot read this one.
			redirect(ex, base(ex) + "/idp/sso?SAMLRequest=" + encode(base64(request)) + "&RelayState=" + encode(form.get("target")));
		} else if (session(ex, LTPA) != null)
			page(ex, session(ex, LTPA));
		else
			redirect(ex, base(ex) + "/saml/login?target=" + encode(self(ex)));
	}

	private void identityProvider(HttpExchange ex, String path, Map<String, String> form) throws IOException {
		String request = form.get("SAMLRequest");
		String query = "?SAMLRequest=" + encode(request) + "&RelayState=" + encode(form.get("RelayState"));
		String user = session(ex, IDP);
		if (path.equals("/idp/login")) {
			user = form.get("j_username");
			if ("POST".equals(ex.getRequestMethod()) && signIn(user, form.get("j_password"))) {
				issue(ex, IDP, user);
				redirect(ex, base(ex) + "/idp/respond" + query);
			} else
				send(ex, 200, loginForm("/idp/login", "j_username", "j_password", "SAMLRequest", request, "RelayState", form.get("RelayState")));
		} else if (user == null)
			redirect(ex, base(ex) + "/idp/login" + query);
		else if (path.equals("/idp/sso"))
			redirect(ex, base(ex) + "/idp/respond" + query);
		else {
			String acs = find(new String(Base64.getDecoder().decode(request), StandardCharsets.UTF_8), "AssertionConsumerServiceURL=\"([^\"]+)\"");
			String id = "_" + random();
			samlResponses.put(id, user);
			// The response has no Version, IssueInstant or Status and no signature, whereas SAML
			// 2.0 requires those three on every Response.
			String response = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\""
					+ id + "\"><saml:Assertion><saml:Subject><saml:NameID>" + user + "</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>";
			send(ex, 200, "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"" + escape(acs) + "\">"
					+ hidden("SAMLResponse", base64(response)) + hidden("RelayState", form.get("RelayState"))
					+ "<noscript><input type=\"submit\" value=\"Continue\"/></noscript></form></body></html>");
		}
	}

	private boolean signIn(String user, String password) {
		if (user == null || password == null || !password.equals(users.get(user)))
			return false;
		signIns.computeIfAbsent(user, u -> new AtomicInteger()).incrementAndGet();
		return true;
	}

	private String basic(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic "))
			return null;
		String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		return colon > 0 && signIn(pair.substring(0, colon), pair.substring(colon + 1)) ? pair.substring(0, colon) : null;
	}

	/** The user of the request's SPNEGO token if the acceptor accepts it, else null. */
	private String negotiate(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (acceptor == null || header == null || !header.startsWith("Negotiate "))
			return null;
		final byte[] token = Base64.getDecoder().decode(header.substring(10).trim());
		try {
			String name = Subject.doAs(acceptor, (PrivilegedExceptionAction<String>) () -> {
				GSSContext context = GSSManager.getInstance().createContext((GSSCredential) null);
				context.acceptSecContext(token, 0, token.length);
				return context.isEstablished() ? context.getSrcName().toString() : null;
			});
			if (name == null)
				return null;
			String user = name.indexOf('@') > 0 ? name.substring(0, name.indexOf('@')) : name;
			signIns.computeIfAbsent(user, u -> new AtomicInteger()).incrementAndGet();
			return user;
		} catch (Exception e) {
			return null;
		}
	}

	private String session(HttpExchange ex, String name) {
		String value = cookie(ex, name);
		return value == null ? null : sessions.get(name + "=" + value);
	}

	private void issue(HttpExchange ex, String name, String user) {
		String value = random();
		sessions.put(name + "=" + value, user);
		ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null)
			for (String header : headers)
				for (String pair : header.split("[;,]")) {
					int equals = pair.indexOf('=');
					if (equals > 0 && pair.substring(0, equals).trim().equals(name))
						return pair.substring(equals + 1).trim();
				}
		return null;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&"))
			if (pair.indexOf('=') > 0)
				form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		return form;
	}

	private static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host");
	}

	private static String self(HttpExchange ex) {
		return base(ex) + ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
	}

	private static String loginForm(String action, String userField, String passwordField, String... hidden) {
		StringBuilder html = new StringBuilder("<html><body><form name=\"login\" method=\"post\" action=\"" + escape(action) + "\">");
		html.append("<input type=\"text\" name=\"" + userField + "\"/><input type=\"password\" name=\"" + passwordField + "\"/>");
		for (int i = 0; i + 1 < hidden.length; i += 2)
			html.append(hidden(hidden[i], hidden[i + 1]));
		return html.append("<input type=\"submit\" value=\"Log in\"/></form></body></html>").toString();
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escape(value == null ? "" : value) + "\"/>";
	}

	private static void page(HttpExchange ex, String user) throws IOException {
		ex.getResponseHeaders().add("X-LConn-Auth", "true");
		send(ex, 200, "signed in as " + user);
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().add("Location", location);
		send(ex, 302, "");
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String find(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String random() {
		byte[] bytes = new byte[18];
		RANDOM.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String encode(String text) {
		return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
