package com.solterio.dbconnect;

import com.solterio.util.ExceptionEvent;
import com.solterio.util.ExceptionListener;
import com.solterio.util.ListenerSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Logger;

/**
 * Hands out JDBC connections to one database and keeps returned ones for reuse. A connection is
 * checked before it is handed out again and replaced if it has gone bad.
 */
public class PooledConnectionProvider
{
	/** At most this many idle connections are kept; more returned ones are closed. */
	private static final int MAX_IDLE = 4;
	/** Seconds a pooled connection is given to answer the validity check. */
	private static final int VALID_TIMEOUT = 2;

	private final String url;
	private final String user;
	private final String password;

	private final LinkedList idle = new LinkedList();
	private int borrowed = 0;
	private Logger logger = null;
	private final ListenerSet exceptionListeners = new ListenerSet(ExceptionListener.class);

	/**
	 * Loads the driver and opens a first connection, which is kept in the pool.
	 *
	 * @param driverClassName the JDBC driver class
	 * @param url the JDBC URL
	 * @param user the user name
	 * @param password the password
	 * @throws SQLException if the driver is missing or the database can not be connected to
	 */
	public PooledConnectionProvider(String driverClassName, String url, String user, String password) throws SQLException
	{
		try {
			Class.forName(driverClassName);
		} catch (ClassNotFoundException e) {
			throw new SQLException("JDBC driver not found: " + driverClassName, e);
		}
		this.url = url;
		this.user = user;
		this.password = password;

		// Opening and returning one connection right away makes a bad driver URL, user or password
		// fail here rather than at the first borrow, and leaves that connection idle in the pool.
		returnConnection(borrowConnection());
	}

	/**
	 * @param logger the logger for opened, closed, borrowed and returned connections, or null
	 */
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	public void addExceptionListener(ExceptionListener l)
	{
		exceptionListeners.add(l, false);
	}

	/**
	 * Gets a connection in auto commit mode. It must be given back with {@link #returnConnection}.
	 *
	 * @return a connection
	 * @throws SQLException if no connection could be opened. The exception listeners are told first.
	 */
	public Connection borrowConnection() throws SQLException
	{
		// Idle connections are taken one by one until one passes isUsable; each bad one is closed.
		// A new connection is opened only once the pool is empty.
		while (true) {
			Connection conn;
			synchronized (idle) {
				conn = idle.isEmpty() ? null : (Connection) idle.removeFirst();
				// The count goes up before the connection is checked or opened, so it includes
				// connections still being validated or connected. Every path that ends without
				// handing one out counts it down again.
				borrowed++;
			}
			if (conn == null)
				break;

			// The validity check runs outside the lock, so a slow check of up to VALID_TIMEOUT
			// seconds does not hold up other threads.
			if (isUsable(conn)) {
				if (logger != null)
					logger.finest("Borrowed pooled connection. Borrowed: " + borrowed + ", idle: " + idle.size());
				return conn;
			}
			synchronized (idle) {
				borrowed--;
			}
			if (logger != null)
				logger.fine("Dropped a pooled connection that is no longer valid.");
			close(conn);
		}

		try {
			Connection conn = DriverManager.getConnection(url, user, password);
			if (logger != null)
				logger.fine("Opened connection to " + url + ". Borrowed: " + borrowed + ", idle: " + idle.size());
			return conn;
		} catch (SQLException e) {
			synchronized (idle) {
				borrowed--;
			}
			if (logger != null)
				logger.warning("Could not connect to " + url + ": " + e.getMessage());
			// Listeners hear of the failure before the caller gets the exception.
			fireException("Could not connect to " + url, e);
			throw e;
		}
	}

	/**
	 * Gives a connection back to the pool. A null connection is ignored, so this can be called in a
	 * <code>finally</code> block whether or not borrowing succeeded.
	 *
	 * @param conn the connection from {@link #borrowConnection()}, or null
	 */
	public void returnConnection(Connection conn)
	{
		if (conn == null)
			return;

		boolean keep = false;
		try {
			if (!conn.isClosed()) {
				// A connection given back in the middle of a transaction is rolled back and
				// switched back to auto commit, so the next borrower gets what borrowConnection
				// promises. A closed connection, or one that fails to reset, is not kept.
				if (!conn.getAutoCommit()) {
					conn.rollback();
					conn.setAutoCommit(true);
				}
				keep = true;
			}
		} catch (SQLException e) {
			if (logger != null)
				logger.fine("Returned connection could not be reset: " + e.getMessage());
		}

		synchronized (idle) {
			borrowed--;
			if (keep && idle.size() < MAX_IDLE) {
				idle.addLast(conn);
				// Clearing conn marks it as pooled, so it is not closed below. Beyond MAX_IDLE
				// idle connections, a returned one is closed instead.
				conn = null;
			}
		}
		if (conn != null)
			close(conn);
		else if (logger != null)
			logger.finest("Returned connection. Borrowed: " + borrowed + ", idle: " + idle.size());
	}

	private boolean isUsable(Connection conn)
	{
		try {
			return !conn.isClosed() && conn.isValid(VALID_TIMEOUT);
		} catch (SQLException e) {
			// A check that throws counts as unusable, so the connection is dropped rather than
			// handed out.
			return false;
		}
	}

	private void close(Connection conn)
	{
		try {
			conn.close();
			if (logger != null)
				logger.fine("Closed connection.");
		} catch (SQLException e) {
			if (logger != null)
				logger.fine("Closing connection failed: " + e.getMessage());
		}
	}

	private void fireException(String message, SQLException e)
	{
		ExceptionEvent ev = new ExceptionEvent(this, message, e);
		for (Iterator it = exceptionListeners.iterator(); it.hasNext();)
			((ExceptionListener) it.next()).exceptionThrown(ev);
	}
}
