/*
 * Stands in for the platform's web server (the inetbas servlets): serves a site folder on 127.0.0.1.
 * mservlet?msclass=*a*b: the versions of a, b from SITE/versions.txt, joined with '*';
 * mservlet?msclass=$TIME: the time in hex; mservlet?msclass=X&k=v: SITE/X.html with ${k} replaced
 * (a session cookie set on the first answer; with loginhtm=F the page is the site file F, the login page a start
 * names), or where SITE/X.txt exists the value stored there under para;
 * POST fileupdown: echoes the body (CNetRate); any other path: the file of SITE, 404 when missing.
 * Usage: java stubs.InetServer PORT SITE
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import inet.Inet;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InetServer implements HttpHandler {
	private File site;
	private Random rnd = new Random();

	public static HttpServer start(int port, String site) throws Exception {
		HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		InetServer s = new InetServer();
		s.site = new File(site).getCanonicalFile();
		hs.createContext("/", s);
		hs.start();
		return hs;
	}

	public static void main(String[] args) throws Exception {
		HttpServer hs = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("http://127.0.0.1:" + hs.getAddress().getPort() + "/");
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
			byte[] bs = null;
			if (path.endsWith("/fileupdown") && "POST".equals(ex.getRequestMethod()))
				bs = Inet.readFull(ex.getRequestBody(), -1);
			else if (path.endsWith("/mservlet"))
				bs = servlet(ex, query(q));
			else {
				File f = new File(site, path).getCanonicalFile();
				if (f.isFile() && f.getPath().startsWith(site.getPath() + File.separator)) {
					bs = Inet.readFull(new FileInputStream(f), -1);
					String ct = URLConnection.guessContentTypeFromName(f.getName());
					ex.getResponseHeaders().set("Content-Type", ct == null ? "application/octet-stream" : ct);
				}
			}
			ex.sendResponseHeaders(bs == null ? 404 : 200, bs == null ? -1 : bs.length);
			OutputStream os = ex.getResponseBody();
			if (bs != null)
				os.write(bs);
			os.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	private static Hashtable query(String q) throws Exception {
		Hashtable ht = new Hashtable();
		String[] ps = (q == null) ? new String[0] : q.split("&");
		for (int i = 0; i < ps.length; i++) {
			int k = ps[i].indexOf('=');
			if (k > 0)
				ht.put(URLDecoder.decode(ps[i].substring(0, k), "UTF-8"), URLDecoder.decode(ps[i].substring(k + 1), "UTF-8"));
		}
		return ht;
	}

	private byte[] servlet(HttpExchange ex, Hashtable ht) throws Exception {
		String cls = (String)ht.get("msclass");
		if (cls == null || cls.length() < 1 || cls.indexOf('/') >= 0 || cls.indexOf('\\') >= 0)
			return null;
		StringBuffer sb = new StringBuffer();
		if (cls.charAt(0) == '*') {
			Hashtable vs = Inet.readHashtable(new File(site, "versions.txt").getPath(), false);
			String[] ns = cls.substring(1).split("\\*");
			for (int i = 0; i < ns.length; i++) {
				Object v = (vs == null) ? null : vs.get(ns[i]);
				sb.append(i > 0 ? "*" : "").append(v == null ? "" : v);
			}
		} else if ("$TIME".equals(cls))
			sb.append(Long.toHexString(System.currentTimeMillis()));
		else if (new File(site, cls + ".txt").isFile()) {
			Hashtable vs = Inet.readHashtable(new File(site, cls + ".txt").getPath(), false);
			Object v = vs.get(String.valueOf(ht.get("para")));
			if (v == null)
				return null;
			sb.append(v);
		} else {
			Object lh = ht.get("loginhtm");
			File f = new File(site, lh == null ? cls + ".html" : (String)lh).getCanonicalFile();
			if (!f.isFile() || !f.getPath().startsWith(site.getPath() + File.separator))
				return null;
			Matcher m = Pattern.compile("\\$\\{(\\w+)\\}").matcher(new String(Inet.readFull(new FileInputStream(f), -1), "UTF-8"));
			while (m.find()) {
				Object v = ht.get(m.group(1));
				m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? "" : (String)v));
			}
			m.appendTail(sb);
			if (ex.getRequestHeaders().getFirst("Cookie") == null)
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + Long.toHexString(rnd.nextLong()) + "; Path=/");
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		}
		return sb.toString().getBytes("UTF-8");
	}
}
