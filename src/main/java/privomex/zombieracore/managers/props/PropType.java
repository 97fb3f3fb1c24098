/*
 * Two prop categories: DEFAULT and LOOT.
 */
package privomex.zombieracore.managers.props;

public enum PropType {
    DEFAULT,
    LOOT
}
