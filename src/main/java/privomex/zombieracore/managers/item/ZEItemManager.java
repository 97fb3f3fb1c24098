/*
 * Builds and holds the item catalogue. initialize creates the built-in items, ammo items, ammo
 * boxes, shoot handlers and keycards, and stores the ammo items, keycards and shoot handlers in
 * the public maps here. updateMappedItemBases then gathers the item maps into two lookup indexes,
 * one by directory name and one by NBT id. The three handleItem overloads use the NBT index to
 * pass a collision, an interact event or a consume event to the matching item. Lookups only see
 * what the last updateMappedItemBases call indexed, so it has to run after registration and again
 * after any later change to the item maps.
 */
package privomex.zombieracore.managers.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.door.DoorTypes;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.ThrowableItemBase;
import privomex.zombieracore.managers.item.bases.equitable.items.EquitableItemBase;
import privomex.zombieracore.managers.item.bases.food.CannedFoodItemBase;
import privomex.zombieracore.managers.item.bases.food.FoodItemBase;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.AmmoTypes;
import privomex.zombieracore.managers.item.bases.gun.bullet.handlers.BulletShootHandler;
import privomex.zombieracore.managers.item.bases.gun.bullet.handlers.EnergyShootHandler;
import privomex.zombieracore.managers.item.bases.gun.bullet.handlers.FlameThrowerShootHandler;
import privomex.zombieracore.managers.item.bases.gun.bullet.handlers.GrenadeShootHandler;
import privomex.zombieracore.managers.item.bases.gun.bullet.handlers.NormalShootHandler;
import privomex.zombieracore.managers.item.bases.gun.bullet.handlers.ShotgunShootHandler;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.builtIn.admin.StructureSelector;
import privomex.zombieracore.managers.item.builtIn.ammo.AmmoBox;
import privomex.zombieracore.managers.item.builtIn.ammo.AmmoItem;
import privomex.zombieracore.managers.item.builtIn.building.Barricade;
import privomex.zombieracore.managers.item.builtIn.building.BuildHammer;
import privomex.zombieracore.managers.item.builtIn.door.keycards.Keycard;
import privomex.zombieracore.managers.item.builtIn.door.player.PlayerLock;
import privomex.zombieracore.managers.item.builtIn.eletric.Battery;
import privomex.zombieracore.managers.item.builtIn.eletric.Flashlight;
import privomex.zombieracore.managers.item.builtIn.eletric.Taser;
import privomex.zombieracore.managers.item.builtIn.medical.Adrenaline;
import privomex.zombieracore.managers.item.builtIn.medical.Antibiotics;
import privomex.zombieracore.managers.item.builtIn.medical.Bandage;
import privomex.zombieracore.managers.item.builtIn.medical.CleanRag;
import privomex.zombieracore.managers.item.builtIn.medical.DirtyRag;
import privomex.zombieracore.managers.item.builtIn.medical.HealInjection;
import privomex.zombieracore.managers.item.builtIn.medical.InfectionInjection;
import privomex.zombieracore.managers.item.builtIn.medical.Medkit;
import privomex.zombieracore.managers.item.builtIn.medical.Painkillers;
import privomex.zombieracore.managers.item.builtIn.medical.SpeedInjection;
import privomex.zombieracore.managers.item.builtIn.medical.Splint;
import privomex.zombieracore.managers.item.builtIn.misc.BarbedWire;
import privomex.zombieracore.managers.item.builtIn.misc.Blueprint;
import privomex.zombieracore.managers.item.builtIn.misc.BoozleBottle;
import privomex.zombieracore.managers.item.builtIn.misc.CanOpener;
import privomex.zombieracore.managers.item.builtIn.misc.EquipmentSettings;
import privomex.zombieracore.managers.item.builtIn.misc.GasCanister;
import privomex.zombieracore.managers.item.builtIn.misc.Lighter;
import privomex.zombieracore.managers.item.builtIn.misc.LuckyChestKey;
import privomex.zombieracore.managers.item.builtIn.misc.Sandbag;
import privomex.zombieracore.managers.item.builtIn.misc.Shield;
import privomex.zombieracore.managers.item.builtIn.misc.watercanteen.WaterCanteenEmpty;
import privomex.zombieracore.managers.item.builtIn.misc.watercanteen.WaterCanteenFilled;
import privomex.zombieracore.managers.item.builtIn.repairkits.RepairGunKit;
import privomex.zombieracore.managers.item.builtIn.repairkits.RepairMeleeKit;
import privomex.zombieracore.managers.item.builtIn.repairkits.SewingKit;
import privomex.zombieracore.managers.item.builtIn.throwable.Dynamite;
import privomex.zombieracore.managers.item.builtIn.throwable.FireCrackers;
import privomex.zombieracore.managers.item.builtIn.throwable.FlashBang;
import privomex.zombieracore.managers.item.builtIn.throwable.Grenade;
import privomex.zombieracore.managers.item.builtIn.throwable.InfectionBomb;
import privomex.zombieracore.managers.item.builtIn.throwable.Molotov;
import privomex.zombieracore.managers.item.builtIn.throwable.PipeBomb;
import privomex.zombieracore.managers.item.builtIn.throwable.SmokeGrenade;

public class ZEItemManager {

    /**
     * Item maps keyed by name, NBT id, door type or ammo type. They are public, so code outside
     * this class can fill them, and getAllItemBases reads eight of them, leaving out
     * cannedFoodItems and ammoTypesNBTIds.
     */
    public Map<String, ItemBase> usableItems = new HashMap<>();
    public Map<String, ItemBase> meleeWeapons = new HashMap<>();
    public Map<String, ItemBase> foodItems = new HashMap<>();
    public Map<String, CannedFoodItemBase> cannedFoodItems = new HashMap<>();
    public Map<String, ThrowableItemBase> throwableItems = new HashMap<>();
    public Map<Integer, ArmedGunItemBase> armedItems = new HashMap<>();
    public Map<Integer, EquitableItemBase> equipmentItems = new HashMap<>();
    public Map<DoorTypes, ItemBase> keycardItems = new HashMap<>();
    public Map<AmmoTypes, ItemBase> ammoTypesItems = new HashMap<>();
    public Map<Integer, ItemBase> ammoTypesNBTIds = new HashMap<>();
    public Map<AmmoTypes, BulletShootHandler> shootHandlerMap = new HashMap<>();
    /**
     * Lookup indexes that only updateMappedItemBases fills. A put with an existing key replaces
     * the earlier item, so when two items share a name or NBT id, the one later in getAllItemBases
     * order wins.
     */
    private Map<String, ItemBase> mappedItemBasesByName = new HashMap<>();
    private Map<Integer, ItemBase> mappedItemBasesByNbt = new HashMap<>();

    /**
     * The final log step lists only usableItems, so items kept only in other maps are not logged.
     * This method does not build the lookup indexes, so getItemBase and every handleItem overload
     * find nothing until updateMappedItemBases is called.
     */
    public void initialize() {
        registerMedicalItems();
        registerWaterItems();
        registerAdminItems();
        registerMiscItems();
        registerThrowableItems();
        registerElectricalItems();
        registerOtherItems();
        registerRepairKits();
        registerBuildingItems();
        registerAmmoSystem();

        logBuiltInItems();
    }

    /**
     * Each constructor result is discarded here, so any effect of creating these items comes from
     * their constructors. The same holds for the other register methods that only call new.
     */
    private void registerMedicalItems() {
        new Medkit();
        new Adrenaline();
        new Bandage();
        new Antibiotics();
        new CleanRag();
        new InfectionInjection();
        new DirtyRag();
        new HealInjection();
        new Painkillers();
        new SpeedInjection();
        new Splint();
        new EquipmentSettings();
    }

    private void registerWaterItems() {
        new WaterCanteenFilled();
        new WaterCanteenEmpty();
        new GasCanister();
    }

    private void registerAdminItems() {
        new StructureSelector();
    }

    private void registerMiscItems() {
        new BarbedWire();
        new Sandbag();
        new CanOpener();
    }

    private void registerThrowableItems() {
        new Grenade();
        new FlashBang();
        new InfectionBomb();
        new Molotov();
        new Dynamite();
        new SmokeGrenade();
        new FireCrackers();
        new PipeBomb();
        new BoozleBottle();
        new Lighter();
    }

    private void registerElectricalItems() {
        new Flashlight();
        new Battery();
        new Taser();
    }

    private void registerOtherItems() {
        new LuckyChestKey();
        new Shield();
        new PlayerLock();
    }

    private void registerRepairKits() {
        new RepairMeleeKit();
        new RepairGunKit();
        new SewingKit();
    }

    private void registerBuildingItems() {
        new Barricade();
        new BuildHammer();
    }

    /**
     * Ammo items, ammo boxes, shoot handlers and keycards are created last, after all the other
     * built-in items.
     */
    private void registerAmmoSystem() {
        loadAmmoTypes();
        loadShootHandlers();
        loadKeycards();
    }

    /**
     * Logs one line per key of usableItems; for example, three usable items give three "BuiltIn
     * item ... loaded" lines. Nothing is logged if the map is empty.
     */
    private void logBuiltInItems() {
        usableItems.forEach((key, value) ->
                ZombiEraCore.debugInfo(String.format("BuiltIn item %s loaded", key))
        );
    }

    /**
     * Each ammo type gets one AmmoItem with its display name, NBT id and directory name. Ammo
     * boxes are created afterwards with their own separate NBT ids.
     */
    private void loadAmmoTypes() {
        registerAmmoType(AmmoTypes.PISTOL, "Pistol Ammo", 4532001, "pistolammo");
        registerAmmoType(AmmoTypes.RIFLE, "Rifle Ammo", 4532002, "rifleammo");
        registerAmmoType(AmmoTypes.SHOTGUN, "Shotgun Ammo", 4532003, "shotgunammo");
        registerAmmoType(AmmoTypes.SNIPER, "Sniper Ammo", 4532004, "sniperammo");
        registerAmmoType(AmmoTypes.M82, "M82 Ammo", 4532005, "m82ammo");
        registerAmmoType(AmmoTypes.GRENADE, "Grenade Projectile", 4532006, "grenadeprojectileammo");
        registerAmmoType(AmmoTypes.ENERGY, "Energy Ammo", 4532007, "energyammo");

        registerAmmoBoxes();
    }

    /**
     * put replaces any item already stored for the same type, so calling this twice for one type
     * keeps only the second AmmoItem.
     */
    private void registerAmmoType(AmmoTypes type, String name, int nbtId, String dirName) {
        ammoTypesItems.put(type, new AmmoItem(type, name, nbtId, dirName, 1));
    }

    private void registerAmmoBoxes() {
        new AmmoBox(6, AmmoTypes.GRENADE, "Grenade Projectile Ammo Box", 9999006);
        new AmmoBox(5, AmmoTypes.M82, "M82 Ammo Box", 9999005);
        new AmmoBox(15, AmmoTypes.PISTOL, "Pistol Ammo Box", 9999001);
        new AmmoBox(25, AmmoTypes.RIFLE, "Rifle Ammo Box", 9999002);
        new AmmoBox(16, AmmoTypes.SHOTGUN, "Shotgun Ammo Box", 9999003);
        new AmmoBox(12, AmmoTypes.SNIPER, "Sniper Ammo Box", 9999004);
        new AmmoBox(7, AmmoTypes.ENERGY, "Energy Ammo Box", 9999007);
    }

    /**
     * One NormalShootHandler instance is shared by pistol, M82, rifle and sniper ammo, so any
     * state it keeps is common to all four. FLAMETHROWER gets a handler here, although
     * loadAmmoTypes creates no ammo item for it.
     */
    private void loadShootHandlers() {
        BulletShootHandler normalShootHandler = new NormalShootHandler();
        shootHandlerMap.put(AmmoTypes.PISTOL, normalShootHandler);
        shootHandlerMap.put(AmmoTypes.M82, normalShootHandler);
        shootHandlerMap.put(AmmoTypes.RIFLE, normalShootHandler);
        shootHandlerMap.put(AmmoTypes.SNIPER, normalShootHandler);
        shootHandlerMap.put(AmmoTypes.SHOTGUN, new ShotgunShootHandler());
        shootHandlerMap.put(AmmoTypes.FLAMETHROWER, new FlameThrowerShootHandler());
        shootHandlerMap.put(AmmoTypes.GRENADE, new GrenadeShootHandler());
        shootHandlerMap.put(AmmoTypes.ENERGY, new EnergyShootHandler());
    }

    /**
     * Returns null for a type with no entry, which includes every type after clearAll until
     * initialize runs again.
     */
    public BulletShootHandler getShootHandler(AmmoTypes type) {
        return shootHandlerMap.get(type);
    }

    /**
     * Each keycard is stored under the door type it is built with; for example, the card with NBT
     * id 2300022 is stored under BLUE.
     */
    private void loadKeycards() {
        keycardItems.put(DoorTypes.GREEN, new Keycard(2300021, "KeyCard Green", DoorTypes.GREEN));
        keycardItems.put(DoorTypes.BLUE, new Keycard(2300022,"KeyCard Blue", DoorTypes.BLUE));
        keycardItems.put(DoorTypes.RED, new Keycard(2300023,"KeyCard Red", DoorTypes.RED));
    }

    /**
     * The Blueprint is created and not kept here. The three row strings and the
     * character-to-ingredient map go to its constructor unchanged.
     */
    public void addBlueprint(String recipeName, String bpName, String row1, String row2, String row3, Map<Character, String> itemIngredients) {
        new Blueprint(recipeName, bpName, row1, row2, row3, itemIngredients);
    }

    /**
     * Rebuilds both indexes from scratch. Clearing first drops entries for items that are no
     * longer in any map.
     */
    public void updateMappedItemBases() {
        // Limpar os mapas antes de preenchê-los novamente
        mappedItemBasesByName.clear();
        mappedItemBasesByNbt.clear();

        // Obter todas as ItemBases do manager
        List<ItemBase> allItems = getAllItemBases();

        // Preencher os mapas com base nos itens que possuem nome não nulo
        for (ItemBase item : allItems) {
            // Items with a null directory name are skipped completely, so they get no NBT entry
            // either, even if they have an NBT id.
            if (item != null && item.getDirName() != null) {
                mapItemByType(item);
            }
        }
    }

    /**
     * The gun test comes first, so an object that is both a gun and canned food is indexed as a
     * gun.
     */
    private void mapItemByType(ItemBase item) {
        if (item instanceof ArmedGunItemBase) {
            mapGunItem((ArmedGunItemBase) item);
        } else if (item instanceof CannedFoodItemBase) {
            mapCannedFoodItem((CannedFoodItemBase) item);
        } else {
            mapStandardItem(item);
        }
    }

    /**
     * The gun is indexed under three NBT ids (its id, zoom id and sprint id), so an item carrying
     * any of them resolves to the same ArmedGunItemBase, while its name is indexed once.
     */
    private void mapGunItem(ArmedGunItemBase gun) {
        mappedItemBasesByNbt.put(gun.id, gun);
        mappedItemBasesByNbt.put(gun.nbtZoomId, gun);
        mappedItemBasesByNbt.put(gun.sprintNbtId, gun);
        mappedItemBasesByName.put(gun.getDirName(), gun);
    }

    /**
     * Canned food is indexed under both its closed and opened NBT ids and both names, so either
     * state finds the same object. getAllItemBases does not read cannedFoodItems, so this branch
     * is reached only for canned food that is also held in one of the collected maps.
     */
    private void mapCannedFoodItem(CannedFoodItemBase food) {
        mappedItemBasesByNbt.put(food.nbtClosed, food);
        mappedItemBasesByNbt.put(food.nbtOpened, food);
        mappedItemBasesByName.put(food.dirName, food);
        mappedItemBasesByName.put(food.dirNameClosed, food);
    }

    private void mapStandardItem(ItemBase item) {
        mappedItemBasesByName.put(item.getDirName(), item);
        mappedItemBasesByNbt.put(item.getNBTTag(), item);
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter what getItemBase finds.
     */
    public Map<String, ItemBase> getMappedItemBasesByName() {
        return mappedItemBasesByName;
    }

    public Map<Integer, ItemBase> getMappedItemBasesByNBT() {
        return mappedItemBasesByNbt;
    }

    /**
     * Returns null for an unknown name, or for any name before updateMappedItemBases has run.
     */
    public ItemBase getItemBase(String name) {
        return mappedItemBasesByName.get(name);
    }

    public ItemBase getItemBase(Integer nbtId) {
        return mappedItemBasesByNbt.get(nbtId);
    }

    /**
     * Gathers the values of eight maps in a fixed order. The LinkedHashSet drops repeated objects
     * by equals while keeping first-seen order; for example, an item held in both usableItems and
     * foodItems appears once, at its usableItems position.
     */
    public List<ItemBase> getAllItemBases() {
        List<ItemBase> allItems = new ArrayList<>();
        allItems.addAll(usableItems.values());
        allItems.addAll(meleeWeapons.values());
        allItems.addAll(foodItems.values());
        allItems.addAll(throwableItems.values());
        allItems.addAll(equipmentItems.values());
        allItems.addAll(ammoTypesItems.values());
        allItems.addAll(armedItems.values());
        allItems.addAll(keycardItems.values());
        return new ArrayList<>(new LinkedHashSet<>(allItems));
    }

    /**
     * Passes the collision location to the item only when the NBT id maps to a ThrowableItemBase.
     * Any other item or an unknown id does nothing.
     */
    public void handleItem(Location location, Integer nbtId) {

        ItemBase itemBase = getItemBase(nbtId);

        if (itemBase == null) return;

        if (itemBase instanceof ThrowableItemBase throwableItem) {
            throwableItem.onCollisionHandle(location);
        }

    }

    /**
     * Canned food is skipped here even when it is a UsableItemBase, so it reacts only through the
     * consume overload. Unknown ids and items that are not usable do nothing.
     */
    public void handleItem(Integer nbtId, PlayerInteractEvent event) {

        ItemBase itemBase = getItemBase(nbtId);

        if (itemBase == null) return;

        if (itemBase instanceof UsableItemBase usable && !(usable instanceof CannedFoodItemBase)) {
            usable.playerItemUseByEvent(event);
        }

    }

    /**
     * FoodItemBase is tested first, so an object that is both kinds goes through that branch only.
     * An unknown id or any other item type does nothing.
     */
    public void handleItem(Integer nbtId, PlayerItemConsumeEvent event) {

        ItemBase itemBase = getItemBase(nbtId);

        if (itemBase == null) return;

        if (itemBase instanceof FoodItemBase food) {
            food.playerItemUseByEvent(event);
        } else if (itemBase instanceof CannedFoodItemBase cannedFood) {
            cannedFood.playerItemUseByEvent(event);
        }

    }

    /**
     * Leaves the manager empty, shoot handlers included. initialize and updateMappedItemBases must
     * run again before lookups, getShootHandler or handleItem give results.
     */
    public void clearAll() {
        usableItems.clear();
        meleeWeapons.clear();
        foodItems.clear();
        cannedFoodItems.clear();
        throwableItems.clear();
        armedItems.clear();
        equipmentItems.clear();
        ammoTypesItems.clear();
        ammoTypesNBTIds.clear();
        shootHandlerMap.clear();
        keycardItems.clear();
        mappedItemBasesByName.clear();
        mappedItemBasesByNbt.clear();
    }

}
