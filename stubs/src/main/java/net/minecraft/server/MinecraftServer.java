// Stand-in for Minecraft's MinecraftServer: one overworld on a world folder; each tick advances the game time
// and posts ServerTickEvent.Post on NeoForge.EVENT_BUS until halt() is called.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldFolder;
    private final ServerLevel overworld = new ServerLevel();
    private boolean running = true;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * waitForShutdown is ignored; Minecraft's halt(true) also waits for the server thread.
     */
    public void halt(boolean waitForShutdown) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void tickServer() {
        overworld.tick();
        // Unlike NeoForge, no ServerTickEvent.Pre is posted before the tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
