// Stand-in for AE2's InitScreens: registers a menu's screen factory with the style read (and checked) at once.
package appeng.init.client;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.AEBaseMenu;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class InitScreens {
    private InitScreens() {
    }

    public static <M extends AEBaseMenu, U extends AEBaseScreen<M>> void register(RegisterMenuScreensEvent event,
            MenuType<M> type, StyledScreenFactory<M, U> factory, String stylePath) {
        ScreenStyle style = ScreenStyle.load(stylePath);
        event.<M, U>register(type, (menu, playerInventory, title) -> factory.create(menu, playerInventory, title, style));
    }

    public interface StyledScreenFactory<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory playerInventory, Component title, ScreenStyle style);
    }
}
