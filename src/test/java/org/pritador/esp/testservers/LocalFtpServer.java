package org.pritador.esp.testservers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * The instrument's FTP server, played by Apache FtpServer on this machine: one user whose home
 * folder is the instrument's file system. The program connects to the FTP host of a deployment
 * on the standard port 21, so the server listens there on 127.0.0.1 (which needs root).
 */
public class LocalFtpServer {

	private final FtpServer server;

	public LocalFtpServer(int port, File home, String username, String password) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		// Listening only on the loopback address keeps the server off the network.
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		serverFactory.addListener("default", listenerFactory.createListener());

		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(username);
		user.setPassword(password);
		// The user's root is this folder, so paths the program uses are taken relative to it.
		user.setHomeDirectory(home.getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		// Without WritePermission the user could only read, and uploads would be refused.
		authorities.add(new WritePermission());
		user.setAuthorities(authorities);
		userManager.save(user);
		serverFactory.setUserManager(userManager);

		server = serverFactory.createServer();
		// The server starts in the constructor, and callers must call stop to free the port.
		server.start();
	}

	public void stop() {
		server.stop();
	}

	/**
	 * Serves a folder for a try by hand: LocalFtpServer HOME USER PASSWORD [PORT], until the
	 * process is stopped.
	 */
	public static void main(String[] args) throws Exception {
		// HOME, USER and PASSWORD are required. The port is 21 unless a fourth argument is given.
		int port = args.length > 3 ? Integer.parseInt(args[3]) : 21;
		new LocalFtpServer(port, new File(args[0]), args[1], args[2]);
		System.out.println("FTP server on 127.0.0.1:" + port + " serving " + new File(args[0]).getAbsolutePath() + " to user " + args[1]);
	}
}
