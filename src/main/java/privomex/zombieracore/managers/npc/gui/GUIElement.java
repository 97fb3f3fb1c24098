/*
 * Lists the kinds of clickable elements the NPC menus recognise.
 */
package privomex.zombieracore.managers.npc.gui;

public enum GUIElement
{
	BROWSE,
	SELL,
	MY_SOLD,
	MENU,
	NONE,
	PAGE_NEXT,
	PAGE_PREV,
	EMPTY_SLOT,
	CONFIRM
}
