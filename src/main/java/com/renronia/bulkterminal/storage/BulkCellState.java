/*
 * Static readers and predicates that classify a bulk cell stack from three values: the filter key
 * in config slot 0, the stored item component and the unit count component. From these they decide
 * whether a cell is empty and markable, marked but empty, or holding items. They also decide
 * whether a cell takes a given item, either directly or, with a compression card installed,
 * through its compression chain. Cutoff and chain helpers take their limits from the chain of the
 * stored item, or of the filter when nothing is stored. BulkCellMarker passes these methods as its
 * search predicates.
 */
package com.renronia.bulkterminal.storage;

import appeng.api.stacks.AEItemKey;

import gripe._90.megacells.definition.MEGAComponents;
import gripe._90.megacells.definition.MEGAItems;
import gripe._90.megacells.item.cell.BulkCellItem;
import gripe._90.megacells.misc.CompressionChain;
import gripe._90.megacells.misc.CompressionService;

import java.math.BigInteger;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * 大宗盘状态判定：基于 {@link BulkCellItem} 的标记（filter）、存储物（stored）与数量。
 *
 * <p>状态定义：</p>
 * <ul>
 *   <li>空盘（无 filter、无 stored、数量不大于 0）：可标记。</li>
 *   <li>标记盘（有 filter，无存储内容）：可清除标记。</li>
 *   <li>存储盘（有 stored 且数量大于 0）。</li>
 * </ul>
 */
public final class BulkCellState {
    private BulkCellState() {}

    // ==================== 基础读取 ====================

    /**
     * 标记的物品。未标记或不是大宗盘时返回 null。
     */
    @Nullable
    public static AEItemKey filter(ItemStack stack) {
        if (stack.getItem() instanceof BulkCellItem cellItem) {
            var key = cellItem.getConfigInventory(stack).getKey(0);
            // A filter key that is not an item counts as no mark.
            return key instanceof AEItemKey item ? item : null;
        }
        return null;
    }

    /**
     * 实际存入的物品，没有时返回 null。
     */
    @Nullable
    public static AEItemKey stored(ItemStack stack) {
        var key = stack.get(MEGAComponents.BULK_CELL_ITEM);
        // If the component is missing, get returns null, so the result is null.
        return key instanceof AEItemKey item ? item : null;
    }

    @Nullable
    public static AEItemKey determining(ItemStack stack) {
        // The stored item wins over the filter; the result picks the compression chain in chainOf.
        var st = stored(stack);
        return st != null ? st : filter(stack);
    }

    public static BigInteger unitCount(ItemStack stack) {
        // A missing count reads as zero.
        return stack.getOrDefault(MEGAComponents.BULK_CELL_UNIT_COUNT, BigInteger.ZERO);
    }

    // ==================== 状态机判定 ====================

    /**
     * 是否为空且未标记的盘，只有这种盘可以标记。
     */
    public static boolean canFitInsideCell(ItemStack stack) {
        return filter(stack) == null
                && stored(stack) == null
                && unitCount(stack).signum() < 1;
    }

    /**
     * 是否持有存储内容。
     */
    public static boolean hasStoredStacks(ItemStack stack) {
        // A cell needs both a stored key and a positive count; a stored key with count 0 is not
        // holding content.
        return stored(stack) != null && unitCount(stack).signum() > 0;
    }

    /**
     * 是否处于已标记但盘内无存储内容的状态。
     */
    public static boolean isMarkedAndEmpty(ItemStack stack) {
        // With a filter set and nothing stored, canFitInsideCell is false and hasStoredStacks is
        // false, so the result is true. A cell with a stored key but no filter gives false.
        return !canFitInsideCell(stack) && !hasStoredStacks(stack)
                && filter(stack) != null;
    }

    // ==================== 压缩卡 ====================

    public static boolean hasCompressionCard(ItemStack stack) {
        return stack.getItem() instanceof BulkCellItem cellItem
                && cellItem.getUpgrades(stack).isInstalled(MEGAItems.COMPRESSION_CARD);
    }

    /**
     * 是否允许安装压缩卡：未装卡且不处于不匹配状态。
     */
    public static boolean canInstallCard(ItemStack stack) {
        // Items that are not bulk cells always give false.
        return stack.getItem() instanceof BulkCellItem && !hasCompressionCard(stack) && !isMismatched(stack);
    }

    public static CompressionChain chainOf(ItemStack stack) {
        return CompressionService.getChain(determining(stack));
    }

    /**
     * 截止索引上限：压缩链长度减一，至少为 0。
     */
    public static int maxCutoff(ItemStack stack) {
        // A chain of size 3 gives 2, and a chain of size 0 or 1 gives 0.
        return Math.max(0, chainOf(stack).size() - 1);
    }

    /**
     * 读取当前截止，负值视为上限，并限制在上限以内。
     */
    public static int cutoff(ItemStack stack) {
        int max = maxCutoff(stack);
        int recorded = stack.getOrDefault(MEGAComponents.BULK_CELL_COMPRESSION_CUTOFF, max);
        // With max 2, a recorded 5 reads as 2 and a recorded -1 reads as 2. A missing component
        // defaults to max, which also gives 2.
        return recorded < 0 ? max : Math.min(recorded, max);
    }

    public static boolean canCycleCutoff(ItemStack stack) {
        // A chain needs at least two entries before there is anything to cycle between.
        return !isMismatched(stack) && chainOf(stack).size() > 1;
    }

    // ==================== 不匹配状态 ====================

    /**
     * 存储物与标记是否不匹配：
     * <ul>
     *   <li>有存储物但没有标记；</li>
     *   <li>标记与存储物不同，且不在存储物的压缩链中。</li>
     * </ul>
     */
    public static boolean isMismatched(ItemStack stack) {
        var stored = stored(stack);
        if (stored == null) {
            return false;
        }
        var filter = filter(stack);
        // When the filter is null this equals check is false, so the next check handles a cell
        // that stores an item without a mark.
        if (stored.equals(filter)) {
            return false;
        }
        if (filter == null) {
            return true;
        }
        // A filter that is a variant in the stored item's chain is not treated as a mismatch.
        return !CompressionService.getChain(stored).containsVariant(filter);
    }

    // ==================== 压缩链判定 ====================

    /**
     * 判定该盘是否承接指定物品。
     *
     * <p>与标记或存储物相同即承接；装有压缩卡时，
     * 以存储物（没有则标记）确定压缩链，物品在链内也视为承接。</p>
     */
    public static boolean claims(ItemStack stack, AEItemKey what) {
        var filter = filter(stack);
        // equals(null) is false, so an unmarked cell falls through to the stored-item check.
        if (what.equals(filter)) {
            return true;
        }
        var stored = stored(stack);
        if (what.equals(stored)) {
            return true;
        }
        if (!hasCompressionCard(stack)) {
            return false;
        }
        // As in determining(), the stored item is preferred over the filter when choosing the
        // chain.
        var key = stored != null ? stored : filter;
        if (key == null) {
            return false;
        }
        return CompressionService.getChain(key).containsVariant(what);
    }

    /**
     * 指定变体在该盘压缩链中的单位换算系数。
     */
    public static BigInteger chainFactor(ItemStack stack, AEItemKey variant) {
        return chainOf(stack).unitFactor(variant);
    }
}
