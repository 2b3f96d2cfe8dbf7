/* Stand-in for the ePass USB token's JNI wrapper (epas1kndjni): a file entry of the token. */
package epas1kndjni;

public class WFileInfo
{
	public int lID, lFileSize;
	public byte chFileType, chReadAccess, chWriteAccess, chCryptAccess;
}
