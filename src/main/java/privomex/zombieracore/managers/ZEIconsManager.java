/*
 * Maps nine fixed icon names to one-character strings, built once and then wrapped read-only.
 */
package privomex.zombieracore.managers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ZEIconsManager {

	private final Map<String, String> icons;

	public ZEIconsManager() {
		// Initialize icons and make the map immutable
		Map<String, String> tempIcons = new HashMap<>();
		tempIcons.put("chest", "\uE001");
		tempIcons.put("left_hand", "\uE002");
		tempIcons.put("right_hand", "\uE003");
		tempIcons.put("left_leg", "\uE004");
		tempIcons.put("right_leg", "\uE005");
		tempIcons.put("neck", "\uE006");
		tempIcons.put("money", "\uE007");
		tempIcons.put("logo", "\uE008");
		tempIcons.put("zombie", "\uE009");

		// Any later put on icons throws UnsupportedOperationException.
		icons = Collections.unmodifiableMap(tempIcons); // Make the map immutable
	}

	/**
	 * Returns null for a null name or any name not among the keys, and matching is case-sensitive.
	 */
	public String getIcon(String iconName) {
		// Check if iconName is valid
		if(iconName == null) {
			return null;
		}

		return icons.get(iconName);
	}

}
