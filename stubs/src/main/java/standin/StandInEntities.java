// Stand-in for the Minecraft server (Paper API 1.20.x): makes the entity of a type or interface and puts it in its world. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Warden;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;

public final class StandInEntities {
    private StandInEntities() {
    }

    /** A new entity of the type (of the type's interface), added to the location's world. */
    public static Entity create(Location loc, EntityType type) {
        Entity e = make(loc, type);
        ((StandInWorld) loc.getWorld()).addEntity(e);
        return e;
    }

    /** A new entity of the interface (ArmorStand, Snowball, Villager ...), added to the location's world. */
    public static <T extends Entity> T create(Location loc, Class<T> clazz) {
        EntityType type = typeOf(clazz);
        if (type == null) throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        return clazz.cast(create(loc, type));
    }

    /**
     * Only these interfaces map to a type, so any other class, such as Skeleton, makes create
     * throw IllegalArgumentException, whereas Paper's World.spawn accepts any spawnable entity
     * class.
     */
    private static EntityType typeOf(Class<? extends Entity> clazz) {
        if (clazz == ArmorStand.class) return EntityType.ARMOR_STAND;
        if (clazz == Zombie.class) return EntityType.ZOMBIE;
        if (clazz == Villager.class || clazz == AbstractVillager.class) return EntityType.VILLAGER;
        if (clazz == IronGolem.class) return EntityType.IRON_GOLEM;
        if (clazz == Wolf.class) return EntityType.WOLF;
        if (clazz == Warden.class) return EntityType.WARDEN;
        if (clazz == Item.class) return EntityType.DROPPED_ITEM;
        if (clazz == FallingBlock.class) return EntityType.FALLING_BLOCK;
        if (clazz == LightningStrike.class) return EntityType.LIGHTNING;
        if (clazz == Egg.class) return EntityType.EGG;
        if (clazz == Snowball.class) return EntityType.SNOWBALL;
        return null;
    }

    private static Entity make(Location loc, EntityType type) {
        return switch (type) {
            case PLAYER -> throw new IllegalArgumentException("Players join; they are not spawned");
            case ARMOR_STAND -> new StandInArmorStand(loc);
            case ZOMBIE, HUSK, DROWNED, ZOMBIE_VILLAGER, ZOMBIFIED_PIGLIN -> new StandInZombie(type, loc);
            case VILLAGER -> new StandInVillager(loc);
            case IRON_GOLEM -> new StandInIronGolem(loc);
            case WOLF -> new StandInWolf(loc);
            case WARDEN -> new StandInWarden(loc);
            case DROPPED_ITEM -> new StandInItemEntity(loc, null);
            case FALLING_BLOCK -> new StandInFallingBlock(loc, null);
            case LIGHTNING -> new StandInLightning(loc);
            case EGG -> new StandInEgg(loc);
            case SNOWBALL -> new StandInSnowball(loc);
            case SKELETON, STRAY, WITHER_SKELETON, SPIDER, CAVE_SPIDER, CREEPER, SILVERFISH, ENDERMITE, BLAZE, WITCH,
                 VINDICATOR, EVOKER, PILLAGER, ILLUSIONER, RAVAGER, VEX, GUARDIAN, ELDER_GUARDIAN, GIANT, WITHER,
                 ENDERMAN, PIGLIN, PIGLIN_BRUTE, ZOGLIN -> new StandInMonster(type, loc);
            case BAT, GHAST, PHANTOM, SLIME, MAGMA_CUBE -> new StandInMob(type, loc);
            case ARROW, BLOCK_DISPLAY, BOAT, ENDER_CRYSTAL, ENDER_PEARL, EXPERIENCE_ORB, FIREBALL, FIREWORK,
                 INTERACTION, ITEM_DISPLAY, ITEM_FRAME, MINECART, PRIMED_TNT, SPLASH_POTION, TEXT_DISPLAY,
                 THROWN_EXP_BOTTLE, TRIDENT, UNKNOWN -> new StandInPlainEntity(type, loc);
            default -> new StandInCreature(type, loc);
        };
    }
}
