// Stand-in for Minecraft's ServerLevel: the overworld of the stand-in server. Chunks are never unloaded,
// so setChunkForced only records the flag.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel() {
        super(false);
    }

    public BlockPos getSharedSpawnPos() {
        // Fixed here; Minecraft reads the spawn from the level data.
        return new BlockPos(0, 64, 0);
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public boolean setChunkForced(int chunkX, int chunkZ, boolean add) {
        long key = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
        return add ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** One server tick: the game time advances. */
    public void tick() {
        gameTime++;
    }
}
