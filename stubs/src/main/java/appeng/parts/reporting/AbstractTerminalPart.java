// Stand-in for AE2's AbstractTerminalPart: a part showing its grid's storage; right-clicking opens its menu.
package appeng.parts.reporting;

import appeng.api.parts.IPartItem;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.MEStorage;
import appeng.core.AppEng;
import appeng.parts.AEBasePart;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractTerminalPart extends AEBasePart implements ITerminalHost {
    protected static final ResourceLocation MODEL_BASE = AppEng.makeId("part/display_base");
    protected static final ResourceLocation MODEL_STATUS_OFF = AppEng.makeId("part/display_status_off");
    protected static final ResourceLocation MODEL_STATUS_ON = AppEng.makeId("part/display_status_on");

    public AbstractTerminalPart(IPartItem<?> partItem) {
        super(partItem);
    }

    public abstract MenuType<?> getMenuType(Player player);

    /** The grid's storage; an empty one while the part has no grid. */
    @Override
    public MEStorage getInventory() {
        var grid = getGridNode().getGrid();
        return grid != null ? grid.getStorageService().getInventory() : () -> Component.literal("");
    }

    @Override
    public ItemStack getMainMenuIcon() {
        return new ItemStack(getPartItem());
    }

    /** The host's right-click: a server player opens the menu on both sides. */
    public boolean onUseWithoutItem(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(getMenuType(player), this);
        }
        return true;
    }
}
