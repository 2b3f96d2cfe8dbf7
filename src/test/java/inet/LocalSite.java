package inet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.rules.TemporaryFolder;

/** The tests' own HTTP server on 127.0.0.1: GET answers a file of its folder (mservlet?msclass=X: the file X),
 * 404 when missing; POST answers its SOAPAction header and body. Keeps the last request's path and query. */
public class LocalSite implements HttpHandler {
	public final File dir;
	public final HttpServer hs;
	public String last;

	public LocalSite(File dir) throws Exception {
		this.dir = dir;
		// Port 0 picks a free port, which url() reads back.
		hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hs.createContext("/", this);
		hs.start();
	}

	/** The tests' client folder (Inet.ROOTDIR, English) in tmp, and a site in its folder "site". */
	public static LocalSite init(TemporaryFolder tmp) throws Exception {
		Inet.ROOTDIR = tmp.getRoot().getPath() + "/";
		Inet.initwork("en");
		return new LocalSite(tmp.newFolder("site"));
	}

	public String url() {
		return "http://127.0.0.1:" + hs.getAddress().getPort() + "/";
	}

	public void handle(HttpExchange ex) {
		try {
			String p = ex.getRequestURI().getPath().substring(1), q = ex.getRequestURI().getRawQuery();
			// Without a query, this records "...?null".
			last = p + "?" + q;
			byte[] b = Inet.readFull(ex.getRequestBody(), -1);
			if ("POST".equals(ex.getRequestMethod()))
				b = (ex.getRequestHeaders().getFirst("SOAPAction") + new String(b, "UTF-8")).getBytes("UTF-8");
			else {
				if (p.endsWith("mservlet") && q != null)
					p = q.replaceAll("^msclass=([^&]*).*", "$1");
				File f = new File(dir, p);
				b = !f.isFile() ? null : f.length() < 1 ? new byte[0] : Inet.readFull(new FileInputStream(f), -1);
			}
			// -1 tells HttpExchange there is no body; 0 would mean chunked.
			ex.sendResponseHeaders(b == null ? 404 : 200, b == null || b.length < 1 ? -1 : b.length);
			OutputStream os = ex.getResponseBody();
			if (b != null)
				os.write(b);
			os.close();
		} catch (Exception e) {
			// The exception is only printed here.
			e.printStackTrace();
		}
	}
}
