// Stand-in for MEGA's BulkCellInventory: one item type, any amount, in units of its chain's smallest variant; the
// filter is read when built, the rest live from the stack.
package gripe._90.megacells.item.cell;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import gripe._90.megacells.definition.MEGAComponents;
import gripe._90.megacells.definition.MEGAItems;
import gripe._90.megacells.misc.CompressionChain;
import gripe._90.megacells.misc.CompressionService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class BulkCellInventory implements StorageCell {
    private final BulkCellItem cell;
    private final ItemStack stack;
    @Nullable
    private final ISaveProvider container;
    @Nullable
    private final AEItemKey filter;

    public BulkCellInventory(BulkCellItem cell, ItemStack stack, @Nullable ISaveProvider container) {
        this.cell = cell;
        this.stack = stack;
        this.container = container;
        this.filter = cell.getConfigInventory(stack).getKey(0) instanceof AEItemKey key ? key : null;
    }

    @Nullable
    private AEItemKey stored() {
        return stack.get(MEGAComponents.BULK_CELL_ITEM) instanceof AEItemKey key ? key : null;
    }

    private BigInteger units() {
        return stack.getOrDefault(MEGAComponents.BULK_CELL_UNIT_COUNT, BigInteger.ZERO);
    }

    private boolean hasCard() {
        return cell.getUpgrades(stack).isInstalled(MEGAItems.COMPRESSION_CARD);
    }

    /** The keys this cell shows: with a card its chain from the cutoff variant down, else its stored item. */
    private List<AEItemKey> shownVariants(AEItemKey stored, CompressionChain chain) {
        if (!hasCard() || chain.isEmpty()) {
            return List.of(stored);
        }
        int top = chain.size() - 1;
        int cutoff = stack.getOrDefault(MEGAComponents.BULK_CELL_COMPRESSION_CUTOFF, top);
        var variants = new ArrayList<AEItemKey>();
        for (int i = cutoff < 0 ? top : Math.min(cutoff, top); i >= 0; i--) {
            variants.add(AEItemKey.of(chain.getItem(i)));
        }
        return variants;
    }

    private void setUnits(BigInteger units, @Nullable AEItemKey stored) {
        boolean empty = units.signum() <= 0;
        stack.set(MEGAComponents.BULK_CELL_UNIT_COUNT, empty ? null : units);
        stack.set(MEGAComponents.BULK_CELL_ITEM, empty ? null : stored);
        if (container != null) {
            container.saveChanges();
        }
    }

    private static long clamp(BigInteger value) {
        return value.min(BigInteger.valueOf(Long.MAX_VALUE)).longValue();
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (amount <= 0 || filter == null || !(what instanceof AEItemKey key)) {
            return 0;
        }
        AEItemKey stored = stored();
        CompressionChain chain = CompressionService.getChain(filter);
        boolean mismatched = stored != null && !stored.equals(filter) && !chain.containsVariant(stored);
        if (mismatched || !key.equals(filter) && !(hasCard() && chain.containsVariant(key))) {
            return 0;
        }
        if (mode == Actionable.MODULATE) {
            setUnits(units().add(BigInteger.valueOf(amount).multiply(chain.unitFactor(key))), filter);
        }
        return amount;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        AEItemKey stored = stored();
        CompressionChain chain = CompressionService.getChain(stored);
        if (amount <= 0 || stored == null || !(what instanceof AEItemKey key)
                || !shownVariants(stored, chain).contains(key)) {
            return 0;
        }
        BigInteger factor = chain.unitFactor(key);
        long extracted = clamp(units().divide(factor).min(BigInteger.valueOf(amount)));
        if (extracted > 0 && mode == Actionable.MODULATE) {
            setUnits(units().subtract(factor.multiply(BigInteger.valueOf(extracted))), stored);
        }
        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        AEItemKey stored = stored();
        if (stored == null) {
            return;
        }
        CompressionChain chain = CompressionService.getChain(stored);
        BigInteger units = units();
        for (AEItemKey variant : shownVariants(stored, chain)) {
            BigInteger[] split = units.divideAndRemainder(chain.unitFactor(variant));
            if (split[0].signum() > 0) {
                out.add(variant, clamp(split[0]));
            }
            units = split[1];
        }
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        AEItemKey stored = stored();
        return what.equals(filter) || what.equals(stored) || what instanceof AEItemKey key && hasCard()
                && CompressionService.getChain(stored != null ? stored : filter).containsVariant(key);
    }

    @Override
    public boolean canFitInsideCell() {
        return filter == null && stored() == null;
    }

    @Override
    public Component getDescription() {
        return stack.getHoverName();
    }
}
