/*
 * Extends CardItem with two public string fields, `infotree` and `infomenu`, and adds no
 * behaviour.
 */
package inet.cli;

import inet.cb.CardItem;

public class CardItemEx extends CardItem {
	public String infotree;
	public String infomenu;
}
