/*
 * Tests USITool's helpers: JDBC connections built from a "<name>.datasource" entry a config
 * listener supplies, file copying filtered by extension, and writing ini-style maps and line
 * vectors and reading them back. Each test gets its own temporary folder.
 */
package inet.usi;

import static org.junit.Assert.*;

import inet.HVector;
import inet.Inet;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class USIToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Exposes the map as the listener's configuration; keys it lacks give null.
	 */
	static USICFGListener cfg(final Map m) {
		return new USICFGListener() {
			public String cfg_value(String key) {
				return (String)m.get(key);
			}

			public Map cfg_values() {
				return m;
			}
		};
	}

	/** a JDBC connection from "<driver>:<jdbc url>?user=..&password=[base64]" */
	@Test
	public void connection() throws Exception {
		// The in-memory H2 database stays alive after connections close because of
		// DB_CLOSE_DELAY=-1; c0 creates it and its table.
		Connection c0 = DriverManager.getConnection("jdbc:h2:mem:usi;DB_CLOSE_DELAY=-1", "sa", "s3cret");
		c0.createStatement().execute("create table t(n int); insert into t values(42)");
		Map m = new HashMap();
		// The entry gives the driver class, the JDBC URL, and after '?' the user and a bracketed
		// Base64 password. The bad entry differs only in that password.
		m.put("erp.datasource", "org.h2.Driver:jdbc:h2:mem:usi;DB_CLOSE_DELAY=-1?user=sa&password=[czNjcmV0]");
		m.put("bad.datasource", "org.h2.Driver:jdbc:h2:mem:usi;DB_CLOSE_DELAY=-1?user=sa&password=[czNjcmV1]");
		// The query finds the row inserted through c0, so this connection reaches the same
		// database.
		Connection c = USITool.getConnection("erp", "IFEXISTS=TRUE", cfg(m));
		ResultSet rs = c.createStatement().executeQuery("select n from t");
		assertTrue(rs.next());
		assertEquals(42, rs.getInt(1));
		c.close();
		USITool.getConnection("erp", null, cfg(new HashMap())).close();
		try {
			USITool.getConnection("bad", null, cfg(m));
			fail("wrong password");
		} catch (java.sql.SQLException e) {
		}
		try {
			// An undefined name throws a RuntimeException whose message is "[[%0UNDEFINE]] "
			// followed by the key it looked for.
			USITool.getConnection("none", null, cfg(m));
			fail();
		} catch (RuntimeException e) {
			assertEquals("[[%0UNDEFINE]] none.datasource", e.getMessage());
		}
		c0.close();
	}

	/** files with the extension are copied, into sub folders when recursive; empty files are not */
	@Test
	public void copyFiles() throws Exception {
		String s = tmp.getRoot() + "/src/", d = tmp.getRoot() + "/dst";
		Inet.writeFile(s + "a.txt", "a");
		Inet.writeFile(s + "b.dat", "b");
		Inet.writeFile(s + "sub/c.TXT", "c");
		Inet.writeFile(s + "sub/d.dat", "d");
		// A zero-length file that matches the extension, so the test can show empty files are left
		// out.
		new File(s + "empty.txt").createNewFile();
		// The extension match ignores case, so c.TXT is copied; with recursion the sub folder is
		// recreated.
		USITool.copyFiles(s, d + "1", "txt", true);
		assertEquals("[a.txt, sub]", list(d + "1"));
		assertEquals("[c.TXT]", list(d + "1/sub"));
		USITool.copyFiles(s, d + "2", "txt", false);
		assertEquals("[a.txt]", list(d + "2"));
		// A single file as the source copies just that file; a null extension accepts every file.
		USITool.copyFiles(s + "b.dat", d + "3", null, false);
		assertEquals("[b.dat]", list(d + "3"));
		USITool.copyFiles(s + "sub", d + "4", null, false);
		assertEquals("[c.TXT, d.dat]", list(d + "4"));
	}

	static String list(String dir) {
		String[] ss = new File(dir).list();
		// Sorted because File.list gives no fixed order.
		java.util.Arrays.sort(ss);
		return java.util.Arrays.asList(ss).toString();
	}

	/** maps written and read back: prefix, quotes removed, values over several lines, ';-' comments and short lines skipped */
	@Test
	public void maps() throws Exception {
		String f = tmp.getRoot() + "/m.ini";
		Map m = new HashMap();
		m.put("url", "\"jdbc:h2:mem:x\"");
		m.put("sql", "select 1\nfrom dual");
		// The line break inside a value is written as CRLF, as the next check shows.
		USITool.writeMaps(f, m);
		String raw = new String(Inet.readFull(new FileInputStream(f), -1));
		assertTrue(raw, raw.contains("sql=select 1\r\nfrom dual\r\n"));
		Inet.writeFile(f, raw + ";-x=1\r\nab\r\n");
		// The prefix "db." goes before every key and the quotes around the url are removed. The
		// added ";-x=1" comment and the short line "ab" are skipped, leaving 2 entries.
		Map r = USITool.readMap("db.", null, f, null, true, false);
		assertEquals(2, r.size());
		assertEquals("jdbc:h2:mem:x", r.get("db.url"));
		assertEquals("select 1\nfrom dual", r.get("db.sql"));
		HVector hv = new HVector();
		hv.addElement("k=v1");
		// A line ending in '\' continues on the next line, so "long=a\" and "bcd" are read back as
		// one entry, "long=abcd", giving 2 elements.
		hv.addElement("long=a\\");
		hv.addElement("bcd");
		USITool.writeVec(f, hv);
		hv = USITool.readVec(null, f, null, false);
		assertEquals(2, hv.size());
		Map v = USITool.vecToMap(hv, null);
		assertEquals("v1", v.get("k"));
		assertEquals("abcd", v.get("long"));
	}
}
