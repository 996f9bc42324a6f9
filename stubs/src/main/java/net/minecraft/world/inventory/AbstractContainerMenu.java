// Stand-in for Minecraft's AbstractContainerMenu: a menu with its container id.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        // menuType is dropped here; Minecraft keeps it for getType.
        this.containerId = containerId;
    }

    public void removed(Player player) {
    }
}
