/*
 * Defines one melee weapon type: it holds the weapon's stats and registers itself in the item
 * manager's melee weapon table as soon as it is constructed. It builds its item as an unbreakable
 * iron axe carrying attack modifiers, lore and custom model data equal to its id. Held-item events
 * start or stop a repeating effect task through ZEMeleeManager, and that task and hit events are
 * passed to each upgrade handler in list order.
 */
package privomex.zombieracore.managers.item.bases.melee;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.stats.BonusStats;
import privomex.zombieracore.managers.item.stats.ZEBonusStats;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class MeleeItemBase extends UsableItemBase {


    public String name;
    public String dirName;
    public Integer id;
    public Double attackDamage;
    public Integer maxDurability;
    public ItemStack thisItem = null;
    public String rarity;
    public Integer dropWeight;
    public Double attackSpeed;
    /**
     * Iterated in list order for both effects and hits; an empty list means the weapon has no
     * upgrade behavior.
     */
    public List<MeleeUpgradeHandler> meleeHandlers;
    public BonusStats bonusStats;


    public MeleeItemBase(String itemGiveId, String name, Integer id, Double attackDamage, Integer maxDurability, String rarity, Integer dropWeight, Double attackSpeed, List<MeleeUpgradeHandler> meleeHandlers, BonusStats bonusStats) {
        super(name, id, rarity, dropWeight, itemGiveId);
        this.name = name;
        this.id = id;
        this.attackDamage = attackDamage;
        this.maxDurability = maxDurability;
        this.rarity = rarity;
        this.dropWeight = dropWeight;
        this.dirName = itemGiveId;
        this.attackSpeed = attackSpeed;
        this.meleeHandlers = meleeHandlers;
        this.bonusStats = bonusStats;

        // Registration happens inside the constructor, so creating the object is enough to make it
        // findable under itemGiveId.
        ZombiEraCore.getItemManager().meleeWeapons.put(itemGiveId,this);
    }

    @Override
    public void handlePlayerItemHeldEvent(Player player, Boolean swapIn, ItemStack item) {
        // swapIn is a Boolean unboxed here, so a null value throws.
        if (swapIn) {
            ZEMeleeManager.startMeleeEffect(player,this);
        }
        else {
            ZEMeleeManager.stopMeleeEffect(player,this);
        }
    }


    /**
     * Called by the ZEMeleeManager task every 15 ticks while the item stays in the main hand.
     */
    public void playMeleeEffects(Player player) {
        for (MeleeUpgradeHandler handler : meleeHandlers) {
            handler.playEffects(player); // Call method from the handler
        }
    }

    public void playerHitsEntity(Player player, Entity entity) {
        for (MeleeUpgradeHandler handler : meleeHandlers) {
            handler.applyEntityHit(player,entity);
        }
    }

    @Override
    public String getRarity() {
        return rarity;
    }

    @Override
    public Integer getDropWeight() {
        return dropWeight;
    }

    @Override
    public String getDirName() {
        return dirName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Integer getNBTTag() {
        return id;
    }

    @Override
    public ItemStack getItem() {
        ItemStack itemStack = createItem();
        // Durability is rolled between a third of the maximum and the maximum; integer division
        // means maxDurability 100 gives a lower bound of 33.
        ItemUtils.setDurability(itemStack, MiscUtils.generateBetweenNumbers(maxDurability / 3, maxDurability));
        // Bonus stats are applied after durability, using the same colored name as the display
        // name.
        ZEBonusStats.setBonusStats(itemStack,bonusStats,displayName());
        return itemStack;
    }

    public String displayName() {
       // The rarity color from the rarity manager is put in front of the name.
       return String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), name);
    }
    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.IRON_AXE);
        ItemMeta itemMeta = item.getItemMeta();
        // Clears the iron axe's default attribute modifiers so only the two added below apply.
        itemMeta.setAttributeModifiers(null);

        // ADD_NUMBER adds the value to the wielder's attribute, e.g. attackDamage 6.0 adds 6 to
        // generic attack damage.
        AttributeModifier attackSpeedModifier = new AttributeModifier("generic.attack_speed", attackSpeed, AttributeModifier.Operation.ADD_NUMBER);
        itemMeta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, attackSpeedModifier);

        AttributeModifier attackDamageModifier = new AttributeModifier("generic.attack_damage", attackDamage, AttributeModifier.Operation.ADD_NUMBER);
        itemMeta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, attackDamageModifier);

        itemMeta.setDisplayName(displayName());
        itemMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        // Unbreakable turns off vanilla wear; the durability players see is the lore line and the
        // ItemUtils value, and both flags hide the vanilla tooltips.
        itemMeta.setUnbreakable(true);

        List<String> lore = ItemUtils.getItemLore();
        // The lore starts at full durability; getItem then passes the stack to
        // ItemUtils.setDurability with a random value.
        lore.add(ItemUtils.generateDurability(maxDurability, maxDurability));
        lore.add(ChatColor.WHITE + "Attack-damage: <" + attackDamage + ">");
        lore.add(ChatColor.WHITE + "Attack-speed:  <" + attackSpeed + ">");
        itemMeta.setLore(lore);
        // ZEMeleeManager compares this model data with the base's id to tell whether the weapon is
        // still in hand.
        itemMeta.setCustomModelData(id);
        item.setItemMeta(itemMeta);
        return item;
    }
}
