/*
 * Copies files and directory trees under skip rules, reads key=value text files into vectors and
 * maps and writes them back, and opens database connections from configured datasource strings.
 * Directory copies recurse through the private copyFile, which hands each qualifying file to the
 * single-file copyFile. getConnection resolves a scope's datasource through a USICFGListener and
 * caches the parsed URL and properties in the static db_mm map. It then connects through
 * DriverManager, a reflected static method, or a JNDI DataSource. readMap and vecToMap build maps
 * from the entries that readVec collects, and writeMaps and writeVec write CRLF-terminated lines.
 */
package inet.usi;

import inet.HVector;
import inet.ReadLine;
import inet.cb.IProcessListener;
import inet.cb.PTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class USITool {
	
	public static void chkDirs(File parent) {
		if(!parent.exists() && !parent.mkdirs())
			throw new RuntimeException("[[%0ERROR]] create directory:"+parent);
	}

	public static boolean copyFile(
		final File source,
		final File target,
		final IProcessListener listener,
		final boolean overwrite,
		final boolean keepOnWrite
	) throws IOException {
		// Returns false without copying when the source is empty, or when the target exists and
		// either overwrite is set and the target is at least as new as the source, or the target
		// is not writable and either keepOnWrite is set or deleting it fails; with overwrite true,
		// a target modified at time 200 and a source at 100 are skipped.
		if (source.length() < 1
			|| target.exists()
			&& (overwrite
				&& target.lastModified() >= source.lastModified()
			|| !target.canWrite()
				&& (keepOnWrite
					|| !target.delete()
				)
			)
		) return false;
		if (listener != null)
			listener.report_proc(source);
		FileInputStream input = null;
		FileOutputStream output = null;
		byte[] bb = new byte[4096];
		int nb;
		try {
			input = new FileInputStream(source);
			output = new FileOutputStream(target);
			// read returns -1 only at end of stream; a zero-byte read writes nothing and the loop
			// goes on.
			while ((nb = input.read(bb)) > -1)
				if (nb > 0)
					output.write(bb, 0, nb);
			return true;
		} finally {
			PTool.closeOutputStream(output);
			PTool.closeInputStream(input);
		}
	}

	/**
	 * Walks one directory level, recursing into subdirectories when asked, so that source/a/b.txt
	 * lands at target/a/b.txt.
	 */
	private static void copyFile(
		final File source,
		final File target,
		final String ext,
		final boolean recursive,
		final IProcessListener listener,
		final boolean overwrite,
		final boolean keepOnWrite
	)
		throws IOException
	{
		final File[] ff = source.listFiles();
		int amount = ff != null ? ff.length : 0;
		if (amount < 1) return;
		File child;
		String name;
		int dot;
		// The target directory is created lazily, at the first non-empty matching file, so
		// directories with nothing to copy are never created.
		boolean needDirs = true;
		boolean byExt = (ext != null && ext.length() > 0);
		for (int i = 0; i < amount; i++) {
			child = ff[i];
			name = child.getName();
			if (child.isDirectory()) {
				if (recursive) copyFile(
					child,
					new File(target, name),
					ext,
					recursive,
					listener,
					overwrite,
					keepOnWrite
				);
				continue;
			} else if (byExt) {
				// The extension is everything after the first dot, so with ext "gz" the name
				// "a.tar.gz" is skipped while ext "tar.gz" matches; names without a dot or
				// starting with one are also skipped.
				dot = name.indexOf('.');
				if (dot < 1
					|| !name.substring(dot + 1).equalsIgnoreCase(ext)
				) continue;
			}
			// Empty files are never copied.
			if (child.length() > 0) {
				if (needDirs) {
					chkDirs(target);
					needDirs = false;
				}
				copyFile(
					child,
					new File(target, name),
					listener,
					overwrite,
					keepOnWrite
				);
			}
		}
	}

	/**
	 *	复制文件
	 *	@param	source		需要复制的目录或文件
	 *	@param	target		目标目录或文件
	 *	@param	ext			需要复制文件的扩展名	
	 *	@param	recursive	是否递归处理子目录
	 */
	public static void copyFiles(
		final String source,
		final String target,
		final String ext,
		final boolean recursive
	) throws IOException {
		// Uses no listener, overwrite false and keepOnWrite true.
		copyFiles(source, target, ext, recursive, null, false, true);
	}

	public static void copyFiles(
		final String source,
		final String target,
		final String ext,
		final boolean recursive,
		final IProcessListener listener,
		final boolean overwrite,
		final boolean keepOnWrite
	) throws IOException {
		File ffSource = new File(source);
		// A missing source copies nothing and raises no error.
		if (!ffSource.exists())
			return;
		File ffTarget = new File(target);
		if (ffSource.isDirectory())
			copyFile(
				ffSource,
				ffTarget,
				ext,
				recursive,
				listener,
				overwrite,
				keepOnWrite
			);
		else {
			// A single file is copied into the target as a directory, under its own name taken
			// after the last backslash, or after the last slash if there is no backslash.
			int index = source.lastIndexOf('\\');
			if (index < 0)
				index = source.lastIndexOf('/');
			if (ffSource.length() > 0) {
				chkDirs(ffTarget);
				// The listener is passed as null here and notified only after a successful copy,
				// so it hears of each file once.
				if (copyFile(
					ffSource,
					new File(ffTarget,
						index < 0 ? source : source.substring(index + 1)
					),
					null,
					overwrite,
					keepOnWrite
				) && listener != null)
					listener.report_proc(ffSource);
			}
		}
	}

	/**
	 * Static getConnection(String) method of the class named before an "rm:" prefix; it is set
	 * only once, so every "rm:" scope uses the method of the first such class loaded.
	 */
	private static Method _rmcon;
	/**
	 * Per-scope cache shared by all callers: scope+".U" holds the resolved URL, ".P" the
	 * connection properties and ".N" the URL without its parameters.
	 */
	private static Map db_mm = new HashMap();

	public static Connection getConnection(
		String scope,
		String flag,
		USICFGListener pp
	) throws Exception {
		if (scope == null || scope.length() < 1)
			throw new RuntimeException(
				new StringBuffer()
					.append("Session out time or url error")
					.toString());
		// Only the first call for a scope reads and parses the datasource; later calls reuse the
		// cached URL.
		String url = (String)db_mm.get(new StringBuffer()
			.append(scope)
			.append(".U")
			.toString());
		if (url == null) {
			url = pp.cfg_value(
				new StringBuffer()
					.append(scope)
					.append(".datasource")
					.toString());
			if (url == null || url.length() < 1)
				throw new RuntimeException(
					new StringBuffer()
						.append("[[%0UNDEFINE]] ")
						.append(scope)
						.append(".datasource")
						.toString());
			Class cc;
			int i, j;
			i = url.indexOf("jdbc:");
			// When "jdbc:" is missing or at the very start, j marks that "rm:" is searched for
			// instead; a value such as "x.Driver:jdbc:..." loads x.Driver, dropping the one
			// separator character, and keeps "jdbc:...".
			j = i < 1 ? 1 : 0;
			if (j != 0)
				i = url.indexOf("rm:");
			if (i > 0) {
				// the part before the prefix names the driver class
				cc = Class.forName(url.substring(0, i - 1));
				if (j != 0 && _rmcon == null)
					_rmcon = cc.getMethod("getConnection", new Class[]{String.class});
				url = url.substring(i);
			}
			db_mm.put(new StringBuffer()
				.append(scope)
				.append(".U")
				.toString(), url);
		}
		if (url.startsWith("jdbc:")) {
			final Properties pp2;
			String nurl;
			Properties pp1 = (Properties)db_mm.get(new StringBuffer()
				.append(scope)
				.append(".P")
				.toString());
			if (pp1 == null) {
				pp1 = pp2 = new Properties();
				// The parameters after '?' or ';' go into the properties, and flag is handed with
				// the same properties to PTool.divideURL before both results are cached.
				nurl = urlToProps(url, pp2);
				if (flag != null && flag.length() > 0)
					PTool.divideURL(pp2, flag);
				db_mm.put(new StringBuffer().append(scope).append(".N").toString(), nurl);
				db_mm.put(new StringBuffer().append(scope).append(".P").toString(), pp2);
			} else nurl = (String)db_mm.get(new StringBuffer()
					.append(scope)
					.append(".N")
					.toString()
				);
			return DriverManager.getConnection(nurl, pp1);
		}
		if (url.startsWith("rm:")) {
			return (Connection)_rmcon.invoke(null, new Object[]{scope});
		}
		// Any value with neither prefix is looked up as a JNDI name.
		DataSource ds = (DataSource)new InitialContext().lookup(url);
		return ds.getConnection();
	}

	public static Map readMap(
		String prefix,
		Map map,
		String fnm,
		String coding, boolean stringQuoted,
		boolean keepSP //是否不去头尾空格
	) {
		HVector vec = readVec(null, fnm, coding, keepSP);
		int amount = vec.size();
		if (map == null)
			map = new HashMap(amount);
		if (amount < 1)
			return map;
		if (prefix == null)
			prefix = "";
		String item, val;
		int i;
		Object[] nn = vec.values();
		for (int l = 0; l < amount; l++) {
			item = (String)nn[l];
			i = item.indexOf('=');
			// Lines without '=', with '=' first, or starting with ";-" are ignored.
			if (i >= 1 && !item.startsWith(";-")) {
				val = item.substring(i + 1).trim();
				item = item.substring(0, i).trim();
				if (stringQuoted) {
					i = val.length() - 1;
					// Quotes are stripped only from values of three or more characters, so `a =
					// "x"` maps prefix+"a" to x while `""` stays as it is.
					if (i > 1
						&& val.charAt(0) == '\"'
						&& val.charAt(i) == '\"'
					) val = val.substring(1, i);
				}
				map.put(new StringBuffer().append(prefix).append(item).toString(), val);
			}
		}
		return map;
	}

	/**
	 *	读入文件
	 *	@pp		存放读入的文件数据
	 *	@coding     文件编码方式
	 *
	 *	@return     读入文件中属性
	 */
	public static HVector readVec(HVector pp, String fnm, String coding, boolean keepSP) {
		FileInputStream fsIni = null;

		if (pp == null)
			pp = new HVector();
		File ini = new File(fnm);
		if (!ini.exists())
			return pp;
		String item = null;
		try {
			fsIni = new FileInputStream(ini);
			ReadLine prf = new ReadLine(fsIni, coding);

			while ((fnm = prf.readLine(keepSP)) != null) {
				fnm = fnm.trim();
				// Trimmed lines shorter than three characters are skipped.
				if (fnm.length() - 1 < 2)
					continue;
				// A line with '=' after its first character starts a new entry and flushes the
				// previous one; other lines continue the pending entry with a newline between, and
				// continuation lines before any entry are dropped.
				if (fnm.indexOf('=') > 0) {
					if (item != null)
						pp.addElement(item);
					item = fnm;
				} else if (item != null) {
					// a trailing backslash joins the next line directly
					int k = item.length() - 1;
					if (item.charAt(k) == '\\')
						item = item.substring(0, k) + fnm;
					else
						item = item + "\n" + fnm;
				}
			}
			if (item != null)
				pp.addElement(item);
		} catch (IOException e) {
		} finally {
			PTool.closeInputStream(fsIni);
		}
		return pp;
	}

	public static String urlToProps(String url, Properties pp) {
		// The parameter list starts at the first '?', or failing that at the first ';'; with
		// neither, the URL is returned whole and pp is left untouched.
		int i = url.indexOf('?');
		if (i < 0) i = url.indexOf(';');
		if (i < 0) return url;
		String source = url.substring(i + 1);
		String target = url.substring(0, i);
		String item, nn;
		HVector vec;
		if (source.length() > 0) {
			vec = PTool.divide(source, '&');
			int amount = vec.size();
			for (int l = 0; l < amount; l++) {
				source = (String)vec.elementAt(l);
				i = source.indexOf('=');
				if (i > 0) {
					nn = source.substring(i + 1);
					source = source.substring(0, i);
					url = nn;
					i = url.length() - 1;
					// As in readMap, surrounding double quotes are removed only from values of at
					// least three characters.
					if (i > 1
						&& url.charAt(0) == '\"'
						&& url.charAt(i) == '\"'
					) {
						nn = url.substring(1, i);
					}
					pp.put(source, nn);
				}
			}
			// a password in brackets is base64 encoded
			item = (String)pp.get("password");
			i = item != null ? item.length() - 1 : 0;
			if (i > 1
				&& item.charAt(0) == '['
				&& item.charAt(i) == ']'
			) pp.put("password",
				new String(PTool.decode64(item.substring(1, i).getBytes()))
			);
		}
		return target;
	}

	public static Map vecToMap(HVector pp, Map ab) {
		if (ab == null)
			ab = new HashMap(pp.size());
		int amount = pp.size();
		String item;
		int i;
		Object[] nn = pp.values();
		for (int l = 0; l < amount; l++) {
			item = (String)nn[l];
			i = item.indexOf('=');
			// Entries built by readVec always hold '=' after their first character; an entry
			// without '=' would make substring(0, -1) throw. Keys and values are not trimmed here.
			ab.put(item.substring(0, i),
				item.substring(i + 1)
			);
		}
		return ab;
	}

	/**
	 *	将文件的属性写入文件
	 *	@pp     文件属性
	 *	@fnm    原文件名
	 */
	public static void writeMaps(String output, Map ab) {
		// A null or empty map writes nothing and creates no file.
		if (ab == null || ab.size() < 1)
			return;
		FileOutputStream nn = null;
		try {
			nn = new FileOutputStream(output);
			int i;
			Iterator jj = ab.keySet().iterator();
			String k, v;
			while (jj.hasNext()) {
				k = (String)jj.next();
				v = (String)ab.get(k);
				i = v.indexOf('\n');
				// Each "\n" becomes "\r\n", and the search resumes at i + 2 to pass the pair just
				// inserted, so "a\nb" is written as "a\r\nb".
				while(i > 0) {
					v = new StringBuffer()
						.append(v.substring(0, i))
						.append("\r\n")
						.append(v.substring(i + 1))
						.toString();
					i = v.indexOf('\n', i + 2);
				}
				// getBytes() uses the platform default charset, and lines follow the map's
				// iteration order.
				nn.write(
					new StringBuffer()
						.append(k)
						.append("=")
						.append(v)
						.append("\r\n")
						.toString()
					.getBytes()
				);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			PTool.closeOutputStream(nn);
		}
	}

	public static void writeVec(String fnm, HVector pp) {
		FileOutputStream nn = null;
		int amount = pp.size();
		Object[] items = pp.values();
		String item;
		try {
			// Replaces any existing file, writing each element as its own CRLF-terminated line in
			// the default charset.
			nn = new FileOutputStream(fnm);
			for (int l = 0; l < amount; l++) {
				item = (String)items[l];
				nn.write(
					new StringBuffer()
						.append(item)
						.append("\r\n")
						.toString()
					.getBytes()
				);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			PTool.closeOutputStream(nn);
		}
	}
}
