/* Stand-in for the ePass USB token's JNI wrapper (epas1kndjni): the token's system information. */
package epas1kndjni;

public class WSysInfo
{
}
