/*
 * Splits bytes from a stream or a preset array into text lines, decoding them with the configured
 * encoding. read refills the shared buffer, honours an optional byte limit and notifies the
 * listener. readLine skips blank lines and, in whole mode, drops comments outside quotes, while
 * readLineEx joins continuation lines. The first line may carry a header that sets the language
 * and encoding for later lines.
 */
package inet;

public class ReadLine
{
	private byte[] _bufs;
	private byte[] _tmps;

	private int _cc;
	private int _cx;
	/**
	 * Remaining byte limit: negative means unlimited, zero means no further stream reads.
	 */
	private long _mx= -1;

	private java.io.InputStream _in;
	private IReadListener _oRL;

	private String _enc;
	private String _lang;

	private boolean _benc= true;

//================================================

	public ReadLine(java.io.InputStream in)
	{
		this(in, null);
	}

	public ReadLine(java.io.InputStream in, String enc)
	{
		_enc = enc;
		_tmps = new byte[256];
		this.init(in);
	}

	private byte[] expandBuffer()
	{
		byte[] old= _tmps;
		int oldLen= old.length;
		_tmps = new byte[oldLen + 128];
		System.arraycopy(old, 0, _tmps, 0, oldLen);
		return _tmps;
	}

	public String getenc()
	{
		return _enc;
	}

	public String getlanguage()
	{
		return _lang;
	}

	public void init(byte[] bs)
	{
		this.init(bs, 0, bs.length);
	}

	public void init(byte[] bs, int off, int len)
	{
		_in = null;
		_bufs = bs;
		_cc = off + len;
		_cx = off;
		// A zero limit makes read report end once the array is used up, without touching the null
		// stream.
		_mx = 0;
		if(off < 1) {
			_benc = true;
			_lang = null;
		}
	}

	public void init(java.io.InputStream in)
	{
		_in = in;
		_bufs = new byte[8192];
		// Index and count both set to 1 force a refill on the first read.
		_cx = 1;
		_cc = 1;
		_mx = -1;
		_benc = true;
		_lang = null;
	}

	private int read() throws java.io.IOException
	{
		byte[] buf= _bufs;
		if(_cx >= _cc) {
			// Once a read returns no bytes, _cc stays below one and the stream is not read again.
			if(_cc > 0) {
				long ms= _mx;
				if(ms < 0)
					_cc = _in.read(buf);
				else if(ms > 0) {
					_cc = buf.length <= ms ? _in.read(buf) : _in.read(buf, 0, (int)ms);
					if(_cc > 0)
						_mx -= _cc;
				}else _cc = 0;
			}
			if(_cc < 1)
				return -1;
			else if(_oRL != null)
				_oRL.afterRead(buf, _cc);
			_cx = 0;
		}
		return buf[_cx++] & 0xff;
	}

	public String readLine(boolean whole) throws java.io.IOException
	{
		int c= read();
		while(c == '\r' || c == '\n' || c == -1) {
			if(c == -1)
				return null;
			c = read();
		}
		byte[] ss= _tmps;
		int l= 0;
		int m= ss.length - 1;
		if(whole) {
			boolean bok= true;
			while(true) {
				if(bok && c == '/') {
					int c1= read();
					if(c1 == '*') {
						while((c = read()) != -1) {
							if(c != '*')
								continue;
							c = read();
							if(c == '/' || c == -1)
								break;
							_cx--;
						}
						if(c != -1)
							c = read();
					}else{
						if(c1 == '/')
							c = this.toEnd();
						else _cx--;
					}
				}
				if(c == '\n' || c == '\r' || c == -1)
					break;
				else if(c == '"') {
					// each preceding backslash toggles, so an escaped quote leaves the state unchanged
					int k= l - 1;
					while(k >= 0 && ss[k] == '\\') {
						bok = bok ? false : true;
						k--;
					}
					bok = bok ? false : true;
				}
				// One slot is kept spare; the buffer grows by 128 bytes when full.
				if(l >= m) {
					ss = this.expandBuffer();
					m = ss.length - 1;
				}
				ss[l++] = (byte)c;
				c = read();
			}
		}else{
			while(c != '\n' && c != '\r' && c != -1) {
				if(l >= m) {
					ss = this.expandBuffer();
					m = ss.length - 1;
				}
				ss[l++] = (byte)c;
				c = read();
			}
		}
		// A line holding only comments yields an empty string, not null.
		if(l < 1)
			return "";
		String line;
		if(_enc == null || _enc.length() < 1)
			line = new String(ss, 0, l);
		else line = new String(ss, 0, l, _enc);
		if(_benc) {
			_benc = false;
			// Example: a first line of <!-en-!>abc sets language en, takes the encoding from
			// Inet.enclang and returns abc.
			if(line.length() > 5 && line.startsWith("<!-")) {
				int s= line.indexOf("-!>");
				if(s > 0) {
					_lang = line.substring(3, s);
					_enc = Inet.enclang(_lang);
					s += 3;
					return s < line.length() ? line.substring(s) : "";
				}
			}
		}
		return line;
	}

	public String readLineEx(boolean whole) throws java.io.IOException
	{
		String line= this.readLine(whole);
		if(line == null)
			return null;
		int l= line.length() - 1;
		if(l < 0)
			return line;
		char c= line.charAt(l);
		// Example: the lines a\, b+ and c join to a, b and c separated by newlines; an empty
		// continuation line ends the join.
		if(c == '\\' || c == '+') {
			line = line.substring(0, l);
			for(String nxt= this.readLine(whole); nxt != null; nxt = this.readLine(whole)) {
				l = nxt.length() - 1;
				String cat= line + "\n";
				c = l < 0 ? '0' : nxt.charAt(l);
				if(c != '+' && c != '\\')
					return cat + nxt;
				line = cat + nxt.substring(0, l);
			}
		}
		return line;
	}

	public void setENCCheck(boolean bk)
	{
		_benc = bk;
	}

	public void setIReadListener(IReadListener oRL)
	{
		_oRL = oRL;
	}

	public void setMaxSize(long lMax)
	{
		_mx = lMax;
	}

	private int toEnd() throws java.io.IOException
	{
		int c= read();
		while(true) {
			if(c == '\r' || c == '\n' || c == -1)
				break;
			c = read();
		}
		return c;
	}
}
