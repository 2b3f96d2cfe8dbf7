package inet;

public interface IReadListener
{
	public void afterRead(byte[] mmm, int ln);
}
