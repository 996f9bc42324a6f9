// Stand-in for MEGA's BulkCellItem: its filter and its one card slot are views over components of its stack.
package gripe._90.megacells.item.cell;

import appeng.api.stacks.GenericStack;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.util.ConfigInventory;

import gripe._90.megacells.definition.MEGAItems;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class BulkCellItem extends Item {
    private static final DataComponentType<GenericStack> CONFIG = new DataComponentType<>("ae2:config_inv");
    private static final DataComponentType<Item> UPGRADES = new DataComponentType<>("ae2:upgrades");

    public ConfigInventory getConfigInventory(ItemStack stack) {
        return new ConfigInventory(stack, CONFIG);
    }

    public IUpgradeInventory getUpgrades(ItemStack stack) {
        return new IUpgradeInventory() {
            @Override
            public int size() {
                return 1;
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                Item card = stack.get(UPGRADES);
                return card == null ? ItemStack.EMPTY : new ItemStack(card);
            }

            @Override
            public void setItemDirect(int slot, ItemStack card) {
                stack.set(UPGRADES, card.isEmpty() ? null : card.getItem());
            }

            @Override
            public boolean isItemValid(int slot, ItemStack card) {
                return card.is(MEGAItems.COMPRESSION_CARD.asItem());
            }
        };
    }
}
