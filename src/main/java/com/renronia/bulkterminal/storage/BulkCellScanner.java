/*
 * Keeps a cached list of every bulk cell inventory mounted anywhere in the grid. Each is recorded
 * as a MountEntry with its node, storage provider, mount priority and cell, and the list is sorted
 * from highest priority down. entries() rescans when there is no cache or when at least
 * CACHE_TTL_TICKS ticks have passed since the last scan, measured with the supplied tick source.
 * invalidate() forces the next call to rescan. Because the grid and the tick both come through
 * suppliers, each scan uses whatever grid the owner holds at that moment.
 */
package com.renronia.bulkterminal.storage;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.MEStorage;
import appeng.api.storage.cells.StorageCell;
import appeng.me.storage.DriveWatcher;

import gripe._90.megacells.item.cell.BulkCellInventory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * 提供网络中挂载的 {@link BulkCellInventory} 快照，快照在 {@link #CACHE_TTL_TICKS} 个 tick 后过期重扫。
 */
public final class BulkCellScanner {
    private static final int CACHE_TTL_TICKS = 10;

    private final Supplier<IGrid> grid;
    private final LongSupplier tickSource;

    @Nullable
    private List<MountEntry> cache;
    /**
     * The first scan is triggered by the null cache, not by the subtraction: a tick minus
     * Long.MIN_VALUE overflows to a negative number, which is below the TTL.
     */
    private long scannedTick = Long.MIN_VALUE;

    public BulkCellScanner(Supplier<IGrid> grid, LongSupplier tickSource) {
        this.grid = grid;
        this.tickSource = tickSource;
    }

    /**
     * 获取按 priority 降序排列的快照。
     */
    public List<MountEntry> entries() {
        var current = this.cache;
        if (current == null
                || this.tickSource.getAsLong() - this.scannedTick >= CACHE_TTL_TICKS) {
            current = scan(this.grid.get());
            this.cache = current;
            this.scannedTick = this.tickSource.getAsLong();
        }
        // Every caller gets the same list instance until the next rescan.
        return current;
    }

    /**
     * 主动失效快照，下一次 {@link #entries()} 会重新扫描。
     */
    public void invalidate() {
        this.cache = null;
        this.scannedTick = Long.MIN_VALUE;
    }

    private static List<MountEntry> scan(@Nullable IGrid grid) {
        if (grid == null) {
            // With no grid, an empty list is returned and cached for the TTL like any other
            // result.
            return List.of();
        }
        var result = new ArrayList<MountEntry>();
        for (IGridNode node : grid.getNodes()) {
            var provider = node.getService(IStorageProvider.class);
            if (provider == null) {
                continue;
            }
            // The provider reports each mounted inventory together with its priority; only bulk
            // cell inventories are kept.
            provider.mountInventories((inv, priority) -> {
                var cell = unwrap(inv);
                if (cell instanceof BulkCellInventory bulk) {
                    result.add(new MountEntry(
                            node,
                            provider,
                            priority,
                            bulk));
                }
            });
        }
        // 降序保证遍历时先尝试更高优先级的盘
        result.sort(Comparator.comparingInt(MountEntry::priority).reversed());
        return result;
    }

    @Nullable
    private static StorageCell unwrap(MEStorage inv) {
        // Cells in a drive come wrapped in a DriveWatcher, so it is unwrapped to reach the cell.
        // An inventory that is itself a StorageCell is used directly, and anything else yields
        // null.
        if (inv instanceof DriveWatcher watcher) {
            return watcher.getCell();
        }
        if (inv instanceof StorageCell cell) {
            return cell;
        }
        return null;
    }
}
