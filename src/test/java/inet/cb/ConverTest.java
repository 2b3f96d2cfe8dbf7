package inet.cb;

import static org.junit.Assert.assertEquals;

import inet.Inet;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** A page tagged <!-cn-!> shown to a tw client comes in traditional characters; text for a cn DB goes back. */
public class ConverTest {
	@BeforeClass
	public static void root() throws Exception {
		// ROOTDIR is set before initwork uses it.
		Inet.ROOTDIR = Files.createTempDirectory("conv").toString() + File.separator;
	}

	@Test
	public void cnPageToTwClientAndBackToDB() throws Exception {
		InetC.initwork("tw");
		byte[] page = "<!-cn-!>\n<b>简体中文页面</b>".getBytes("GBK");
		assertEquals("<b>簡體中文頁面</b>", PTool.byteToString(page, null, false, true));
		// The DB side is cn, so dbconver turns the traditional text back into simplified.
		InetC.initConver("cn", true);
		assertEquals("简体中文页面", Inet.dbconver("簡體中文頁面", true));
	}
}
