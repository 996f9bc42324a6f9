/*
 * Writes, clears and reads the filter mark on bulk cells that sit in a drive or a single-slot cell
 * dock. The host is reached through a MountEntry's grid node owner. Each operation first picks
 * cell stacks with locateBulkStack, which takes the first match in slot order, or with
 * locateAllBulkStacks, and judges their state through BulkCellState predicates. After a mark or
 * clear changes config slot 0, refreshAndSave makes the host rebuild its cell cache by reflection,
 * refreshes that node's storage provider on the grid and asks the host to save, in that order.
 * Errors while reaching into a host are logged and treated as finding no cell.
 */
package com.renronia.bulkterminal.storage;

import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGridNode;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.parts.AEBasePart;

import gripe._90.megacells.item.cell.BulkCellItem;
import gripe._90.megacells.item.part.CellDockPart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 在已挂载的大宗盘上写入、读取、清除标记。
 */
public final class BulkCellMarker {
    private static final Logger LOGGER = LoggerFactory.getLogger("bulkterminal/Marker");

    /**
     * 判断给定物品是否已经被网络中任何一颗大宗盘标记或正在存储。
     *
     * 同一节点（如同一驱动器）可能对应多条 MountEntry，按节点去重，
     * 每个节点只枚举一次其上的全部大宗盘。
     */
    public boolean isAlreadyMarkedOrStoring(List<MountEntry> entries, AEItemKey what) {
        // A drive holding several bulk cells produces one entry per cell, all with the same node.
        // With three such cells, the drive is searched once and the other two entries are skipped.
        HashSet<IGridNode> visitedNodes = new HashSet<>();
        for (MountEntry entry : entries) {
            if (!visitedNodes.add(entry.node())) {
                continue;
            }
            // Every bulk cell on the host is checked, not only the entry's own cell. One claim is
            // enough, including a claim through a compression chain.
            for (ItemStack stack : locateAllBulkStacks(entry)) {
                if (claimsItem(stack, what)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断单颗大宗盘是否承接指定物品，见 {@link BulkCellState#claims}。
     */
    private static boolean claimsItem(ItemStack stack, AEItemKey what) {
        return BulkCellState.claims(stack, what);
    }

    /**
     * 枚举宿主上全部大宗盘，含驱动器与单槽坞两种形态。
     */
    List<ItemStack> locateAllBulkStacks(MountEntry entry) {
        ArrayList<ItemStack> result = new ArrayList<>();
        try {
            Object owner = entry.node().getOwner();
            // Only drives and cell docks are recognized; any other owner gives an empty list.
            if (owner instanceof DriveBlockEntity drive) {
                InternalInventory inv = drive.getInternalInventory();
                for (int i = 0; i < inv.size(); i++) {
                    var stack = inv.getStackInSlot(i);
                    if (!stack.isEmpty() && stack.getItem() instanceof BulkCellItem) {
                        result.add(stack);
                    }
                }
            } else if (owner instanceof CellDockPart dock) {
                // A dock holds a single cell, always in slot 0.
                var stack = dock.getCellInventory().getStackInSlot(0);
                if (!stack.isEmpty() && stack.getItem() instanceof BulkCellItem) {
                    result.add(stack);
                }
            }
        } catch (Throwable t) {
            LOGGER.warn("\u679a\u4e3e\u5bbf\u4e3b\u5927\u5b97\u76d8\u65f6\u51fa\u9519", t);
        }
        return result;
    }

    /**
     * 在宿主上第一颗空且未标记的大宗盘上写入标记。
     */
    public boolean mark(MountEntry entry, AEKey what) {
        // Only item keys can be marked; any other key returns false without searching the host.
        if (what instanceof AEItemKey itemKey) {
            var stack = locateBulkStack(entry, BulkCellState::canFitInsideCell);
            if (stack != null && stack.getItem() instanceof BulkCellItem cellItem) {
                // The mark is the key in config slot 0, the same slot that BulkCellState.filter
                // reads back.
                cellItem.getConfigInventory(stack).setStack(0, new GenericStack(itemKey, 1));
                // Refreshing before returning true lets the grid pick up the new filter right
                // away.
                refreshAndSave(entry);
                return true;
            }
            LOGGER.debug("\u627e\u4e0d\u5230\u53ef\u6807\u8bb0\u7684\u7a7a\u5927\u5b97\u76d8\uff0c\u5bbf\u4e3b\u7c7b\u578b\u53ef\u80fd\u672a\u9002\u914d\uff1a{}", entry.node().getOwner());
        }
        return false;
    }

    /**
     * 清除宿主上第一颗已标记且为空的大宗盘上的标记。
     */
    public boolean clear(MountEntry entry) {
        var stack = locateBulkStack(entry, BulkCellState::isMarkedAndEmpty);
        if (stack != null && stack.getItem() instanceof BulkCellItem cellItem) {
            // Emptying slot 0 makes filter() return null, so the cell counts as markable again
            // under canFitInsideCell.
            cellItem.getConfigInventory(stack).setStack(0, null);
            refreshAndSave(entry);
            return true;
        }
        LOGGER.debug("\u627e\u4e0d\u5230\u53ef\u6e05\u9664\u6807\u8bb0\u7684\u5927\u5b97\u76d8\uff1a{}", entry.node().getOwner());
        return false;
    }

    /**
     * 读取宿主上第一颗大宗盘的标记内容，无论盘是空是满。
     */
    @Nullable
    public AEItemKey readMarkedItem(MountEntry entry) {
        // The always-true predicate takes the first bulk cell in slot order whatever its state, so
        // on a drive with several bulk cells only the lowest slot is read.
        var stack = locateBulkStack(entry, s -> true);
        if (stack != null && stack.getItem() instanceof BulkCellItem cellItem) {
            var filter = cellItem.getConfigInventory(stack).getKey(0);
            // A filter that is not an item key is reported as no mark.
            return filter instanceof AEItemKey key ? key : null;
        }
        return null;
    }

    /**
     * 宿主上是否有持有内容的大宗盘。
     */
    public boolean hasStoredContent(MountEntry entry) {
        return locateBulkStack(entry, BulkCellState::hasStoredStacks) != null;
    }

    /**
     * 宿主上是否有空且未标记的大宗盘，即能否执行 mark。
     */
    public boolean canMark(MountEntry entry) {
        return locateBulkStack(entry, BulkCellState::canFitInsideCell) != null;
    }

    /**
     * 修改标记后使宿主单元格缓存失效、刷新网络存储并通知宿主保存。
     */
    void refreshAndSave(MountEntry entry) {
        // The host's cell cache is dropped before the grid refresh, so the refresh that follows
        // works from rebuilt cells rather than from the ones cached before the change.
        forceCellRebuild(entry.node().getOwner());
        entry.node().getGrid().getStorageService().refreshNodeStorageProvider(entry.node());
        markHostDirty(entry);
    }

    /**
     * 通过反射将宿主的 isCached 字段置为 false，使其重建单元格缓存。
     */
    private static void forceCellRebuild(@Nullable Object owner) {
        if (owner == null) return;
        try {
            // getDeclaredField looks only at the owner's concrete class, not its superclasses. A
            // host whose own class lacks the field is skipped silently.
            var field = owner.getClass().getDeclaredField("isCached");
            field.setAccessible(true);
            field.setBoolean(owner, false);
        } catch (NoSuchFieldException ignored) {
            // 当前宿主没有此字段，跳过即可
        } catch (Throwable t) {
            // Any other reflection failure is logged, and refreshAndSave still goes on to refresh
            // and save.
            LOGGER.warn("\u4e22\u5f03\u5bbf\u4e3b\u5355\u5143\u683c\u7f13\u5b58\u5931\u8d25\uff1a{}", owner.getClass().getName(), t);
        }
    }

    /**
     * 从驱动器或单槽坞槽位中找出第一颗满足条件的大宗盘。
     * 找不到时返回 null。
     */
    @Nullable
    ItemStack locateBulkStack(MountEntry entry, Predicate<ItemStack> predicate) {
        try {
            Object owner = entry.node().getOwner();
            if (owner instanceof DriveBlockEntity drive) {
                var inv = drive.getInternalInventory();
                for (int i = 0; i < inv.size(); i++) {
                    var stack = inv.getStackInSlot(i);
                    // Slots are scanned from index 0, so the lowest matching slot wins.
                    if (isBulkCell(stack, predicate)) return stack;
                }
            } else if (owner instanceof CellDockPart dock) {
                var stack = dock.getCellInventory().getStackInSlot(0);
                if (isBulkCell(stack, predicate)) return stack;
            }
        } catch (Throwable t) {
            // Returning null on error makes mark and clear report false and canMark report no.
            LOGGER.warn("\u56de\u67e5\u5927\u5b97\u76d8\u6240\u5c5e\u5bb9\u5668\u65f6\u51fa\u9519\uff0c\u672c\u6b21\u64cd\u4f5c\u4e2d\u6b62", t);
        }
        return null;
    }

    private static boolean isBulkCell(ItemStack stack, Predicate<ItemStack> predicate) {
        // Empty stacks and other items are rejected before the predicate, so the BulkCellState
        // predicates only ever see bulk cells.
        return !stack.isEmpty() && stack.getItem() instanceof BulkCellItem && predicate.test(stack);
    }

    /**
     * 通知宿主持久化：驱动器调用 saveChanges()，部件宿主调用 markForSave()。
     */
    private void markHostDirty(MountEntry entry) {
        Object owner = entry.node().getOwner();
        if (owner instanceof DriveBlockEntity drive) {
            drive.saveChanges();
        } else if (owner instanceof AEBasePart part && part.getHost() != null) {
            part.getHost().markForSave();
        }
    }
}
