/*
 * Opens the bulk terminal menu and serves a BulkOnlyStorage, created on first request, as the
 * part's ME inventory. It also holds two player settings, the auto-mark switch and the transfer
 * threshold. Both are saved through writeToNBT and readFromNBT, and each setter asks the host to
 * save. When the main grid node changes state, invalidate() is called on the storage if one
 * exists. getGrid and getCurrentTick give other code the part's grid and the world's game time
 * without reaching into the part.
 */
package com.renronia.bulkterminal.part;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.api.storage.MEStorage;
import appeng.items.parts.PartModels;
import appeng.parts.PartModel;
import appeng.parts.reporting.AbstractTerminalPart;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.definition.BTMenus;
import com.renronia.bulkterminal.storage.BulkOnlyStorage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class BulkTerminalPart extends AbstractTerminalPart {
    /**
     * These NBT keys tie the part to its saved data. If one is renamed, existing saves lose the
     * setting and fall back to the defaults in readFromNBT.
     */
    private static final String TAG_AUTO_MARK = "autoMarkEnabled";
    private static final String TAG_TRANSFER_THRESHOLD = "transferThreshold";

    // 通电且激活时使用 MODEL_ON，否则使用 MODEL_OFF
    @PartModels
    private static final IPartModel MODEL_OFF = new PartModel(new ResourceLocation[]{MODEL_BASE,
            BulkTerminal.makeId("part/bulk_terminal_off"), MODEL_STATUS_OFF});
    @PartModels
    private static final IPartModel MODEL_ON = new PartModel(new ResourceLocation[]{MODEL_BASE,
            BulkTerminal.makeId("part/bulk_terminal_on"), MODEL_STATUS_ON});

    /**
     * Stays null until getInventory is first called, and getBulkInventory returns it as it stands,
     * so callers of that getter must handle null.
     */
    @Nullable
    private BulkOnlyStorage bulkInventory;

    // 自动标记开关，默认开启
    private boolean autoMarkEnabled = true;
    /**
     * setTransferThreshold clamps this to zero or above.
     */
    private long transferThreshold = 0L;

    public BulkTerminalPart(IPartItem<?> partItem) {
        super(partItem);
    }

    @Override
    public MenuType<?> getMenuType(Player player) {
        return BTMenus.BULK_TERMINAL.get();
    }
    /**
     * 懒加载获取 ME 仓库。
     */
    @Override
    public MEStorage getInventory() {
        // Built once per part and reused on later calls, so every caller of getInventory shares
        // the same storage instance.
        if (this.bulkInventory == null) {
            this.bulkInventory = new BulkOnlyStorage(this);
        }
        return this.bulkInventory;
    }
    @Override
    public IPartModel getStaticModels() {
        // Both conditions are needed for the lit model, so a part that is powered but not active
        // still shows MODEL_OFF.
        return this.isPowered() && this.isActive() ? MODEL_ON : MODEL_OFF;
    }

    @Override
    protected void onMainNodeStateChanged(IGridNodeListener.State reason) {
        super.onMainNodeStateChanged(reason);
        // Runs after the base class has handled the new node state, so the storage is reset
        // against the updated node.
        this.invalidateCache();
    }

    /**
     * 清空内部仓库缓存，在节点状态切换时被调用。
     */
    public void invalidateCache() {
        // A storage that was never created has nothing to reset, and this method does not create
        // one.
        if (this.bulkInventory != null) {
            this.bulkInventory.invalidate();
        }
    }

    /**
     * 获取当前 Grid
     */
    @Nullable
    public IGrid getGrid() {
        IGridNode node = this.getGridNode();
        // Null when the part has no grid node yet; otherwise this is whatever grid the node
        // reports.
        return node == null ? null : node.getGrid();
    }

    /**
     * 获取当前世界的 game time；世界不存在时返回 0。
     */
    public long getCurrentTick() {
        Level level = this.getLevel();
        // Returning 0 with no level lets callers compare tick values without a null check.
        return level == null ? 0L : level.getGameTime();
    }

    @Nullable
    public BulkOnlyStorage getBulkInventory() {
        return this.bulkInventory;
    }

    public boolean isAutoMarkEnabled() {
        return autoMarkEnabled;
    }

    public void setAutoMarkEnabled(boolean enabled) {
        this.autoMarkEnabled = enabled;
        // With no host (the part not placed), the change is held only in the field until something
        // else saves the part.
        IPartHost host = this.getHost();
        if (host != null) {
            host.markForSave();
        }
    }

    public long getTransferThreshold() {
        return this.transferThreshold;
    }

    public void setTransferThreshold(long threshold) {
        // Negative input is stored as zero, for example setTransferThreshold(-5) stores 0.
        this.transferThreshold = Math.max(0, threshold);
        IPartHost host = this.getHost();
        if (host != null) {
            host.markForSave();
        }
    }

    // ==================== NBT 持久化 ====================

    @Override
    public void writeToNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.writeToNBT(data, registries);
        data.putBoolean(TAG_AUTO_MARK, this.autoMarkEnabled);
        data.putLong(TAG_TRANSFER_THRESHOLD, this.transferThreshold);
    }

    @Override
    public void readFromNBT(CompoundTag data, HolderLookup.Provider registries) {
        super.readFromNBT(data, registries);
        // Missing keys fall back to true and 0, the same values as the field initializers, so data
        // saved without these keys loads with the defaults.
        this.autoMarkEnabled = data.contains(TAG_AUTO_MARK) ? data.getBoolean(TAG_AUTO_MARK) : true;
        this.transferThreshold = data.contains(TAG_TRANSFER_THRESHOLD) ? data.getLong(TAG_TRANSFER_THRESHOLD) : 0L;
    }
}
