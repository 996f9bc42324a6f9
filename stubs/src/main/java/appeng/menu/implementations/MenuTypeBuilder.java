// Stand-in for AE2's MenuTypeBuilder: a menu type whose menus are built for a host of the given interface.
package appeng.menu.implementations;

import appeng.menu.AEBaseMenu;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public final class MenuTypeBuilder<M extends AEBaseMenu, I> {
    private final MenuFactory<M, I> factory;
    private final Class<I> hostInterface;
    private Function<I, Component> menuTitle;

    private MenuTypeBuilder(MenuFactory<M, I> factory, Class<I> hostInterface) {
        this.factory = factory;
        this.hostInterface = hostInterface;
    }

    public static <C extends AEBaseMenu, I> MenuTypeBuilder<C, I> create(MenuFactory<C, I> factory, Class<I> hostInterface) {
        return new MenuTypeBuilder<>(factory, hostInterface);
    }

    public MenuTypeBuilder<M, I> withMenuTitle(Function<I, Component> menuTitle) {
        this.menuTitle = menuTitle;
        return this;
    }

    public MenuType<M> buildUnregistered(ResourceLocation id) {
        // The host object passes straight to the factory; AE2's client side instead finds the host
        // from a locator sent when the menu opens.
        return new MenuType<>((containerId, inventory, host) -> factory.create(containerId, inventory, hostInterface.cast(host)),
                host -> menuTitle.apply(hostInterface.cast(host)));
    }

    public interface MenuFactory<C, I> {
        C create(int containerId, Inventory playerInventory, I host);
    }
}
