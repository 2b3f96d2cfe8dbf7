/*
 * Linked-list node carrying a value plus either an object key or an int key; iid defaults to zero.
 */
package inet;

public class CNextItem
{
	public CNextItem next;
	public Object oid;
	public int iid= 0;
	public Object value;

//================================================

	public CNextItem(Object oid, Object val)
	{
		this.oid = oid;
		value = val;
	}

	public CNextItem(int iid, Object val)
	{
		this.iid = iid;
		value = val;
	}

	public CNextItem(Object val)
	{
		value = val;
	}
}
