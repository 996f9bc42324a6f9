// Stand-in for Minecraft's LocalPlayer: the client side of the one integrated player, on a client level.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(new Level(true));
        this.serverPlayer = serverPlayer;
        Minecraft.getInstance().player = this;
    }

    /** Closes the menu on both sides and the screen. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        // Minecraft sends the server a packet instead.
        serverPlayer.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
