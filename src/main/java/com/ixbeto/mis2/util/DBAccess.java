/*
 * Wraps one lazily opened JDBC connection per instance: the first executeQuery reads
 * dbaccess.properties and connects, and later calls reuse that connection. Nothing returned is
 * closed until close(), so result sets must be read before it. The callers shown create an
 * instance, query, and close it in finally.
 */
package com.ixbeto.mis2.util;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * JDBC helper. It connects on the first query with the url, user and password of
 * dbaccess.properties on the classpath, and close() ends that connection with all it opened.
 */
public class DBAccess {
	private static final String SETTINGS = "/dbaccess.properties";

	private Connection conn;

	public ResultSet executeQuery(String sql) throws SQLException {
		return getConnection().createStatement().executeQuery(sql);
	}

	/**
	 * Binds params to the placeholders in order.
	 */
	public ResultSet executeQuery(String sql, List params) throws SQLException {
		PreparedStatement ps = getConnection().prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			// JDBC parameter indexes start at 1, so params.get(0) binds the first "?".
			ps.setObject(i + 1, params.get(i));
		}
		return ps.executeQuery();
	}

	/**
	 * Closing the connection closes its statements and result sets too.
	 */
	public void close() {
		if (conn == null) {
			return;
		}
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Clearing the field lets a later query on the same instance reconnect.
		conn = null;
	}

	private Connection getConnection() throws SQLException {
		if (conn == null) {
			Properties settings = new Properties();
			try (InputStream in = DBAccess.class.getResourceAsStream(SETTINGS)) {
				if (in == null) {
					// A missing resource comes back as a null stream; turning it into an
					// SQLException lets the callers' SQLException handling cover it.
					throw new SQLException("Missing " + SETTINGS + " on the classpath");
				}
				settings.load(in);
			} catch (IOException e) {
				throw new SQLException("Cannot read " + SETTINGS, e);
			}
			conn = DriverManager.getConnection(settings.getProperty("url"),
					settings.getProperty("user"), settings.getProperty("password"));
		}
		return conn;
	}
}
