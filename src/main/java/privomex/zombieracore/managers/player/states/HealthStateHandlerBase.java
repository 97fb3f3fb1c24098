/*
 * Base for health-state handlers: each keeps the PlayerHealth it was created with and implements
 * state changes, a running check and per-state enabling.
 */
package privomex.zombieracore.managers.player.states;

public abstract class HealthStateHandlerBase {

    public PlayerHealth playerHealth;

    public HealthStateHandlerBase(PlayerHealth playerHealth) {
        this.playerHealth = playerHealth;
    }

    public abstract void onStateChange();

    public abstract Boolean isRunning();

    public abstract void setState(HealthStates state, Boolean enabled);
}
