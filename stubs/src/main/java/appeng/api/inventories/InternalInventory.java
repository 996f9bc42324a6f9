// Stand-in for AE2's InternalInventory: item slots, here holding one item each.
package appeng.api.inventories;

import net.minecraft.world.item.ItemStack;

public interface InternalInventory {
    int size();

    ItemStack getStackInSlot(int slot);

    void setItemDirect(int slot, ItemStack stack);

    boolean isItemValid(int slot, ItemStack stack);

    /** Puts the items, one per slot, into the empty slots that take them; returns what is left. */
    default ItemStack addItems(ItemStack stack) {
        for (int i = 0; i < size() && !stack.isEmpty(); i++) {
            if (getStackInSlot(i).isEmpty() && isItemValid(i, stack)) {
                setItemDirect(i, stack.copyWithCount(1));
                stack = stack.copyWithCount(stack.getCount() - 1);
            }
        }
        return stack;
    }

    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = getStackInSlot(slot);
        int taken = Math.max(0, Math.min(amount, stack.getCount()));
        if (!simulate && taken > 0) {
            setItemDirect(slot, stack.copyWithCount(stack.getCount() - taken));
        }
        return stack.copyWithCount(taken);
    }
}
