// Stand-in for Minecraft's Player: a UUID, its level, the open menu, and the chat messages it was sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps sent chat in messages and ignores actionBar; closeContainer leaves no menu open, where
 * Minecraft falls back to the inventory menu.
 */
public class Player {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        LOGGER.info("[chat] {}", message.getString());
        messages.add(message);
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }
}
