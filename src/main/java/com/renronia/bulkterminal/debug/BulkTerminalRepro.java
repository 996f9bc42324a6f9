/*
 * Drives a scripted test of the bulk terminal on a running server once a marker file is present in
 * the world folder, and shuts the server down when the script finishes or times out. The server
 * tick handler is the only entry point: it counts ticks and calls build, then runScenario, then
 * afterReload and runAfterReloadScenario at fixed tick offsets. All state is in static fields
 * shared across ticks. Block positions and the terminal part captured in build are reused by later
 * stages, so those stages depend on build having run. Each step logs its result next to the
 * expected value for comparison.
 */
package com.renronia.bulkterminal.debug;

import appeng.api.config.Actionable;
import appeng.api.orientation.IOrientationStrategy;
import appeng.api.parts.PartHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.StorageCells;
import appeng.api.util.AEColor;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.core.definitions.AEBlocks;
import appeng.core.definitions.AEItems;
import appeng.core.definitions.AEParts;
import appeng.me.helpers.BaseActionSource;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.definition.BTItems;
import com.renronia.bulkterminal.part.BulkTerminalPart;
import com.renronia.bulkterminal.storage.BulkCellState;
import com.renronia.bulkterminal.storage.BulkOnlyStorage;
import com.renronia.bulkterminal.storage.PanelOps;

import gripe._90.megacells.definition.MEGAComponents;
import gripe._90.megacells.definition.MEGAItems;
import gripe._90.megacells.item.cell.BulkCellInventory;
import gripe._90.megacells.item.cell.BulkCellItem;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * 开发期复现流程脚本。
 *
 * <p>激活方式：服务端世界目录下存在文件 {@code repro.txt} 即启动，日志前缀 {@code [REPRO]}。
 *
 * <p>流程：搭建（强制加载区块）→ 步骤1-4（首存/累存/存铁锭/模拟）→ 区块取消强制加载后重新加载
 * → 步骤6-8（重载后续存/压缩链去重/管理操作）→ 关服。
 */
@EventBusSubscriber(modid = BulkTerminal.MOD_ID)
public final class BulkTerminalRepro {

    private static final String TAG = "[REPRO]";
    /**
     * Ticks after activation at which the world is built; the scenario runs at RUN_TICK, and
     * HALT_TICK is a timeout that applies only while the reload wait has not started.
     */
    private static final int BUILD_TICK = 20;
    private static final int RUN_TICK = 200;
    private static final int HALT_TICK = 1200;

    /**
     * Counts ticks since activation, not since server start, because it only increments once the
     * marker file has been seen.
     */
    private static int tick = 0;
    /**
     * Counts ticks since step 5 set reloadWait; it drives the two reload stages in onServerTick.
     */
    private static int reloadTick = 0;
    /**
     * Stays -1 until afterReload sets it, so the second reload stage cannot fire before the chunk
     * is forced again.
     */
    private static int reloadPending = -1;
    private static boolean active = false;
    /**
     * Once set, every later tick returns immediately; it is set just before each halt call.
     */
    private static boolean done = false;
    private static boolean reloadWait = false;
    /**
     * Positions filled in by build; later stages read them, so they are null until tick 20.
     */
    private static BlockPos cablePos;
    private static BlockPos cablePos2;
    private static BlockPos drivePos;
    /**
     * Refreshed on every tick so dump and step 7 can reach the overworld without a server
     * parameter.
     */
    private static MinecraftServer serverRef;
    /**
     * Held across stages; after the chunk reload it is replaced with the part read back from the
     * cable bus block entity.
     */
    private static BulkTerminalPart terminalPart;

    private BulkTerminalRepro() {
    }

    /**
     * Runs after each server tick; until the marker file exists it only checks for the file, so a
     * file created mid-session starts the script from that tick.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (done) {
            return;
        }
        var server = event.getServer();
        serverRef = server;
        if (!active) {
            if (!Files.exists(markerFile(server))) {
                return;
            }
            active = true;
            BulkTerminal.LOGGER.info("{} 检测到 repro.txt，开始自动复现流程", TAG);
        }

        tick++;
        // Once the reload wait starts, the BUILD/RUN/HALT checks below are skipped, so the
        // 1200-tick timeout no longer applies.
        if (reloadWait) {
            // 步骤5：等待区块重载并完成重连
            reloadTick++;
            // Trace: reloadTick reaches 100 and afterReload sets reloadPending to 100; the other
            // branch then matches at 100 + max(1, 100) = 200, 100 ticks after the chunk is forced
            // again.
            if (reloadTick == 100) {
                afterReload(server);
            } else if (reloadTick == 100 + Math.max(1, reloadPending)) {
                runAfterReloadScenario(server);
                done = true;
                server.halt(false);
            }
            return;
        }
        // If doScenario returns early because the terminal part is missing, reloadWait stays false
        // and the server is halted here at tick 1200.
        if (tick == BUILD_TICK) {
            build(server);
        } else if (tick == RUN_TICK) {
            runScenario(server);
        } else if (tick >= HALT_TICK) {
            BulkTerminal.LOGGER.info("{} 流程超时，关服", TAG);
            done = true;
            server.halt(false);
        }
    }

    /**
     * The marker is looked up in the world's root save directory, so each world activates the
     * script separately.
     */
    private static Path markerFile(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT)
                .resolve("repro.txt");
    }

    /**
     * Lays out a row along the x axis at two blocks above the minimum build height: drive, cable,
     * cable carrying the terminal, creative energy cell.
     */
    private static void build(MinecraftServer server) {
        var level = server.overworld();
        var base = level.getSharedSpawnPos();
        // 强制加载出生点所在区块
        var chunk = new ChunkPos(base);
        level.setChunkForced(chunk.x, chunk.z, true);
        // Flag 3 on setBlock triggers block updates and sends the change to clients; the positions
        // are cleared to air first so the placements start from empty blocks.
        int y = level.getMinBuildHeight() + 2;
        cablePos = new BlockPos(base.getX() + 2, y, base.getZ() + 2);
        cablePos2 = cablePos.east();
        BlockPos energyPos = cablePos2.east();
        drivePos = cablePos.west();
        level.setBlock(cablePos, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(cablePos2, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(energyPos, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(drivePos, Blocks.AIR.defaultBlockState(), 3);
        level.setBlock(energyPos, AEBlocks.CREATIVE_ENERGY_CELL.block().defaultBlockState(), 3);
        // 驱动器朝西放置，方块在线缆与终端放好后才写入
        var driveState = AEBlocks.DRIVE.block().defaultBlockState();
        // The drive state is rotated before placement so that the block is created facing west.
        driveState = IOrientationStrategy.get(driveState).setFacing(driveState, Direction.WEST);
        BulkTerminal.LOGGER.info("{} 驱动器方块状态 = {}", TAG, driveState);

        var cable1 = PartHelper.setPart(level, cablePos, Direction.UP, null, AEParts.GLASS_CABLE.item(AEColor.TRANSPARENT));
        var cable2 = PartHelper.setPart(level, cablePos2, Direction.UP, null, AEParts.GLASS_CABLE.item(AEColor.TRANSPARENT));
        BulkTerminal.LOGGER.info("{} 线缆放置：{} / {}", TAG, cable1 != null, cable2 != null);
        // The terminal goes on the north face of the second cable; runAfterReloadScenario reads it
        // back from that same face.
        terminalPart = PartHelper.setPart(level, cablePos2, Direction.NORTH, null,
                BTItems.BULK_TERMINAL.get());
        BulkTerminal.LOGGER.info("{} 终端部件放置：{}", TAG, terminalPart != null);
        // The drive block is written after the cables and terminal, and its block entity is cast
        // directly, so placement must succeed for the cell inserts that follow.
        level.setBlock(drivePos, driveState, 3);
        var drive = (DriveBlockEntity) level.getBlockEntity(drivePos);
        // 放入 2 个大宗盘 + 1 个 64k 普通盘
        var added = drive.getInternalInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        drive.getInternalInventory().addItems(MEGAItems.BULK_ITEM_CELL.stack());
        drive.getInternalInventory().addItems(AEItems.ITEM_CELL_64K.stack());
        drive.saveChanges();
        BulkTerminal.LOGGER.info("{} 驱动器位于 {}，放入 2 块大宗盘 + 1 块 64k 盘：剩余 {}（0 = 全部放入）",
                TAG, drivePos, added.isEmpty() ? 0 : added.getCount());
    }

    /**
     * Logs the drive's node state, the grid's stored energy and each node, which storage handler
     * each non-empty drive slot resolves to, and what every storage provider in the grid mounts.
     */
    private static void dumpDriveAndScan(MinecraftServer server) {
        var level = server.overworld();
        var drive = (DriveBlockEntity) level.getBlockEntity(drivePos);
        BulkTerminal.LOGGER.info("{} 诊断：驱动器节点在线={}", TAG, drive.getMainNode().isOnline());
        var energyState = level.getBlockState(drivePos.east());
        BulkTerminal.LOGGER.info("{} 诊断：能源位方块 = {}", TAG, energyState.getBlock());
        var grid = drive.getMainNode().getGrid();
        if (grid != null) {
            var energy = grid.getEnergyService();
            BulkTerminal.LOGGER.info("{} 诊断：网格储能 = {} / {} AE",
                    TAG, (long) energy.getStoredPower(), (long) energy.getMaxStoredPower());
            for (var node : grid.getNodes()) {
                BulkTerminal.LOGGER.info("{} 诊断：节点 {} 在线={}",
                        TAG, node.getOwner() == null ? "null" : node.getOwner().getClass().getSimpleName(), node.isOnline());
            }
        }
        var inv = drive.getInternalInventory();
        for (int i = 0; i < inv.size(); i++) {
            var s = inv.getStackInSlot(i);
            if (!s.isEmpty()) {
                var cell = StorageCells.getCellInventory(s, null);
                BulkTerminal.LOGGER.info("{} 诊断：槽位 {} = {}，StorageCells 识别 = {}", TAG, i, s.getItem(),
                        cell == null ? "null" : cell.getClass().getName());
            }
        }
        // The slot scan above runs even without a grid; only the provider scan needs it.
        if (grid == null) {
            BulkTerminal.LOGGER.info("{} 诊断：驱动器无网格", TAG);
            return;
        }
        for (var node : grid.getNodes()) {
            var provider = node.getService(IStorageProvider.class);
            BulkTerminal.LOGGER.info("{} 诊断：节点 {} owner={} provider={}", TAG, node,
                    node.getOwner() == null ? "null" : node.getOwner().getClass().getSimpleName(),
                    provider == null ? "null" : provider.getClass().getSimpleName());
            if (provider != null) {
                // The callback only logs each storage and its priority; nothing is kept.
                provider.mountInventories((storage, priority) -> {
                    BulkTerminal.LOGGER.info("{} 诊断：挂载到 {}（优先级 {}）", TAG, storage.getClass().getName(), priority);
                });
            }
        }
    }

    /**
     * Any throwable from the scenario is logged and the server halted, so a failed step ends the
     * run instead of leaving the script waiting.
     */
    private static void runScenario(MinecraftServer server) {
        try {
            doScenario(server);
        } catch (Throwable t) {
            BulkTerminal.LOGGER.error("{} 场景执行异常", TAG, t);
            done = true;
            server.halt(false);
        }
    }

    /**
     * Runs steps 1 to 4 against the terminal's storage and starts step 5; it returns before the
     * reload because the reload must wait for later ticks.
     */
    private static void doScenario(MinecraftServer server) {
        if (terminalPart == null) {
            BulkTerminal.LOGGER.info("{} 终端部件为空，无法继续", TAG);
            return;
        }
        var grid = terminalPart.getGrid();
        BulkTerminal.LOGGER.info("{} 终端节点：{}，网格节点数：{}",
                TAG, terminalPart.getGridNode() != null, grid == null ? -1 : grid.size());
        // The cast assumes the terminal's inventory is a BulkOnlyStorage; both the insert calls
        // and dump rely on it.
        var storage = (BulkOnlyStorage) terminalPart.getInventory();
        var src = new BaseActionSource();
        var cobble = AEItemKey.of(Items.COBBLESTONE);
        var iron = AEItemKey.of(Items.IRON_INGOT);

        dumpDriveAndScan(server);
        BulkTerminal.LOGGER.info("{} ---- 步骤1：首次存入圆石 x10（MODULATE），期望返回 10 且只标记一块盘", TAG);
        long r1 = storage.insert(cobble, 10, Actionable.MODULATE, src);
        BulkTerminal.LOGGER.info("{} 返回值 = {}", TAG, r1);
        dump(storage);

        BulkTerminal.LOGGER.info("{} ---- 步骤2：再次存入圆石 x10，期望返回 10 且仍只有一块被标记", TAG);
        long r2 = storage.insert(cobble, 10, Actionable.MODULATE, src);
        BulkTerminal.LOGGER.info("{} 返回值 = {}", TAG, r2);
        dump(storage);

        BulkTerminal.LOGGER.info("{} ---- 步骤3：存入铁锭 x3，期望返回 3 且标记第二块盘", TAG);
        long r3 = storage.insert(iron, 3, Actionable.MODULATE, src);
        BulkTerminal.LOGGER.info("{} 返回值 = {}", TAG, r3);
        dump(storage);

        // SIMULATE should report 5 without changing state, which the dump after it is meant to
        // show.
        BulkTerminal.LOGGER.info("{} ---- 步骤4：模拟存入圆石 x5（SIMULATE），期望返回 5 且不得新增标记", TAG);
        long s1 = storage.insert(cobble, 5, Actionable.SIMULATE, src);
        BulkTerminal.LOGGER.info("{} 返回值 = {}", TAG, s1);
        dump(storage);

        BulkTerminal.LOGGER.info("{} ---- 步骤5：卸载并重载区块（模拟玩家离开后的区块回收），然后再次存入圆石 x10", TAG);
        var level = server.overworld();
        var chunk = new ChunkPos(cablePos);
        // The chunk is released from forcing so the server may save and unload it; setting
        // reloadWait hands control to the reload branch of onServerTick.
        level.setChunkForced(chunk.x, chunk.z, false);
        BulkTerminal.LOGGER.info("{} 区块已取消强制加载，等待保存与卸载……", TAG);
        reloadWait = true;
    }

    /**
     * Forces the chunk again so the block entities are rebuilt from saved data, then arms the
     * second stage 100 ticks later.
     */
    private static void afterReload(MinecraftServer server) {
        var level = server.overworld();
        var chunk = new ChunkPos(cablePos);
        level.setChunkForced(chunk.x, chunk.z, true);
        BulkTerminal.LOGGER.info("{} 区块已重新加载，等待 BE 重建……", TAG);

        reloadPending = 100;
    }

    private static void runAfterReloadScenario(MinecraftServer server) {
        var level = server.overworld();
        // 重新从 BE 拿终端部件（旧 terminalPart 引用已失效）
        var host = level.getBlockEntity(cablePos2);
        BulkTerminal.LOGGER.info("{} 线缆总线 BE = {}", TAG, host);
        // If the north face holds no bulk terminal part, terminalPart becomes null and the checks
        // after it end the stage.
        if (host instanceof CableBusBlockEntity bus) {
            terminalPart = bus.getPart(Direction.NORTH) instanceof BulkTerminalPart btp ? btp : null;
        }
        if (terminalPart == null) {
            BulkTerminal.LOGGER.info("{} 重载后终端部件为空，无法继续", TAG);
            return;
        }
        var storage = (BulkOnlyStorage) terminalPart.getInventory();
        var src = new BaseActionSource();
        var cobble = AEItemKey.of(Items.COBBLESTONE);

        // Step 6 checks that marking state survived the save and reload, so an insert should go to
        // the cell already marked for cobblestone.
        BulkTerminal.LOGGER.info("{} ---- 步骤6：重载后存入圆石 x10（MODULATE），期望直接命中已标记盘：返回 10 且不新增标记", TAG);
        long r4 = storage.insert(cobble, 10, Actionable.MODULATE, src);
        BulkTerminal.LOGGER.info("{} 返回值 = {}", TAG, r4);
        dump(storage);

        BulkTerminal.LOGGER.info("{} ---- 步骤7：压缩链去重验证（铁块 = 铁锭的同链变体）", TAG);
        var ironBlock = AEItemKey.of(Items.IRON_BLOCK);
        BulkTerminal.LOGGER.info("{} 装卡前 isAlreadyMarkedOrStoring(iron_block) = {}（期望 false）",
                TAG, storage.marker().isAlreadyMarkedOrStoring(storage.entries(), ironBlock));
        // Step 7 installs a compression card only on bulk cells whose config slot 0 is iron ingot,
        // then repeats the same iron block query to compare results before and after.
        if (serverRef != null && drivePos != null && serverRef.overworld().getBlockEntity(drivePos)
                instanceof DriveBlockEntity drive) {
            var inv = drive.getInternalInventory();
            for (int i = 0; i < inv.size(); i++) {
                var s = inv.getStackInSlot(i);
                if (s.getItem() instanceof BulkCellItem cellItem
                        && AEItemKey.of(Items.IRON_INGOT).equals(cellItem.getConfigInventory(s).getKey(0))) {
                    var left = cellItem.getUpgrades(s).addItems(MEGAItems.COMPRESSION_CARD.stack());
                    BulkTerminal.LOGGER.info("{} 已给槽位 {} 安装压缩卡（余料 {}）", TAG, i, left.getCount());
                }
            }
            BulkTerminal.LOGGER.info("{} 装卡后 isAlreadyMarkedOrStoring(iron_block) = {}（期望 true）",
                    TAG, storage.marker().isAlreadyMarkedOrStoring(storage.entries(), ironBlock));
        } else {
            BulkTerminal.LOGGER.info("{} 未找到驱动器，步骤7 跳过", TAG);
        }

        BulkTerminal.LOGGER.info("{} ---- 步骤8：管理操作直测（装卡 / 切档 / 一键转移）", TAG);
        // Step 8 needs both the drive and a terminal still attached to a grid; otherwise it is
        // skipped as a whole.
        if (serverRef != null && drivePos != null && terminalPart != null
                && serverRef.overworld().getBlockEntity(drivePos)
                instanceof DriveBlockEntity drive && terminalPart.getGrid() != null) {
            var grid = terminalPart.getGrid();
            var network = grid.getStorageService().getInventory();
            // 先补一张压缩卡给网络，供面板安装消费
            network.insert(AEItemKey.of(MEGAItems.COMPRESSION_CARD), 1, Actionable.MODULATE, src);

            // 8a：枚举 → 对圆石盘装卡
            var stacks = PanelOps.enumerate(terminalPart);
            // Indices stay -1 when no cell matches; if several cells share a filter, the last one
            // wins.
            int cobbleIdx = -1, ironIdx = -1;
            for (int i = 0; i < stacks.size(); i++) {
                var f = BulkCellState.filter(stacks.get(i).stack());
                if (AEItemKey.of(Items.COBBLESTONE).equals(f)) cobbleIdx = i;
                else if (AEItemKey.of(Items.IRON_INGOT).equals(f)) ironIdx = i;
            }
            BulkTerminal.LOGGER.info("{} 8a：枚举到 {} 块大宗盘（圆石={} 铁锭={}）", TAG, stacks.size(), cobbleIdx, ironIdx);
            // Called even when cobbleIdx is -1, with a null second argument.
            PanelOps.installCard(terminalPart, null, cobbleIdx);
            BulkTerminal.LOGGER.info("{} 8a：装卡后圆石盘 hasCompressionCard = {}（期望 true）", TAG,
                    cobbleIdx >= 0 && stacks.get(cobbleIdx) != null
                            && BulkCellState.hasCompressionCard(stacks.get(cobbleIdx).stack()));

            // 8b：铁盘切档，先降一档再升回
            if (ironIdx >= 0) {
                // The same stack from enumerate is read after each cycleCutoff, so the logged
                // cutoff changes only if PanelOps updates that stack object itself.
                var ironStack = stacks.get(ironIdx).stack();
                BulkTerminal.LOGGER.info("{} 8b：铁链大小 = {}（期望 3），初始档位 = {}（期望 2）", TAG,
                        BulkCellState.chainOf(ironStack).size(),
                        BulkCellState.cutoff(ironStack));
                // Trace: with a cutoff of 2 in a three-step chain, -1 should give 1 and +1 should
                // return it to 2.
                PanelOps.cycleCutoff(terminalPart, null, ironIdx, -1);
                BulkTerminal.LOGGER.info("{} 8b：降一档后 cutoff = {}（期望 1）", TAG,
                        BulkCellState.cutoff(ironStack));
                PanelOps.cycleCutoff(terminalPart, null, ironIdx, 1);
                BulkTerminal.LOGGER.info("{} 8b：升一档后 cutoff = {}（期望 2）", TAG,
                        BulkCellState.cutoff(ironStack));
            }

            // 8c：一键转移 — 普通盘存铁锭 → 按阈值 50 转移 → 再全量转移
            var regInv = drive.getInternalInventory();
            // Puts 100 iron ingots into every non-bulk cell in the drive, which in this setup is
            // the 64k cell, to give the transfers something to move.
            for (int i = 0; i < regInv.size(); i++) {
                var s = regInv.getStackInSlot(i);
                var cellInv = StorageCells.getCellInventory(s, null);
                if (cellInv != null && !(cellInv instanceof BulkCellInventory)) {
                    long inserted = cellInv.insert(AEItemKey.of(Items.IRON_INGOT), 100, Actionable.MODULATE, src);
                    BulkTerminal.LOGGER.info("{} 8c：普通盘槽位 {} 存入铁锭 {}（期望 100）", TAG, i, inserted);
                }
            }
            if (ironIdx >= 0) {
                var ironStack = stacks.get(ironIdx).stack();
                // Transfers with a threshold of 50 first, then 0 for everything; the logged unit
                // counts are read from the iron cell stack held since enumerate.
                PanelOps.transferAll(terminalPart, null, 50);
                BulkTerminal.LOGGER.info("{} 8c：阈值 50 转移后铁盘单位数 = {}（期望 477）", TAG,
                        BulkCellState.unitCount(ironStack));
                PanelOps.transferAll(terminalPart, null, 0);
                BulkTerminal.LOGGER.info("{} 8c：全量转移后铁盘单位数 = {}（期望 927）", TAG,
                        BulkCellState.unitCount(ironStack));
            }
        } else {
            BulkTerminal.LOGGER.info("{} 未找到驱动器/终端，步骤8 跳过", TAG);
        }
    }

    /**
     * Logs each bulk entry the storage reports, then every bulk cell in the drive with its config
     * slot 0 filter and its stored data component.
     */
    private static void dump(BulkOnlyStorage storage) {
        var entries = storage.entries();
        BulkTerminal.LOGGER.info("{} 快照：共 {} 块大宗盘", TAG, entries.size());
        for (var e : entries) {
            BulkTerminal.LOGGER.info("{}   盘：优先级={} canFitInsideCell={} 有存量={}", TAG, e.priority(),
                    e.cell().canFitInsideCell(), storage.marker().hasStoredContent(e));
        }
        if (serverRef != null && drivePos != null && serverRef.overworld().getBlockEntity(drivePos)
                instanceof DriveBlockEntity drive) {
            var inv = drive.getInternalInventory();
            for (int i = 0; i < inv.size(); i++) {
                var s = inv.getStackInSlot(i);
                if (!s.isEmpty() && s.getItem() instanceof BulkCellItem cellItem) {
                    var config = cellItem.getConfigInventory(s).getStack(0);
                    var stored = s.get(MEGAComponents.BULK_CELL_ITEM);
                    BulkTerminal.LOGGER.info("{}   槽位{}：filter={} stored={}", TAG, i,
                            config == null ? "无" : config.what(), stored);
                }
            }
        }
    }
}
