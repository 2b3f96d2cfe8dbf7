package inet.cb;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

public class CFONTS12
{
/**
 * NOTICE: LOAD FROM CFONTS, DO NOT TO USE
 */
public static final String OutName = "inet.cb.CFONTS12";

/**
 * Returns the font families not listed in <code>exc</code>, optionally
 * followed by (char)31 and the "family=name" pairs.
 */
public static String initialize (String exc) {
	Font[] fs = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
	int count = (fs != null)? fs.length : 0;
	String lastFam = null;
	String fam;
	String name;
	Font font;
	String s = "";
	String s2 = "";
	String s3 = "";
	char chb;
	boolean bexc = (exc != null && exc.length() > 0);

	// Skips families below 'A', repeats of the previous family, and those found in exc.
	for (int n0 = 0; n0 < count; n0 ++) {
		font = fs[n0];
		fam = font.getFamily();
		chb = fam.charAt(0);
		if (chb < 'A' || fam.equals(lastFam)
		 || (bexc && InetC.indexSub(exc, fam, (char)31, 0) >= 0)) {
			continue;
		}
		// Families above 'z' come first and record their family=name pairs. The rest are added
		// once each, after them.
		if (chb > 'z') {
			s2 += ";" + fam;
			name = font.getName();
			if (!name.equals(fam)) {
				s3 += ";" + fam + "=" + name;
			}
		} else if (InetC.indexSub(s, fam, ';', 0) < 0) {
			s += ";" + fam;
		}
		lastFam = fam;
	}
	if (s2.length() < 1) {
		s2 = s;
	} else if (s.length() > 1) {
		s2 += s;
	}
	// Null when nothing was found. Otherwise the leading ';' is dropped.
	if (s2.length() < 2) {
		return null;
	}
	s = s2.substring(1);
	if ((s3.length() < 2)) {
		return s;
	}
	return s + (char)31 + s3.substring(1);
}

// end of class
}
