package privomex.zombieracore;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInPlayer;

class ScratchI8Test {
    @Test
    void explore(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        StandInPlayer p = f.join("Steve", true);
        System.out.println("XX loc " + p.getLocation() + " gm " + p.getGameMode());
        for (int x = -40; x <= 40; x += 10) System.out.println("XX h " + x + " " + f.world.getHighestBlockYAt(x, 0) + " " + f.world.getHighestBlockYAt(0, x));
        System.out.println("XX time " + ZombiEraCore.getRealTimeManager().getCurrentArcadeTimeString() + " " + f.world.getTime());
        p.removePassenger(p.getPassenger()); p.teleport(new org.bukkit.Location(f.world, 0.5, f.world.getHighestBlockYAt(0, 0) + 1, 0.5));
        System.out.println("XX after tp " + p.getLocation()); f.server.tick(400);
        System.out.println("XX ents " + f.world.getEntities());
        System.out.println("XX per " + ZombiEraCore.getEntityManager().perPlayerEntities);
        System.out.println("XX msgs " + p.messages);
        System.out.println("XX shown " + f.world.getShown().size());
        f.stop();
    }
}
