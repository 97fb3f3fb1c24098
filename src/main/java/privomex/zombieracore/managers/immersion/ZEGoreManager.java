/*
 * Places random blood and body-part props, with sounds, around bleeding players, hit entities and
 * certain dying entities. Each handler rolls chances to fill a list of prop names from the lists
 * below, then hands it to dropParts. dropParts scatters each prop at a random angle on a ring
 * around the spot. Every member is static and shares the prop manager.
 */
package privomex.zombieracore.managers.immersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.ZEPropManager;
import privomex.zombieracore.misc.utils.MiscUtils;

public final class ZEGoreManager {
    /**
     * Read once when the class loads, so the prop manager must exist before any member here is
     * used.
     */
    public static ZEPropManager propManager = ZombiEraCore.getPropManager();
    /**
     * Only onEntityDeath checks this list; the hit and bleed handlers run for any entity.
     */
    public static List<EntityType> allowedEntities = new ArrayList<EntityType>() {{
        add(EntityType.ZOMBIE);
        add(EntityType.HUSK);
        add(EntityType.DROWNED);
        add(EntityType.SKELETON);

        add(EntityType.IRON_GOLEM);
    }};
    public static List<String> bloodSplatter = new ArrayList<String>() {{
        add("gore_blood_stain_01");
        add("gore_blood_stain_02");
        add("gore_blood_stain_03");
        add("gore_blood_stain_04");
        add("gore_blood_stain_05");
    }};
    public static List<String> zombieParts = new ArrayList<String>() {{
        add("gore_zombiepart_01");
        add("gore_zombiepart_02");
        add("gore_zombiepart_03");
        add("gore_zombiepart_04");
    }};
    public static List<String> bodies = new ArrayList<String>() {{
        add("gore_zombiepart_body_01");
        add("gore_zombiepart_body_02");
        add("gore_zombiepart_body_03");

    }};
    public static List<String> heads = new ArrayList<String>() {{
        add("gore_zombiepart_head_01");
        add("gore_zombiepart_head_02");
        add("gore_zombiepart_head_03");

    }};
    public static List<String> bloodSplashSound = new ArrayList<String>() {{
        add("bloodsplash0");
        add("bloodsplash1");
        add("bloodsplash2");
    }};

    /**
     * A 15 percent roll adds one blood stain and plays a splash sound; otherwise the list stays
     * empty and nothing is placed.
     */
    public static void playerBleed(Player p) {
        Location l = p.getLocation();
        List<String> propsToDrop = new ArrayList<>();
        if (MiscUtils.generateChance(15)) {
            propsToDrop.add(MiscUtils.getRandomEntry(bloodSplatter));
            ZombiEraCore.getSoundManager().playSound(p.getLocation(),MiscUtils.getRandomEntry(bloodSplashSound));
        }
        dropParts(propsToDrop,l);
    }

    public static void dropParts(List<String> parts, Location l) {
        for (String part : parts) {
            Location cloneLocation = l.clone();

            // Yaw spans 0 to 360 and pitch -90 to 90, so each prop faces a random direction.
            float randomYaw = MiscUtils.globalRandom.nextFloat() * 360.0f;
            float randomPitch = (MiscUtils.globalRandom.nextFloat() * 180.0f) - 90.0f;
            cloneLocation.setYaw(randomYaw);
            cloneLocation.setPitch(randomPitch);
            cloneLocation.add(0,1.5,0);

            Random random = new Random();
            double angle = Math.toRadians(random.nextDouble() * 360);
            // nextFloat is in [0, 1), so each prop lands 0.5 to 1.5 blocks from the center.
            // Example: angle 90 degrees and distance 1 give x about 0 and z 1.
            double distance = random.nextFloat() + 0.5; // Adjust this range as needed
            double xOffset = distance * Math.cos(angle);
            double zOffset = distance * Math.sin(angle);
            // add changes cloneLocation and returns it; a fresh clone per part keeps the offsets
            // from stacking.
            Location targetLocation = cloneLocation.add(xOffset, 0, zOffset);

            propManager.addPropToWorldNotSaved(propManager.getPropByDirName(part), targetLocation);
        }
    }

    public static void onEntityHit(EntityDamageByEntityEvent e){
        List<String> propsToDrop = new ArrayList<>();
        // Hits get a 30 percent roll, twice the player bleed chance.
        if (MiscUtils.generateChance(30)) {
            propsToDrop.add(MiscUtils.getRandomEntry(bloodSplatter));
            ZombiEraCore.getSoundManager().playSound(e.getEntity().getLocation(),MiscUtils.getRandomEntry(bloodSplashSound));
        }
        dropParts(propsToDrop,e.getEntity().getLocation());
    }

    public static void onEntityDeath(EntityDeathEvent e){
        if(!allowedEntities.contains(e.getEntity().getType()))
            return;
        Location entityLocation = e.getEntity().getLocation();

        List<String> propsToDrop = new ArrayList<>();

        // At most four props: one head, two parts, one body. No head is 0.9, no parts is 1 -
        // 0.3*0.75 = 0.775, no body is 0.8, so about 44 percent of deaths drop something.
        if(MiscUtils.generateChance(10.0F)){
            propsToDrop.add(MiscUtils.getRandomEntry(heads));
        }

        if(MiscUtils.generateChance(30.0F)){
            // Each of the two rolls adds a part on 50 percent, giving zero to two parts.
            for(int n=0;n<2;n++)
                if(MiscUtils.generateChance(50.0F))
                    propsToDrop.add(MiscUtils.getRandomEntry(zombieParts));
        }

        if(MiscUtils.generateChance(20.0F)){
            propsToDrop.add(MiscUtils.getRandomEntry(bodies));
        }

        // Deaths with no props return here and play no sound.
        if(propsToDrop.size() == 0)
            return;

        ZombiEraCore.getSoundManager().playSound(e.getEntity().getLocation(),MiscUtils.getRandomEntry(bloodSplashSound));
        dropParts(propsToDrop,entityLocation);
    }
}
