/*
 * Damages the players inside on a repeating timer, scaled by how far their equipment's radiation
 * protection falls short of hazardLevel, and announces entry and exit in chat plus an action bar
 * hazard display. Leaving schedules a delayed danger check rather than running it at once.
 */
package privomex.zombieracore.managers.zones.types;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.zones.ConfigZone;
import privomex.zombieracore.managers.zones.ZoneBase;
import privomex.zombieracore.managers.zones.ZoneTypes;
import privomex.zombieracore.misc.utils.MiscUtils;

public class RadiationZone extends ZoneBase {

    /**
     * Divisor of the damage ratio and the value shown in the entry action bar; with 0, any
     * positive protection gives Infinity and zero protection gives NaN, and neither passes the
     * less-than-one test, so no damage is dealt.
     */
    Double hazardLevel;

    public RadiationZone(Location location, String boxData, Double hazardLevel, ConfigZone configZone) {
        super(ZoneTypes.RADIATION, location, boxData, configZone);
        this.hazardLevel = hazardLevel;
    }

    public Double getHazardLevel() {
        return hazardLevel;
    }

    /**
     * Each call schedules another repeating task, first run immediate and then every 80 ticks; the
     * task cancels itself on its first run after stopBehaviour clears isRunning.
     */
    @Override
    public void runBehaviour() {

        BukkitRunnable behaviour = new BukkitRunnable() {
            @Override
            public void run() {
                if (!isRunning) {
                    cancel();
                    return;
                }

                for (Player player : players) {
                    // ver si el jugador tiene equipo que proteja del daño y calcular
                    // el daño a recibir.
                    ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);
                    // Players without a collected equipment inventory take no radiation damage at
                    // all.
                    if (equipmentInventory == null) {
                        // no tiene equipo o no se pudo recolectar, asi que lo saltamos.
                        continue;
                    }

                    Double protectionLevel = equipmentInventory.getTotalRadiationProtection();
                    // Protection 2 against hazard 4 gives 0.5, so the damage is 4 * (1 - 0.5) =
                    // 2.0; protection 0 gives the full 4, and protection at or above the hazard
                    // gives nothing.
                    Double damageResult = protectionLevel / hazardLevel;

                    if (damageResult < 1) {
                        // aplicar daño
                        Double damage = 4 * (1 - damageResult);
                        player.damage(damage);

                        // Pitch varies randomly from 1.0 up to 1.15 so repeated hits do not sound
                        // identical.
                        ZombiEraCore.getSoundManager().playSound(player, "radiationhit", 1f, 1f + (MiscUtils.globalRandom.nextFloat() * 0.15f));
                    }

                }
            }
        };
        behaviour.runTaskTimer(ZombiEraCore.instance, 0, 80);
    }


    @Override
    public void onPlayerEnter(Player player) {
        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(),
                ChatColor.YELLOW + "☣ " +
                        ChatColor.GREEN + "Hazard Level: " +
                        ChatColor.WHITE + getHazardLevel() +
                        ChatColor.YELLOW + " ☣",
                10);
        ZombiEraCore.playerInfo(player,
                "\n-------------------------------------\n" +
                        ChatColor.AQUA + "Zone Manager" + String.format("%s: [%sInfo%s]", ChatColor.WHITE, ChatColor.GREEN, ChatColor.WHITE) + "\n" +
                        ChatColor.YELLOW + "☣" + ChatColor.GREEN + " RADIATION ZONE " + ChatColor.YELLOW + "☣" + "\n" +
                        ChatColor.WHITE + "<<" + ChatColor.AQUA + " Entering " + ChatColor.WHITE + ">>" + "\n" +
                        "-------------------------------------");
    }

    @Override
    public void onPlayerLeave(Player player) {
        ZombiEraCore.playerInfo(player,
                "\n-------------------------------------\n" +
                        ChatColor.AQUA + "Zone Manager" + String.format("%s: [%sInfo%s]", ChatColor.WHITE, ChatColor.GREEN, ChatColor.WHITE) + "\n" +
                        ChatColor.YELLOW + "☣" + ChatColor.GREEN + " RADIATION ZONE " + ChatColor.YELLOW + "☣" + "\n" +
                        ChatColor.WHITE + "<<" + ChatColor.RED + " Leaving " + ChatColor.WHITE + ">>" + "\n" +
                        "-------------------------------------");


        // Runs 60 ticks after leaving; if the player has entered another zone by then, the check
        // returns without starting a countdown.
        BukkitRunnable delayedCheck = new BukkitRunnable() {
            @Override
            public void run() {
                checkPlayerDangerousZone(player);
            }
        };
        delayedCheck.runTaskLater(ZombiEraCore.instance, 60L);
    }
}
