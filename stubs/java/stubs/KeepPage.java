/*
 * Stands in for a platform page that refuses to close while its work is open (AppItem.stopApp asks
 * appexit): it closes only once its "may close" box is ticked.
 */
package stubs;

import java.awt.BorderLayout;
import java.awt.Checkbox;

public class KeepPage extends ShowPage {
	private Checkbox cb;

	public void init() {
		super.init();
		add(cb = new Checkbox("may close"), BorderLayout.NORTH);
	}

	public boolean appexit(boolean unlock) {
		return cb.getState();
	}
}
