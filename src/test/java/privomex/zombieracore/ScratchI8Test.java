package privomex.zombieracore;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import privomex.zombieracore.managers.props.data.PropData;
import standin.StandInPlayer;

class ScratchI8Test {
    @Test
    void explore(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 20);
        StandInPlayer p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        p.performCommand("zevent trigger SUPPLY_DROP");
        System.out.println("XX msgs " + p.messages);
        System.out.println("XX sounds " + p.sounds);
        for (int t = 0; t < 50; t++) {
            f.server.tick(100);
            StringBuilder sb = new StringBuilder("XX t=" + (t * 100 + 100));
            for (PropData pd : ZombiEraCore.getPropManager().propDataNotSaved) sb.append(" | ").append(pd.getPropName()).append("/").append(pd.getLastPropItemDirname()).append(" ").append(pd.getLocation().getX()).append(",").append(pd.getLocation().getY()).append(" sp=").append(pd.isSpawned());
            System.out.println(sb);
        }
        f.stop();
    }
}
