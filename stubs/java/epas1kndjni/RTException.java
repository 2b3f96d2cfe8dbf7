/* Stand-in for the ePass USB token's JNI wrapper (epas1kndjni): the error the token raises. */
package epas1kndjni;

public class RTException extends RuntimeException
{
	public RTException(String msg)
	{
		super(msg);
	}
}
