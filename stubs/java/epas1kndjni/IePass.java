/* Stand-in for the ePass USB token's JNI wrapper (epas1kndjni): the calls inet.dog.DrvEPass makes. */
package epas1kndjni;

public interface IePass
{
	public void CreateContext(int flags, int ver);
	public void DeleteContext();
	public void OpenDevice(int flags, String param);
	public void CloseDevice();
	public void GetProperty(int flags, byte[] ref, byte[] data, int len);
	public void GetSysInfo(WSysInfo si);
	public void ChangeDir(int flags, int id, String name);
	public void Directory(int flags, int index, WFileInfo fi);
	public void DeleteDir(int flags, int id, String name);
	public void CreateFile(int flags, WFileInfo fi);
	public void OpenFile(int flags, int id, WFileInfo fi);
	public void DeleteFile(int flags, int id);
	public void Read(int flags, int offset, byte[] data, int len, int[] done);
	public void Write(int flags, int offset, byte[] data, int len, int[] done);
	public void GenRandom(int flags, byte[] seed, byte[] data, int len);
}
