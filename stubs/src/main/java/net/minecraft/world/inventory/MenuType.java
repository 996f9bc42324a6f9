// Stand-in for Minecraft's MenuType: builds its menu for a player inventory and host, and names its title.
package net.minecraft.world.inventory;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final Factory<T> factory;
    private final Function<Object, Component> title;

    public MenuType(Factory<T> factory, Function<Object, Component> title) {
        this.factory = factory;
        this.title = title;
    }

    public T create(int containerId, Inventory inventory, Object host) {
        return factory.create(containerId, inventory, host);
    }

    public Component getTitle(Object host) {
        return title.apply(host);
    }

    public interface Factory<T> {
        T create(int containerId, Inventory inventory, Object host);
    }
}
