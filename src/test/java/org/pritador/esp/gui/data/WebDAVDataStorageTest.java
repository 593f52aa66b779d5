/*
 * Checks that putFile sends no PUT when the repository answers every request except PROPFIND with
 * success. A local HTTP server logs each request method and is installed as the JVM-wide HTTP
 * proxy, so requests for the repository host reach it. The finally block restores the previous
 * proxy selector and stops the server.
 */
package org.pritador.esp.gui.data;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pritador.esp.Deployment;
import org.pritador.esp.Instrument;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Sending a file to the WebDAV repository. The repository is a small HTTP server on a free port,
 * reached as the HTTP proxy, since the program's WebDAV host setting carries no port.
 */
public class WebDAVDataStorageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aFileThatExistsButCannotBeListedIsKept() throws Exception {
		// The handler runs on the server's thread, so the list is synchronized for the test thread
		// reading it.
		final List<String> methods = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 binds a free port and backlog 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Everything exists, but the listing fails on the server
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				methods.add(exchange.getRequestMethod());
				// A length of -1 sends the status with no body.
				exchange.sendResponseHeaders("PROPFIND".equals(exchange.getRequestMethod()) ? 500 : 200, -1);
				exchange.close();
			}
		});
		server.start();
		// Gives the real bound port, which the proxy needs.
		final InetSocketAddress address = server.getAddress();
		ProxySelector oldSelector = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
			}

			public void connectFailed(URI uri, SocketAddress proxyAddress, IOException e) {
			}
		});
		try {
			Instrument instrument = new Instrument();
			instrument.setName("Mack");
			Deployment deployment = new Deployment();
			deployment.setName("Spring");
			instrument.addDeployment(deployment);
			// The folder path mirrors the instrument and deployment names.
			File file = new File(folder.newFolder("Mack", "Spring"), "sample.txt");
			Files.write(file.toPath(), "data".getBytes("UTF-8"));

			WebDAVDataStorage storage = new WebDAVDataStorage("http", "webdav.invalid", "/dav", "user", "secret");
			storage.setDeployment(deployment);
			// Discards earlier requests, so only those from putFile are counted.
			methods.clear();
			storage.putFile(file);
			assertEquals(0, Collections.frequency(methods, "PUT"));
		} finally {
			// The default selector is shared by the whole JVM, so it must be put back.
			ProxySelector.setDefault(oldSelector);
			server.stop(0);
		}
	}
}
