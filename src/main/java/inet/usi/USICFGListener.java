/*
 * Supplies configuration values by key, or as a whole map.
 */
package inet.usi;

import java.util.Map;

public interface USICFGListener {
	public String cfg_value(String key);
	public Map cfg_values();
}
