/*
 * Implements USICFGListener by answering every configuration lookup from the map given to the
 * constructor.
 */
package inet.usi;

import java.util.Map;

public class USICFGIMPL implements USICFGListener {
	private Map _map ;
	public USICFGIMPL(Map map) { _map = map; }
	public String cfg_value(String key) { return (String)_map.get(key); }
	public Map cfg_values() { return _map; }
}
