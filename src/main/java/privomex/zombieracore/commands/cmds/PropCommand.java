/*
 * Admin-only command that spawns props, teleports to them, or removes the prop the player is
 * looking at, all through the shared prop manager. Spawn resolves a typed name to a prop base and
 * chooses a saved or a temporary path from that base. Teleport looks prop data up by numeric id.
 * Remove ray-traces from the player's eye, then checks the temporary map keyed by entity id, then
 * the saved data of the hit entity's chunk. It finally deletes the hit entity outright if neither
 * registry claimed it. Any other argument shape prints usage.
 */
package privomex.zombieracore.commands.cmds;

import java.util.Collection;

import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropBase;
import privomex.zombieracore.managers.props.data.ChunkPropsData;
import privomex.zombieracore.managers.props.data.PropData;

public class PropCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can run this command!");
            return true;
        }

        if (!player.hasPermission("zombiera.admin")) {
            player.sendMessage(ChatColor.RED + "You don’t have permission to use this command.");
            return true;
        }

        // Subcommand words ignore case, but the prop name stays case-sensitive as a map key.
        if (args.length == 2 && args[0].equalsIgnoreCase("spawn")) {
            String propName = args[1];

            if (ZombiEraCore.getPropManager().propItemsDirNames.containsKey(propName)) {
                // The lookup runs in two steps: propItemsDirNames maps the typed name to the key
                // under which the PropBase is stored in propItems.
                PropBase specialProp = ZombiEraCore.getPropManager().propItems.get(ZombiEraCore.getPropManager().propItemsDirNames.get(propName));
                // Saved props are placed by the base itself, while unsaved ones go through the
                // manager; both spawn at the player's feet location.
                if (specialProp.isSaved()) {
                    specialProp.addPropToWorldNow(player.getLocation());
                    ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Spawned saved prop: " + ChatColor.WHITE + propName);
                } else {
                    ZombiEraCore.getPropManager().addPropToWorldNotSaved(specialProp, player.getLocation());
                    ZombiEraCore.playerInfo(player, ChatColor.YELLOW + "Spawned temporary prop: " + ChatColor.WHITE + propName);
                }
            } else {
                ZombiEraCore.playerInfo(player, ChatColor.RED + "No prop found with the name '" + propName + "'.");
            }

            return true;
        } else if (args.length == 2 && args[0].equalsIgnoreCase("teleport")) {
            // attempt to parse the prop ID
            int id;
            try {
                // For example "12" gives id 12, while "abc" or "1.5" fall into the catch and are
                // rejected.
                id = Integer.parseInt(args[1]);
            } catch (NumberFormatException ex) {
                ZombiEraCore.playerInfo(player, ChatColor.RED + "Invalid prop ID! Must be a number.");
                return true;
            }

            PropData pd = ZombiEraCore.getPropManager().getPropDataById(id);

            if (pd == null) {
                ZombiEraCore.playerInfo(player, ChatColor.RED + "No prop found with ID " + id + ".");
                return true;
            }

            ZombiEraCore.getSpawnManager().tpPlayer(player, pd.getLocation());
            ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Teleported to prop ID " + id + ".");
            return true;
        } else if (args.length == 1 && args[0].equalsIgnoreCase("remove")) {
            // find all ArmorStands within 5 blocks
            Collection<ArmorStand> armorStands = player.getLocation()
                    .getNearbyEntitiesByType(ArmorStand.class, 5, 5, 5);

            // Flags are stored by iteration position, and the restore loop relies on the same
            // collection being walked again in the same order.
            boolean[] rememberMarkers = new boolean[armorStands.size()];
            int i = 0;
            for (ArmorStand as : armorStands) {
                rememberMarkers[i] = as.isMarker();
                // Marker armor stands have no usable hitbox, so non-small stands are briefly made
                // non-marker to let the ray hit them. Small stands are left untouched, and their
                // recorded flags are never applied.
                if (!as.isSmall()) {
                    as.setMarker(false);             // enable raytrace hit
                }
                i++;
            }

            // perform raytrace explicitly on entities
            RayTraceResult res = player.getWorld()
                    .rayTraceEntities(
                            // start slightly in front of eye
                            player.getEyeLocation().add(player.getLocation().getDirection()),
                            // straight forward
                            player.getEyeLocation().getDirection(),
                            // max distance
                            5.0,
                            // filter out yourself
                            candidate -> !candidate.getUniqueId().equals(player.getUniqueId())
                    );

            // restore original marker states
            i = 0;
            // The marker states are restored before any of the early returns below, so no path
            // leaves armor stands in the altered state.
            for (ArmorStand as : armorStands) {
                if (!as.isSmall()) {
                    as.setMarker(rememberMarkers[i]);
                }
                i++;
            }

            // rayTraceEntities returns null when nothing was hit.
            if (res == null) {
                ZombiEraCore.playerInfo(player, ChatColor.RED + "No entity found in view.");
                return true;
            }

            Entity entity = res.getHitEntity();
            if (entity == null) {
                ZombiEraCore.playerInfo(player, ChatColor.RED + "No entity hit in ray trace.");
                return true;
            }

            // Temporary props are keyed by runtime entity id; the prop is despawned and also
            // dropped from the map so it is not found again.
            PropData pd = ZombiEraCore.getPropManager()
                    .propDataMapNotSaved.get(entity.getEntityId());
            if (pd != null) {
                pd.deSpawn();
                ZombiEraCore.getPropManager().propDataMapNotSaved.remove(entity.getEntityId());
                ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Removed temporary prop successfully!");
                return true;
            }

            // saved prop in chunk
            Chunk chunk = entity.getChunk();
            // Saved props are tracked per chunk, so the lookup uses the hit entity's chunk
            // coordinates and world.
            ChunkPropsData cpd = ZombiEraCore.getPropManager()
                    .getChunkPropsData(chunk.getX(), chunk.getZ(), chunk.getWorld());
            // Only armor stands are checked against saved chunk data; a saved entry is removed
            // only if removePropByEntityId reports a match.
            if (cpd != null && entity instanceof ArmorStand) {
                if (cpd.removePropByEntityId(entity.getEntityId())) {
                    ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Removed saved prop successfully!");
                    return true;
                }
            }

            // Any hit entity that matched neither registry is removed anyway, after this warning
            // is sent.
            ZombiEraCore.playerInfo(player, ChatColor.YELLOW + "Entity removed, but it wasn't a registered ZombieWorld prop.");
            entity.remove();
            return true;
        } else {
            player.sendMessage(ChatColor.RED + "Usage:");
            player.sendMessage(ChatColor.GRAY + "  /prop spawn <name>" + ChatColor.WHITE + " - Spawn a prop");
            player.sendMessage(ChatColor.GRAY + "  /prop teleport <id>" + ChatColor.WHITE + " - Teleport to a prop");
            player.sendMessage(ChatColor.GRAY + "  /prop remove" + ChatColor.WHITE + " - Remove the prop you are looking at");
            return true;
        }
    }
}
