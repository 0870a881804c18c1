/*
 * Prepares the test database for one test class. It connects with the same dbaccess.properties
 * that DBAccess reads, runs schema.sql, then runs the given inserts in order.
 */
package com.ixbeto.directorytree;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

/**
 * Loads schema.sql, then a test class's own rows, into the database that dbaccess.properties
 * names.
 */
final class TestDb {
	static void load(String... rows) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = TestDb.class.getResourceAsStream("/dbaccess.properties")) {
			settings.load(in);
		}
		String schema;
		try (InputStream in = TestDb.class.getResourceAsStream("/schema.sql")) {
			schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		try (Connection conn = DriverManager.getConnection(settings.getProperty("url"),
				settings.getProperty("user"), settings.getProperty("password"));
				Statement st = conn.createStatement()) {
			// Splitting on ";" runs schema.sql one statement at a time; blank pieces, such as the
			// text after the last ";", are skipped.
			for (String sql : schema.split(";")) {
				if (!sql.isBlank()) {
					st.execute(sql);
				}
			}
			for (String sql : rows) {
				st.execute(sql);
			}
		}
	}
}
