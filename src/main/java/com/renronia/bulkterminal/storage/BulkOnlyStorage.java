/*
 * Presents the ME network with a storage view limited to item keys that at least one mounted bulk
 * cell prefers, working through the cells listed by the scanner. Listing filters the grid's cached
 * inventory down to those keys. Insertion tries each mounted cell in turn. When a real insert
 * finds no taker and the part's auto-mark switch is on, it writes a mark onto the first cell the
 * marker accepts, invalidates the scanner and retries. Extraction drains the mounted cells first
 * and then asks the grid's own storage for any shortfall. Each public storage call catches any
 * Throwable, logs it, and then returns zero or adds nothing.
 */
package com.renronia.bulkterminal.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.part.BulkTerminalPart;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class BulkOnlyStorage implements MEStorage {
    private static final Component DESCRIPTION = Component.translatable("bulkterminal.storage.description");

    private final BulkTerminalPart part;
    private final BulkCellScanner scanner;
    private final BulkCellMarker marker;

    public BulkOnlyStorage(BulkTerminalPart part) {
        this.part = part;
        // Method references let the scanner read the part's grid and tick when it needs them,
        // instead of values fixed at construction.
        this.scanner = new BulkCellScanner(part::getGrid, part::getCurrentTick);
        this.marker = new BulkCellMarker();
    }

    public void invalidate() {
        scanner.invalidate();
    }

    public List<MountEntry> entries() {
        return scanner.entries();
    }

    public BulkCellMarker marker() {
        return marker;
    }

    @Override
    public Component getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        try {
            getAvailableStacksInternal(out);
        } catch (Throwable t) {
            BulkTerminal.LOGGER.error("[大宗终端] 枚举可用物品时发生异常", t);
        }
    }

    /**
     * Adds nothing when there is no grid or the cached inventory is empty or null.
     */
    private void getAvailableStacksInternal(KeyCounter out) {
        IGrid grid = part.getGrid();
        if (grid == null) return;

        KeyCounter network = grid.getStorageService().getCachedInventory();
        if (network == null || network.isEmpty()) return;

        // Loops over a copy of the key set rather than the counter's live view, and skips amounts
        // of zero or below.
        for (AEKey key : new ArrayList<>(network.keySet())) {
            long amount = network.get(key);
            if (amount <= 0) continue;
            if (isManaged(key)) {
                out.add(key, amount);
            }
        }
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        try {
            return insertInternal(what, amount, mode, source);
        } catch (Throwable t) {
            BulkTerminal.LOGGER.error("[大宗终端] 存入 {} ×{} 时发生异常", what, amount, t);
            return 0L;
        }
    }

    private long insertInternal(AEKey what, long amount, Actionable mode, IActionSource source) {
        // Only item keys with a positive amount can be inserted; any other key type returns 0.
        if (amount <= 0 || !(what instanceof AEItemKey itemKey)) return 0L;

        // Stops at the first cell that accepts anything, without adding up across cells: asked for
        // 64, a cell taking 40 makes the call return 40.
        for (MountEntry entry : scanner.entries()) {
            long inserted = entry.cell().insert(what, amount, mode, source);
            if (inserted > 0) return inserted;
        }

        // A simulation reports the full amount whenever auto-mark is on and some cell could be
        // marked, but writes no mark.
        if (mode == Actionable.SIMULATE) {
            if (part.isAutoMarkEnabled() && hasMarkableTarget()) return amount;
            return 0L;
        }

        if (!part.isAutoMarkEnabled()) {
            BulkTerminal.LOGGER.info("[自动标记] 开关处于关闭状态，存入 {} 失败", what);
            return 0L;
        }

        // Invalidates before the duplicate check and the target search, so both read the entries
        // again.
        scanner.invalidate();

        // If some cell already holds or is marked for this item yet refused it above, no second
        // cell gets marked for the same item.
        if (marker.isAlreadyMarkedOrStoring(scanner.entries(), itemKey)) {
            BulkTerminal.LOGGER.info("[自动标记] {} 已被某块大宗盘接管但写入失败（盘状态异常），跳过重复标记", what);
            return 0L;
        }

        // The target is the first markable entry in the scanner's order.
        MountEntry target = scanner.entries().stream()
                .filter(marker::canMark)
                .findFirst()
                .orElse(null);
        if (target == null) {
            BulkTerminal.LOGGER.info("[自动标记] 网络中没有 canFitInsideCell 的空闲大宗盘（共 {} 块大宗盘），存入 {} 失败",
                    scanner.entries().size(), what);
            return 0L;
        }
        BulkTerminal.LOGGER.info("[自动标记] 选中空闲盘（优先级 {}）写入标记：{}", target.priority(), what);
        if (!marker.mark(target, what)) {
            BulkTerminal.LOGGER.info("[自动标记] 标记写入失败（宿主 ItemStack 定位失败，宿主类型：{}）",
                    target.node().getOwner() == null ? "null" : target.node().getOwner().getClass().getName());
            return 0L;
        }
        BulkTerminal.LOGGER.info("[自动标记] 标记已写入并触发重新挂载");
        // Invalidates again so the retry reads entries that include the newly marked cell.
        scanner.invalidate();

        for (MountEntry entry : scanner.entries()) {
            long inserted = entry.cell().insert(what, amount, mode, source);
            if (inserted > 0) return inserted;
        }
        BulkTerminal.LOGGER.info("[自动标记] 标记后重试存入仍失败（重新挂载未生效？）：{}", what);
        return 0L;
    }

    private boolean hasMarkableTarget() {
        for (MountEntry entry : scanner.entries()) {
            if (marker.canMark(entry)) return true;
        }
        return false;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        try {
            return extractInternal(what, amount, mode, source);
        } catch (Throwable t) {
            BulkTerminal.LOGGER.error("[大宗终端] 提取 {} ×{} 时发生异常", what, amount, t);
            return 0L;
        }
    }

    private long extractInternal(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (amount <= 0 || !isManaged(what)) return 0L;

        long remaining = amount;
        // Takes from the cells one after another, lowering the remainder each time: asked for 100,
        // cell A gives 60 and cell B gives 40, so 100 is returned.
        for (MountEntry entry : scanner.entries()) {
            remaining -= entry.cell().extract(what, remaining, mode, source);
            if (remaining <= 0) return amount;
        }
        // 模拟时盘内未真扣，网络视图仍含这部分：按全量向网络模拟
        if (mode == Actionable.SIMULATE) remaining = amount;

        // Asks the grid's full inventory for the rest, and the result is whatever was not left
        // over: of 100 asked, cells give 70 and the network 20, so 90 is returned.
        MEStorage network = networkStorage();
        if (network != null) {
            remaining -= network.extract(what, remaining, mode, source);
        }
        return amount - remaining;
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        return isManaged(what);
    }

    /**
     * A key counts as managed only if it is an item key and a mounted cell prefers it; the check
     * passes a null action source.
     */
    private boolean isManaged(AEKey what) {
        if (!(what instanceof AEItemKey)) return false;
        for (MountEntry entry : scanner.entries()) {
            if (entry.cell().isPreferredStorageFor(what, null)) return true;
        }
        return false;
    }

    private MEStorage networkStorage() {
        IGrid grid = part.getGrid();
        // Without a grid this returns null, and extraction then draws only on the cells.
        return grid == null ? null : grid.getStorageService().getInventory();
    }
}
