// Stand-in for Minecraft's ServerPlayer: the server side of the one integrated player; it is paired with the
// LocalPlayer it creates.
package net.minecraft.server.level;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class ServerPlayer extends Player {
    public final LocalPlayer localPlayer;
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
        this.localPlayer = new LocalPlayer(this);
    }

    /** Opens the menu here and, with the same id and host, on the client, which shows the screen registered for it. */
    public <T extends AbstractContainerMenu> void openMenu(MenuType<T> type, Object host) {
        // Minecraft wraps this id back to 1 after 100; here it grows without bound.
        int id = ++containerCounter;
        containerMenu = type.create(id, getInventory(), host);
        T clientMenu = type.create(id, localPlayer.getInventory(), host);
        localPlayer.containerMenu = clientMenu;
        MenuScreens.create(type, clientMenu, localPlayer.getInventory(), type.getTitle(host));
    }
}
