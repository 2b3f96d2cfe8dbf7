/*
 * Contract for the reflective listener from AuthTool: amcheck probes it, amread fills a byte
 * buffer and returns a length, and amclose follows each read.
 */
package inet.auth;

public interface IAuthListener
{
static public final int MINDOGCC = 8;
static public final int LOG = 13;
static public final int AUTH = 14;
static public final int UKEY = 15;
static public final int DOG = 16;

public boolean amcheck (boolean bread);
public boolean amwrite (int index, String key);
public void amclear ();

public String amrandom ();
public String ampkid ();
public int amread (int index, byte[] dst);
public void amclose ();
// end of interface
}
