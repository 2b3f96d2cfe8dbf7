/*
 * Extends the array list with search, insertion, removal, cloning and enumeration over the used
 * prefix. It also replaces the growth rule: a fixed step when configured above fifteen, otherwise
 * doubling capped at 4096 extra slots.
 */
package inet;

public class HVector extends CFPS
{
	public boolean sorted;
	/**
	 * Growth step from the constructor; values up to fifteen select doubling.
	 */
	private int _incc;

//================================================

	public HVector()
	{
		this(16, 0);
	}

	public HVector(int initialCapacity)
	{
		this(initialCapacity, 0);
	}

	public HVector(int initialCapacity, int buffCapacity)
	{
		if(initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: "+initialCapacity);
		_vals = new Object[initialCapacity];
		_incc = buffCapacity;
	}

//================================================

	public int capacity()
	{
		return _vals.length;
	}

	/**
	 * The copy's array holds exactly count slots and its growth step is zero, so it grows by
	 * doubling whatever this vector used.
	 */
	public Object clone()
	{
		int count= _cc;
		HVector vh= new HVector(count);
		vh._cc = count;
		vh.sorted = sorted;
		System.arraycopy(_vals, 0, vh._vals, 0, count);
		return vh;
	}

	public boolean contains(Object elem)
	{
		return indexOf(elem, 0) >= 0;
	}

	public java.util.Enumeration elements()
	{
		// The enumeration reads _cc and _vals live, so it sees changes made while iterating.
		return new java.util.Enumeration()
			{
				int index= 0;
				public boolean hasMoreElements()
				{
					return index < _cc;
				}

				public Object nextElement()
				{
					if(index < _cc)
						return _vals[index++];
					else throw new RuntimeException("NOT HVector Elements");
				}
			};
	}

	/**
	 * Example: step 0 with 16 slots gives 32 and with 5000 gives 9096; step 20 with 16 gives 36.
	 * An empty array gives 0 under doubling, so checkSize falls back to the required size.
	 */
	protected int getBuffSize(int oldc)
	{
		int incc= _incc;
		if(incc > 15)
			return oldc + incc;
		else return oldc + (oldc < 4096 ? oldc : 4096);
	}

	public int indexOf(Object elem)
	{
		return indexOf(elem, 0);
	}

	public int indexOf(Object elem, int index)
	{
		Object[] objs= _vals;
		int count= _cc;
		if(elem == null) {
			for(int i= index; i < count; i++)
				if(objs[i] == null)
					return i;
		}else{
			for(int i= index; i < count; i++) {
				Object obj= objs[i];
				// Identity is tested first, so equals runs only when the references differ.
				if(elem == obj || elem.equals(obj))
					return i;
			}
		}
		return -1;
	}

	public void insertElementAt(Object obj, int index)
	{
		int count= _cc;
		// An out-of-range index, including one equal to size, appends instead of throwing.
		if(index < 0 || index >= count)
			this.addElement(obj);
		else {
			checkSize(count + 1);
			Object[] objs= _vals;
			System.arraycopy(objs, index, objs, index + 1, count - index);
			objs[index] = obj;
			_cc++;
		}
	}

	public boolean isEmpty()
	{
		return _cc == 0;
	}

	public int lastIndexOf(Object elem)
	{
		// On an empty vector the start index is -1, so the loop does not run and -1 is returned.
		return lastIndexOf(elem, _cc - 1);
	}

	public int lastIndexOf(Object elem, int index)
	{
		if(index >= _cc)
			throw new IndexOutOfBoundsException(index + " >= "+_cc);
		Object[] objs= _vals;
		if(elem == null) {
			for(int i= index; i >= 0; i--)
				if(objs[i] == null)
					return i;
		}else{
			for(int i= index; i >= 0; i--)
				if(elem.equals(objs[i]))
					return i;
		}
		return -1;
	}

	public void remove(int index)
	{
		this.removeElementAt(index);
	}

	public boolean removeElement(Object obj)
	{
		int idx= indexOf(obj);
		if(idx >= 0) {
			removeElementAt(idx);
			return true;
		}
		return false;
	}

	public void removeElementAt(int index)
	{
		int count= _cc;
		if(index < 0 || index >= count)
			throw new ArrayIndexOutOfBoundsException(index);
		Object[] objs= _vals;
		count = count - index - 1;
		if(count > 0)
			System.arraycopy(objs, index + 1, objs, index, count);
		_cc--;
		objs[_cc] = null;
	}

	public void removeRange(int fromIndex, int toIndex)
	{
		Object[] objs= _vals;
		int nocc= _cc;
		// Example: size 5 and range 1 to 3 move two elements down to slots 1 and 2, giving size 3
		// and nulling slots 3 and 4.
		int count= nocc - toIndex;
		System.arraycopy(objs, toIndex, objs, fromIndex, count);
		count = fromIndex + count;
		for(int i= nocc; i > count; i--)
			objs[i - 1] = null;
		_cc = count;
	}

	public void setElementAt(Object obj, int index)
	{
		if(index >= _cc)
			throw new ArrayIndexOutOfBoundsException(index + " >= "+_cc);
		_vals[index] = obj;
	}

	public void trimToSize()
	{
		int count= _cc;
		if(count < _vals.length) {
			Object[] newobjs= new Object[count];
			System.arraycopy(_vals, 0, newobjs, 0, count);
			_vals = null;
			_vals = newobjs;
		}
	}
}
