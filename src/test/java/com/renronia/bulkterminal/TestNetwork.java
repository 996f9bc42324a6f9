/*
 * Builds a fresh ServerLevel with a small AE2 network for each test and offers helpers around it.
 * store goes through the terminal's filtered inventory, while cell64k and putIn64k reach the
 * ordinary 64k cell directly, so tests can compare what the terminal accepts and lists with what
 * the network really holds. openTerminal plays a right-click and returns the player whose server
 * and client menus the tests then drive.
 */
package com.renronia.bulkterminal;

import appeng.api.config.Actionable;
import appeng.api.orientation.IOrientationStrategy;
import appeng.api.parts.PartHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;
import appeng.api.util.AEColor;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.core.definitions.AEItems;
import appeng.core.definitions.AEParts;
import appeng.me.helpers.BaseActionSource;

import com.renronia.bulkterminal.definition.BTItems;
import com.renronia.bulkterminal.example.ExampleHost;
import com.renronia.bulkterminal.part.BulkTerminalPart;

import gripe._90.megacells.definition.MEGAItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * 测试网络：模组按示例的加载方法加载一次；网络按 BulkTerminalRepro.build 的调用搭建
 * （创造能源元件、两段线缆、驱动器内 2 块大宗盘 + 1 块 64k 盘、第二段线缆上的终端）。
 */
public final class TestNetwork {
    static {
        // Class initialisation runs once, so however many networks a test run builds, they all
        // share a single mod load.
        ExampleHost.loadMod();
    }

    public final ServerLevel level = new ServerLevel();
    public final BaseActionSource src = new BaseActionSource();
    public final BlockPos cablePos2;
    public final DriveBlockEntity drive;
    public final BulkTerminalPart terminal;

    public TestNetwork(boolean energy) {
        var base = level.getSharedSpawnPos();
        // Two blocks above the minimum build height and two blocks from spawn on x and z; every
        // other block is placed relative to this cable.
        var cablePos = new BlockPos(base.getX() + 2, level.getMinBuildHeight() + 2, base.getZ() + 2);
        cablePos2 = cablePos.east();
        // Without the energy cell the network is unpowered; BulkTerminalPartTest relies on this to
        // see the terminal's off model.
        if (energy) {
            level.setBlock(cablePos2.east(), AEBlocks.CREATIVE_ENERGY_CELL.block().defaultBlockState(), 3);
        }
        var driveState = AEBlocks.DRIVE.block().defaultBlockState();
        // The facing is set on the state before placement, so the drive is placed already facing
        // west.
        driveState = IOrientationStrategy.get(driveState).setFacing(driveState, Direction.WEST);
        PartHelper.setPart(level, cablePos, Direction.UP, null, AEParts.GLASS_CABLE.item(AEColor.TRANSPARENT));
        PartHelper.setPart(level, cablePos2, Direction.UP, null, AEParts.GLASS_CABLE.item(AEColor.TRANSPARENT));
        terminal = PartHelper.setPart(level, cablePos2, Direction.NORTH, null, BTItems.BULK_TERMINAL.get());
        level.setBlock(cablePos.west(), driveState, 3);
        // The cast relies on setBlock having created the drive's block entity at that position.
        drive = (DriveBlockEntity) level.getBlockEntity(cablePos.west());
        // Slots fill in order, so cells that tests add later land in slot 3 and beyond.
        drive.getInternalInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        drive.getInternalInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        drive.getInternalInventory().addItems(AEItems.ITEM_CELL_64K.stack());
    }

    public TestNetwork() {
        this(true);
    }

    public static AEItemKey key(String path) {
        // Only vanilla ids; an unknown path makes orElseThrow fail the test at once.
        return AEItemKey.of(BuiltInRegistries.ITEM.getOptional(ResourceLocation.fromNamespaceAndPath("minecraft", path))
                .orElseThrow());
    }

    /** Cell in drive slot 0, 1 (bulk) or 2 (64k). */
    public ItemStack cell(int slot) {
        return drive.getInternalInventory().getStackInSlot(slot);
    }

    /** Stores through the terminal, as a player inserting into it does. */
    public long store(String item, long amount) {
        // Returns the amount the terminal accepted, zero when no bulk cell takes the item.
        return terminal.getInventory().insert(key(item), amount, Actionable.MODULATE, src);
    }

    /** The 64k cell's inventory, past the terminal. */
    public StorageCell cell64k() {
        return StorageCells.getCellInventory(cell(2), null);
    }

    /** Puts items straight into the 64k cell, past the terminal. */
    public long putIn64k(String item, long amount) {
        // Returns how much the 64k cell took; the terminal's bulk-only rules play no part here.
        return cell64k().insert(key(item), amount, Actionable.MODULATE, src);
    }

    /** A player right-clicking the terminal: menus on both sides, the screen on the client. */
    public ServerPlayer openTerminal() {
        // Tests reach the client-side menu of this player through its localPlayer.
        var player = new ServerPlayer(level);
        terminal.onUseWithoutItem(player);
        return player;
    }
}
