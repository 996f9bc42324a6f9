// Stand-in for AE2's BasicCellInventory of the 64k item cell: up to 63 item types, 524,288 items, on its stack.
package appeng.me.cells;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.core.definitions.AEItems;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class BasicCellInventory implements StorageCell {
    private static final DataComponentType<Map<AEKey, Long>> CONTENTS = new DataComponentType<>("ae2:storage_cell_inv");
    private static final int MAX_TYPES = 63;
    private static final long MAX_ITEMS = 524_288;

    private final ItemStack stack;
    @Nullable
    private final ISaveProvider container;

    private BasicCellInventory(ItemStack stack, @Nullable ISaveProvider container) {
        this.stack = stack;
        this.container = container;
    }

    @Nullable
    public static BasicCellInventory createInventory(ItemStack stack, @Nullable ISaveProvider container) {
        // Only the 64k item cell gets an inventory in this stub; AE2 builds one for any basic cell
        // item.
        return stack.is(AEItems.ITEM_CELL_64K.asItem()) ? new BasicCellInventory(stack, container) : null;
    }

    private Map<AEKey, Long> contents() {
        return stack.getOrDefault(CONTENTS, Map.of());
    }

    private void add(AEKey what, long amount) {
        var contents = new LinkedHashMap<>(contents());
        contents.merge(what, amount, Long::sum);
        contents.remove(what, 0L);
        stack.set(CONTENTS, Collections.unmodifiableMap(contents));
        if (container != null) {
            container.saveChanges();
        }
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        var contents = contents();
        if (!(what instanceof AEItemKey) || !contents.containsKey(what) && contents.size() >= MAX_TYPES) {
            return 0;
        }
        long used = contents.values().stream().mapToLong(Long::longValue).sum();
        // Capacity here counts items alone; AE2 also charges each stored type a share of the
        // cell's bytes, so a cell holding many types has room for fewer items there.
        long inserted = Math.max(0, Math.min(amount, MAX_ITEMS - used));
        if (inserted > 0 && mode == Actionable.MODULATE) {
            add(what, inserted);
        }
        return inserted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long stored = contents().getOrDefault(what, 0L);
        long extracted = Math.max(0, Math.min(amount, stored));
        if (extracted > 0 && mode == Actionable.MODULATE) {
            add(what, -extracted);
        }
        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        contents().forEach(out::add);
    }

    @Override
    public boolean canFitInsideCell() {
        return contents().isEmpty();
    }

    @Override
    public Component getDescription() {
        return stack.getHoverName();
    }
}
