package org.pritador.esp.testservers;

import java.io.File;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Wrapper;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;

/**
 * The WebDAV repository, played by an embedded Tomcat with its WebDAV servlet: the folder is
 * served read-write under the context path. The program's WebDAV host setting carries no port,
 * so the repository listens on the standard HTTP port 80 on 127.0.0.1 (which needs root).
 */
public class LocalWebDAVServer {

	private final Tomcat tomcat;

	public LocalWebDAVServer(int port, String contextPath, File root) throws Exception {
		tomcat = new Tomcat();
		// A fresh temporary base keeps Tomcat's work files out of the working folder. Nothing
		// removes it on stop.
		tomcat.setBaseDir(Files.createTempDirectory("esp-webdav-tomcat").toString());
		Connector connector = new Connector();
		connector.setPort(port);
		// Listening only on the loopback address keeps the server off the network.
		connector.setProperty("address", "127.0.0.1");
		tomcat.setConnector(connector);
		// The served folder is the context's document base.
		Context context = tomcat.addContext(contextPath, root.getAbsolutePath());
		Wrapper webdav = Tomcat.addServlet(context, "webdav", new WebdavServlet());
		// WebdavServlet is read-only by default. This lets the program write and delete.
		webdav.addInitParameter("readonly", "false");
		webdav.addInitParameter("listings", "true");
		// Every path under the context path goes to the WebDAV servlet.
		context.addServletMappingDecoded("/*", "webdav");
		tomcat.start();
	}

	public void stop() throws LifecycleException {
		tomcat.stop();
		// destroy after stop releases the connector and its port.
		tomcat.destroy();
	}

	/**
	 * Serves a folder for a try by hand: LocalWebDAVServer ROOT [CONTEXT_PATH] [PORT], until the
	 * process is stopped.
	 */
	public static void main(String[] args) throws Exception {
		// With only ROOT given, the folder is served at /dav on port 80.
		String contextPath = args.length > 1 ? args[1] : "/dav";
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		new LocalWebDAVServer(port, contextPath, new File(args[0]));
		System.out.println("WebDAV server on http://127.0.0.1:" + port + contextPath + " serving " + new File(args[0]).getAbsolutePath());
	}
}
