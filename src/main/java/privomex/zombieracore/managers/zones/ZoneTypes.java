package privomex.zombieracore.managers.zones;

// Usados en comparacion o para identificar que tipo pretendemos
// asignar a una zona
public enum ZoneTypes {
    NONE,
    RADIATION,
    SAFE,
    CONFIG,
    /**
     * Leaving a zone of this type starts the death countdown.
     */
    LIVABLE
}
