package privomex.zombieracore.managers.immersion.weather;

/**
 * Radiation rain looks like rain; its damage comes from the manager.
 */
public enum WeatherTypes {
    STORM, //thunder + rain
    RAIN, //rain
    SUNNY, //no rain
    RADIATION_RAIN, //rain + radiation
}
