/*
 * Growable object list backed by an array: _vals holds the slots and _cc counts the used prefix.
 * addElement and setSize grow the array through checkSize, which asks the overridable getBuffSize
 * for the new length.
 */
package inet;

public class CFPS
{
	protected Object[] _vals;
	protected int _cc;

//================================================

	public CFPS()
	{
		_vals = new Object[4];
	}

//================================================

	public void addElement(Object obj)
	{
		int count= _cc;
		checkSize(count + 1);
		_vals[count] = obj;
		_cc++;
	}

	/**
	 * Grows to at least minc slots and copies only the used prefix; if getBuffSize returns too
	 * little, minc wins.
	 */
	protected void checkSize(int minc)
	{
		int oldc= _vals.length;
		if(minc > oldc) {
			int newc= this.getBuffSize(oldc);
			if(newc < minc)
				newc = minc;
			Object[] nobj= new Object[newc];
			System.arraycopy(_vals, 0, nobj, 0, _cc);
			_vals = null;
			_vals = nobj;
		}
	}

	public void clear()
	{
		int count= _cc;
		Object[] objs= _vals;
		for(int i= 0; i < count; i++)
			objs[i] = null;
		_cc = 0;
	}

	public Object elementAt(int index)
	{
		if(index < _cc)
			return _vals[index];
		else
			throw new ArrayIndexOutOfBoundsException(index + " >= "+_cc);
	}

	protected int getBuffSize(int oldc)
	{
		return oldc + 4;
	}

	public void setSize(int size)
	{
		int oldc= _cc;
		if(size > oldc)
			checkSize(size);
		else if(size < oldc) {
			Object[] objs= _vals;
			for(int i= oldc - 1; i >= size; --i)
				objs[i] = null;
		}
		_cc = size;
	}

	public int size()
	{
		return _cc;
	}

	/**
	 * Returns the backing array itself, which can be longer than size().
	 */
	public Object[] values()
	{
		return _vals;
	}
}
