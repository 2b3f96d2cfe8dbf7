/*
 * Exposes one native string-mapping call; class initialisation loads its library and logs any
 * failure.
 */
package inet;

public class GBKBIG5
{
	static
	{
		try
		{
			System.loadLibrary("GBKBIG5");
		}
		catch(Throwable e)
		{
			inet.Inet.toLOGFile0(e);
		}
	}

	public static native String LCMapString(int codepage, int lcid, int flags, String text);
}
