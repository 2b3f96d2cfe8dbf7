/*
 * Tests JarTool.makeJar building a jar from manifest lines and file patterns under a temporary
 * folder, and its failure when the output cannot be written.
 */
package inet.cb;

import static org.junit.Assert.*;

import inet.HVector;
import inet.Inet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** manifest lines ('#' dropped), an empty line, $path, '-' for sub folders, $(dirs) limiting them, $ clearing; the jar skips itself */
	@Test
	public void makeJar() throws Exception {
		String root = tmp.getRoot().getPath() + "/", c = root + "classes/";
		String[] fs = {"a/A.class", "a/b/B.class", "x.txt", "y.dat", "skip/S.class", "keep/K.class", "keep/in/I.class", "z/Z.class"};
		for (int i = 0; i < fs.length; i++)
			Inet.writeFile(c + fs[i], fs[i]);
		// The lines before the empty one form the manifest, and dropping '#' gives Main-Class.
		// "$classes" sets the base folder and '-' also takes sub folders. "$(keep)" limits '-' to
		// keep, so skip/S.class stays out, and "$" lifts that limit. "*.jar" would match app.jar,
		// which makeJar skips.
		String[] cmds = {"Manifest-Version: 1.0", "#Main-Class: a.A", "", "$classes", "a/-*.class", "*.txt",
			"$(keep)", "-*.class", "$", "z/-*.class", "*.jar"};
		HVector hv = new HVector();
		for (int i = 0; i < cmds.length; i++)
			hv.addElement(cmds[i]);
		// The old app.jar must be replaced.
		Inet.writeFile(c + "app.jar", "old");
		JarTool.makeJar(null, "classes/app.jar", root, hv, false);
		JarFile jf = new JarFile(c + "app.jar");
		assertEquals("a.A", jf.getManifest().getMainAttributes().getValue("Main-Class"));
		ArrayList names = new ArrayList();
		for (Enumeration en = jf.entries(); en.hasMoreElements();)
			names.add(en.nextElement().toString());
		Collections.sort(names);
		assertEquals("[META-INF/MANIFEST.MF, a/, a/A.class, a/b/, a/b/B.class, keep/, keep/K.class, keep/in/, "
			+ "keep/in/I.class, x.txt, z/, z/Z.class]", names.toString());
		// Each file holds its own path, and "a/b/B.class" is 11 chars.
		assertEquals(11, jf.getEntry("a/b/B.class").getSize());
		jf.close();
	}

	/** a jar that cannot be written to the end (a full disk) fails */
	@Test(expected = java.io.IOException.class)
	public void makeJarDiskFull() throws Exception {
		HVector hv = new HVector();
		hv.addElement("none/*.class");
		// The name resolves to /dev/full, where every write fails for lack of space.
		JarTool.makeJar(null, "full", "/dev/", hv, false);
	}
}
