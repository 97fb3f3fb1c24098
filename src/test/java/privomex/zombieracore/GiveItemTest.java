/*
 * Checks the zgive command: the op-flagged player gives Steve a bandage, which must appear as a
 * stack with the bandage's model data, and an unknown key sends the giver a message containing
 * "not found".
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class GiveItemTest {

    @Test
    void anOpGivesABandageAndIsToldOfAnUnknownItem(@TempDir Path dir) {
        ZombiEraFixture fixture = new ZombiEraFixture(dir.toFile());
        StandInPlayer admin = fixture.join("Alex", true);
        StandInPlayer steve = fixture.join("Steve", false);

        admin.performCommand("zgive Steve bandage");
        int bandage = ZombiEraCore.getItemManager().getItemBase("bandage").getNBTTag();
        // Empty slots come back as null and are filtered out before any item meta is read.
        assertTrue(Arrays.stream(steve.getInventory().getContents()).filter(Objects::nonNull)
                .anyMatch(i -> i.hasItemMeta() && i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() == bandage));

        admin.performCommand("zgive Steve nosuchitem");
        // Only the giver's newest message is checked, because earlier ones may come from joining
        // or from the first give.
        assertTrue(admin.messages.get(admin.messages.size() - 1).contains("not found"));
        fixture.stop();
    }
}
