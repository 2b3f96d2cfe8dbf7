/*
 * Builds at class load a ';'-separated list of font family names. It starts with
 * Toolkit.getFontList, called by reflection. On Java 1.2 or later it appends families from
 * CFONTS12.initialize, also called by reflection, passing the first list for exclusion. Text after
 * a char 31 in that result is kept in famnames as "family=name" pairs. toFamily and toName read
 * famnames to map between the two; when it is null, both return their input.
 */
package inet.cb;

import java.awt.Toolkit;

public class CFONTS
{
private static String familys;
private static String famnames;
static Class toolkitClass;
static Class stringClass;

public static String getFamilys () {
	return familys;
}

private static void initialize () {
	String[] fs = null;
	String fm = null;
	int count;
	boolean bn;

	try {
		fs = (String[])((toolkitClass == null)
				? (toolkitClass = classLiteral("java.awt.Toolkit")) : toolkitClass)
				.getMethod("getFontList", null)
				.invoke(Toolkit.getDefaultToolkit(), null);
	} catch (Exception ex) {
	}
	count = (fs != null)? fs.length : 0;
	bn = count > 0;
	if (bn) {
		fm = fs[0];
		for (int n0 = 1; n0 < count; n0 ++) {
			fm += ";" + fs[n0];
		}
	}
	// The version check compares strings, not numbers.
	if ("1.2".compareTo(InetC.javaversion) <= 0) {
		String fm2 = null;
		int pos;

		try {
			fm2 = (String)(Class.forName("inet.cb.CFONTS12")
					.getMethod("initialize", (stringClass == null)
					? (stringClass = classLiteral("java.lang.String")) : stringClass)
					.invoke(null, fm));
		} catch (Exception et) {
		}
		if (fm2 != null && fm2.length() > 0) {
			pos = fm2.indexOf((char)31);
			if (pos > 0) {
				famnames = fm2.substring(pos + 1);
				fm2 = fm2.substring(0, pos);
			}
			fm = (bn)? (fm + ";" + fm2) : fm2;
		}
	}
	familys = fm;
}

public static String toFamily (String name) {
	final String fmn = famnames;

	if (fmn == null) {
		return name;
	}
	String key = "=" + name;
	int pos = (fmn.endsWith(key))
			? fmn.length() - key.length()
			: fmn.indexOf(key + ";");

	if (pos < 0) {
		return name;
	}
	// With famnames "F1=N1;F2=N2", toFamily("N1") finds "=N1;" at 2, finds no ';' before it, and
	// returns "F1".
	int posg = fmn.lastIndexOf(';', pos);

	return fmn.substring(posg + 1, pos);
}

public static String toName (String fm) {
	final String fmn = famnames;

	if (fmn == null) {
		return fm;
	}
	String key = fm + "=";
	int pos = (fmn.startsWith(key))? 0 : fmn.indexOf(";" + key);

	if (pos < 0) {
		return fm;
	}
	// toName("F2") on the same data finds ";F2=" at 5, so begin is 9 and the result runs to the
	// end: "N2".
	int begin = (pos == 0)
			? key.length()
			: pos + 1 + key.length();
	int end = fmn.indexOf(';', begin);

	return (end < 0)
			? fmn.substring(begin)
			: fmn.substring(begin, end);
}

/**
 * Returns the <code>Class</code> object for the given class name,
 * as used for a class literal.
 */
static Class classLiteral (String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	}
}

static {
	// Runs once when the class loads, so familys and famnames are set before any static method
	// reads them.
	initialize();
}

// end of class
}
