package privomex.zombieracore.managers.props.handlers.player;

import org.bukkit.block.Block;
import org.bukkit.block.data.type.Door;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.door.DoorTypes;
import privomex.zombieracore.managers.door.ZDoor;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;

/**
 * Timed charge prop. It beeps faster as its countdown runs, then explodes and opens a
 * player-locked door stored under "block".
 */
public class C4Player implements PropHandler, PropTickHandler
{
    private static final int INITIAL_COUNTDOWN = 100;       // Countdown steps (one per run, approx. 15 seconds)
    private static final int INITIAL_BEEP_FREQUENCY = 12;  // Initial beep interval in runs
    private static final int TICK_INTERVAL = 3;           // Run behavior every 3 ticks

    @Override
    public void runBehaviour(PropData pd)
    {
        if (pd == null || pd.isRemoved())
            return;

        new BukkitRunnable()
        {
            int timer = INITIAL_COUNTDOWN;
            int beepFrequency = INITIAL_BEEP_FREQUENCY;
            int beepCounter = 0;

            @Override
            public void run()
            {
                if (pd.isRemoved() || !pd.isSpawned())
                {
                    this.cancel();
                    return;
                }

                // The decrement comes before the check, so the explosion fires on run 100, 297
                // ticks after start. The interval drops at timer 90, 80 … 10, going from 12 runs
                // between beeps down to 3.
                timer--;

                if (timer <= 0)
                {
                    handleExplosion(pd);
                    this.cancel();
                    return;
                }

                // Adjust beep frequency (smaller interval = faster beeps)
                if (timer % 10 == 0 && beepFrequency > 1)
                    beepFrequency--;

                // Count the number of runs and play beep only when the beepCounter reaches beepFrequency
                beepCounter++;

                if (beepCounter >= beepFrequency)
                {
                    // Play the "c4beep" sound at the C4 prop
                    ZombiEraCore.getSoundManager().playSound(pd.getLocation(), "c4beep");
                    beepCounter = 0; // Reset the counter after beeping
                }

            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, TICK_INTERVAL); // Run every 3 ticks
    }

    private void handleExplosion(PropData pd)
    {
        // With no "block" metadata, only the explosion happens.
        Block doorBlock = (Block) pd.getPropMetaData("block");

        if (doorBlock != null)
        {
            ZDoor zDoor = ZombiEraCore.getDoorManager().getDoor(doorBlock);

            if (zDoor != null && zDoor.getType() == DoorTypes.PLAYER)
            {
                ZombiEraCore.getDoorManager().removeLockedDoor(zDoor); // Unlock if it's a player-locked door
                // Assumes the door location still holds door block data for the cast.
                Door doorData = (Door) zDoor.getLocation().getBlock().getBlockData();
                doorData.setOpen(true);
                zDoor.getLocation().getBlock().setBlockData(doorData);
            }
        }

        // No fire and no block breaking. The door is opened by the code above, not by the blast.
        pd.getLocation().createExplosion(1.0f, false, false);
        pd.remove();
    }

    @Override
    public void stopBehaviour(PropData pd)
    {

    }
}
