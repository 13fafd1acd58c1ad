// Stand-in for the taxi company's SOAP server (LanvelioSoap.asmx, SOAP 1.1), which can't be had here.
// It answers the three operations the app calls from pins.txt beside it and serves logo.png.
// Run from the project's root: java stubs/soap-server/LanvelioSoapServer.java [port] (8080 by default).
package soapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LanvelioSoapServer {
	public static final String VERSION = "1.0";
	static final Path DIR = Paths.get("stubs", "soap-server");
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The recorded trips: each trip's fields by name, and its Token. */
	public final List<Map<String, String>> trips = new CopyOnWriteArrayList<Map<String, String>>();
	private final Map<String, String[]> _pins = new HashMap<String, String[]>();
	private final Set<String> _blocked = new HashSet<String>();
	private final HttpServer _server;

	public LanvelioSoapServer(int port) throws IOException {
		for (String line : Files.readAllLines(DIR.resolve("pins.txt"))) {
			String[] columns = line.split(";", -1);
			if (line.startsWith("#") || columns.length < 2) {
				continue;
			}
			if (columns[0].equals("blocked")) {
				_blocked.add(columns[1]);
			} else {
				_pins.put(columns[0], columns);
			}
		}
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		_server.createContext("/", this::handle);
		_server.start();
	}

	public static void main(String[] args) throws IOException {
		LanvelioSoapServer server = new LanvelioSoapServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SOAP stand-in at http://127.0.0.1:" + server.getPort() + "/");
	}

	public int getPort() {
		return _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
		try {
			if (exchange.getRequestMethod().equals("GET")) {
				if (exchange.getRequestURI().getPath().equals("/logo.png")) {
					send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve("logo.png")));
				} else {
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element request = children(body).get(0);
			String operation = request.getLocalName();
			String answer = "<" + operation + "Response xmlns=\"" + escape(request.getNamespaceURI()) + "\"><"
					+ operation + "Result>" + answer(operation, request, self) + "</" + operation + "Result></"
					+ operation + "Response>";
			send(exchange, 200, "text/xml; charset=utf-8", envelope(answer));
		} catch (Exception e) {
			send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(e.toString()) + "</faultstring></soap:Fault>"));
		}
	}

	private String answer(String operation, Element request, String self) {
		StringBuilder result = new StringBuilder();
		switch (operation) {
			case "RequestLanvelioSetupConnectByPin": {
				String[] pin = _pins.get(field(request, "Pincode"));
				if (pin == null) {
					add(result, "ResultCode", "0", "ResultMessage", "INVALID PIN");
					break;
				}
				add(result, "ResultCode", "1", "ResultMessage", "VALID PIN", "pin_id", pin[1], "pin_code", pin[0],
						"pin_soap_server", self, "pin_logo_url", self + "/logo.png", "pin_company", pin[2],
						"pin_city", pin[3], "pin_phone", pin[4], "pin_information", pin[5],
						"pin_allow_booking", pin[6], "pin_allow_taxi", pin[7], "pin_allow_wheelchair", pin[8],
						"pin_allow_bus", pin[9]);
				break;
			}
			case "CheckLanvelioSoap":
				add(result, "ResultCode", "0", "ResultMessage", VERSION);
				break;
			case "InsertLanvelioTripToCentraleConnect": {
				Map<String, String> trip = new LinkedHashMap<String, String>();
				for (Element element : children((Element) request.getElementsByTagNameNS("*", "Trip").item(0))) {
					trip.put(element.getLocalName(), element.getTextContent());
				}
				if (_blocked.contains(trip.get("pla_telefoon"))) {
					add(result, "ResultCode", "0", "ResultMessage", "BLOCKED");
					break;
				}
				trip.put("Token", field(request, "Token"));
				trips.add(trip);
				System.out.println("Trip recorded: " + trip);
				add(result, "ResultCode", "1", "ResultMessage", "TRIP RECORDED");
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown operation " + operation);
		}
		return result.toString();
	}

	private static String field(Element request, String name) {
		return request.getElementsByTagNameNS("*", name).item(0).getTextContent();
	}

	private static List<Element> children(Element parent) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static void add(StringBuilder result, String... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			result.append('<').append(namesAndValues[i]).append('>').append(escape(namesAndValues[i + 1]))
					.append("</").append(namesAndValues[i]).append('>');
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(content);
		}
	}
}
