/*
 * Stands in for the app's SOAP web service (AppData.ServiceUrl, by default
 * http://localhost:8095/service.asmx): answers a POSTed SOAP envelope on any path with XML whose
 * ResultJSON element holds the JSON answer of Portal, and GET /img/<name>.png with a generated
 * plain PNG. Started in-process by tests (start(port), port 0 = any free one) or alone:
 * main [port], default 8095.
 */
package example.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PortalServer {
	public static final int DEFAULT_PORT = 8095;

	private final Portal portal;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private PortalServer(int port) throws IOException {
		InputStream data = PortalServer.class.getResourceAsStream("portal-data.txt");
		try {
			portal = new Portal(data);
		} finally {
			data.close();
		}
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		http.setExecutor(pool);
		http.start();
	}

	public static PortalServer start(int port) throws IOException {
		return new PortalServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	public static void main(String[] args) throws IOException {
		PortalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Service stand-in on http://localhost:" + server.getPort() + "/service.asmx");
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String type = "text/xml; charset=utf-8";
		byte[] body;
		int status = 200;
		if (exchange.getRequestMethod().equals("GET") && path.startsWith("/img/") && path.endsWith(".png")) {
			type = "image/png";
			body = png(path.substring(5, path.length() - 4));
		} else if (exchange.getRequestMethod().equals("POST")) {
			// Image URLs point back at this server as the request reached it.
			String host = exchange.getRequestHeaders().getFirst("Host");
			body = soap(exchange.getRequestBody(), "http://" + (host != null ? host : "localhost:" + getPort()))
					.getBytes("UTF-8");
		} else {
			type = "text/plain";
			status = 404;
			body = "Not found".getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	/**
	 * The method is the local name of the Body's first element, its parameters the text of that
	 * element's children; an envelope that can't be read answers like an unknown method.
	 */
	private String soap(InputStream in, String base) {
		String method = "";
		Map<String, String> params = new HashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Body").item(0);
			Element call = firstElement(body.getFirstChild());
			method = call.getLocalName();
			for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
				params.put(p.getLocalName(), p.getTextContent());
			}
		} catch (Exception e) {
			method = "";
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"http://portal.example/\"><ResultJSON><![CDATA["
				+ portal.answer(method, params, base)
				+ "]]></ResultJSON></" + method + "Response></soap:Body></soap:Envelope>";
	}

	/** The node itself or its first following sibling that is an element, or null. */
	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) node = node.getNextSibling();
		return (Element) node;
	}

	/** A plain PNG in one colour per image (a name less its _d/_g), 800x600 for _g names, else 240x180. */
	static byte[] png(String name) throws IOException {
		boolean large = name.endsWith("_g");
		int width = large ? 800 : 240, height = large ? 600 : 180;
		int rgb = ((name.replaceAll("_[dg]$", "").hashCode() * 0x9e3779b1 >>> 8) & 0x7f7f7f) + 0x404040;
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < height; y++) z.write(row);
		z.close();

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] {8, 2, 0, 0, 0});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream png = new DataOutputStream(out);
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
