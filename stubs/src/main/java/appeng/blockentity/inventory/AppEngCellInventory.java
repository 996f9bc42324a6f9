// Stand-in for AE2's AppEngCellInventory: slots that take one storage cell each and report every change.
package appeng.blockentity.inventory;

import appeng.api.inventories.InternalInventory;
import appeng.api.storage.StorageCells;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class AppEngCellInventory implements InternalInventory {
    private final ItemStack[] stacks;
    private final Runnable onChange;

    public AppEngCellInventory(int size, Runnable onChange) {
        this.stacks = new ItemStack[size];
        this.onChange = onChange;
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int size() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public void setItemDirect(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onChange.run();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return StorageCells.getCellInventory(stack, null) != null;
    }
}
