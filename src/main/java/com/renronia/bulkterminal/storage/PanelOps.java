/*
 * Serves the bulk terminal's panel on the server. It lists every bulk cell in drives and cell
 * docks on the terminal's grid, turns them into snapshot rows for a player, and carries out the
 * panel's per-row actions and the bulk transfers. Rows are addressed by a row ID that
 * orderedStacks keeps stable per player in the static SESSIONS map, so installCard, takeCard and
 * cycleCutoff enumerate again and look the row up rather than trusting an old index. Transfers run
 * in phases: claimMap maps item keys to target cells, amounts over a threshold are extracted from
 * non-bulk mounts, and each key's total is inserted into its claiming cell, with any refused
 * remainder inserted back into the network. On their success paths the write operations refresh
 * the cell's mount entry where it has one, invalidate the terminal's bulk storage view, and end
 * with chat feedback plus a fresh snapshot.
 */
package com.renronia.bulkterminal.storage;

import appeng.api.config.Actionable;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.me.helpers.BaseActionSource;
import appeng.me.storage.DriveWatcher;

import com.renronia.bulkterminal.net.PanelClientState;
import com.renronia.bulkterminal.net.PanelSnapshotPayload;
import com.renronia.bulkterminal.part.BulkTerminalPart;

import gripe._90.megacells.definition.MEGAComponents;
import gripe._90.megacells.definition.MEGAItems;
import gripe._90.megacells.item.cell.BulkCellInventory;
import gripe._90.megacells.item.cell.BulkCellItem;
import gripe._90.megacells.item.part.CellDockPart;
import gripe._90.megacells.misc.CompressionChain;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 终端面板逻辑：枚举 / 装卡 / 拆卡 / 档位调节 / 一键转移；
 * 每次写操作后清存储视图并回推快照。
 */
public final class PanelOps {
    /**
     * Logs refused card installs and failed put-backs; transfer summaries also go here when there
     * is no player to message.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("bulkterminal/PanelOps");

    /**
     * Holds only static members, so it is never instantiated.
     */
    private PanelOps() {}

    /** 盘位稳定标识：节点 + 盘位槽（Dock 槽位为 0），重排序后仍可按此定位 */
    private record DiskId(IGridNode node, int slot) {}

    /**
     * A bulk cell found during enumeration, with the host inventory slot it sits in; dock cells
     * always use slot 0.
     */
    private record FoundCell(ItemStack stack, int slot) {}

    /** 一个盘内的一个压缩电池（Dock 为单条、硬盘柜可多条） */
    public record PanelStack(DiskId id, ItemStack stack, @Nullable MountEntry entry,
            int priority, String hostDesc) {}

    /** 列出终端所在网络里的全部压缩电池（含未标记的） */
    public static List<PanelStack> enumerate(BulkTerminalPart part) {
        // Returns an empty list, not null, when the terminal is off-grid, so callers iterate
        // without checks.
        var result = new ArrayList<PanelStack>();
        IGrid grid = part.getGrid();
        if (grid == null) {
            return result;
        }
        // Without a bulk storage view there are no mount entries, so every row gets a null entry
        // and priority 0.
        var bulk = part.getBulkInventory();
        List<MountEntry> entries = bulk == null ? List.of() : bulk.entries();

        // Every grid node is visited; only drive and cell dock owners produce rows, others leave
        // found null and are skipped below.
        for (IGridNode node : grid.getNodes()) {
            Object owner = node.getOwner();
            List<FoundCell> found = null;
            String hostDesc = null;
            if (owner instanceof DriveBlockEntity drive) {
                found = new ArrayList<>();
                InternalInventory driveInv = drive.getInternalInventory();
                // Each drive slot is checked and empty slots or non-bulk cells are skipped, so
                // DiskId keeps the drive's real slot index even when earlier slots are not listed.
                for (int i = 0; i < driveInv.size(); i++) {
                    ItemStack stack = driveInv.getStackInSlot(i);
                    if (!stack.isEmpty() && stack.getItem() instanceof BulkCellItem) {
                        found.add(new FoundCell(stack, i));
                    }
                }
                hostDesc = Component.translatable("gui.bulkterminal.host_drive",
                        drive.getBlockPos().toShortString()).getString();
            } else if (owner instanceof CellDockPart dock) {
                ItemStack stack = dock.getCellInventory().getStackInSlot(0);
                if (!stack.isEmpty() && stack.getItem() instanceof BulkCellItem) {
                    // A dock holds a single cell, so its row always uses slot 0.
                    found = List.of(new FoundCell(stack, 0));
                }
                hostDesc = Component.translatable("gui.bulkterminal.host_dock",
                        dock.getHost().getLocation().getPos().toShortString()).getString();
            }
            if (found == null) {
                continue;
            }

            // 该盘挂载入口的最高优先级 + 首个入口本体
            int priority = entries.stream().filter(e -> e.node() == node)
                    .mapToInt(MountEntry::priority).max().orElse(0);
            // Entries are matched by node identity. Priority is the highest among the node's
            // entries, e.g. entries with 5 and 10 give 10, and 0 when none match; since both
            // values depend only on the node, every cell row of one drive shares the same entry
            // and priority.
            MountEntry entry = entries.stream().filter(e -> e.node() == node).findFirst().orElse(null);
            for (FoundCell cell : found) {
                result.add(new PanelStack(new DiskId(node, cell.slot()), cell.stack(),
                        entry, priority, hostDesc));
            }
        }
        // The sort is stable, so rows of equal rank keep grid-node and slot order; this order also
        // decides which cell wins a contested key in claimMap.
        result.sort(Comparator.comparingInt(PanelOps::sortRank));
        return result;
    }

    /**
     * 排序分级：完全可用（压缩链 + 压缩卡） > 仅缺压缩卡 > 仅缺压缩链
     * > 两者皆无 > 尚未标记。
     */
    private static int sortRank(PanelStack ps) {
        var stack = ps.stack();
        // Unmarked cells rank last at 4 before chain or card are even looked at.
        if (!isMarked(stack)) {
            return 4;
        }
        boolean hasChain = !BulkCellState.chainOf(stack).isEmpty();
        boolean hasCard = BulkCellState.hasCompressionCard(stack);
        if (hasChain && hasCard) {
            return 0;
        }
        if (hasChain) {
            return 1;
        }
        // For example a cell with a card but an empty chain ranks 2, and one with neither ranks 3.
        return hasCard ? 2 : 3;
    }

    /**
     * A cell counts as marked when it has either a filter or a stored item.
     */
    private static boolean isMarked(ItemStack stack) {
        return BulkCellState.filter(stack) != null || BulkCellState.stored(stack) != null;
    }

    /**
     * 行位置会话：盘身份 → 行位置 ID。
     * 行位置 ID 绑定盘身份，已有行保持原顺序，新增盘取从未使用过的更高 ID 并排在末尾。
     */
    private record Session(List<DiskId> order, Map<DiskId, Integer> rowIds, int nextId) {}

    /**
     * Per-player row sessions keyed by UUID; an entry stays until clearSession removes it, and the
     * map is changed with no locking.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    /**
     * Dropping the session makes the next orderedStacks call number rows from 0 again in fresh
     * enumeration order.
     */
    public static void clearSession(UUID playerId) {
        SESSIONS.remove(playerId);
    }

    /**
     * Rows in display order plus the row ID per disk; rowIds may also hold IDs of disks no longer
     * listed.
     */
    private record Ordered(List<PanelStack> stacks, Map<DiskId, Integer> rowIds) {}

    /** 按玩家会话排好顺序的枚举视图。无玩家时按新枚举顺序编号。 */
    private static Ordered orderedStacks(BulkTerminalPart part, @Nullable ServerPlayer player) {
        List<PanelStack> fresh = enumerate(part);
        // Without a player there is no session, so row IDs are just positions in the fresh list
        // and nothing is stored.
        if (player == null) {
            var rowIds = new HashMap<DiskId, Integer>();
            for (int i = 0; i < fresh.size(); i++) {
                rowIds.put(fresh.get(i).id(), i);
            }
            return new Ordered(fresh, rowIds);
        }
        var session = SESSIONS.get(player.getUUID());
        if (session == null) {
            var order = new ArrayList<DiskId>(fresh.size());
            var rowIds = new HashMap<DiskId, Integer>();
            for (var ps : fresh) {
                order.add(ps.id());
                // rowIds.size() taken before the put yields 0, 1, 2 in order, and nextId starts at
                // the row count.
                rowIds.put(ps.id(), rowIds.size());
            }
            SESSIONS.put(player.getUUID(), new Session(order, rowIds, rowIds.size()));
            return new Ordered(fresh, rowIds);
        }
        // Trace: session order [A,B,C] with IDs A=0, B=1, C=2 and nextId 3, fresh list [D,C,A].
        // The first loop keeps A then C and drops B; the second appends D with ID 3, giving rows
        // A(0), C(2), D(3) and nextId 4.
        var byId = new HashMap<DiskId, PanelStack>();
        for (var ps : fresh) {
            byId.put(ps.id(), ps);
        }
        var stacks = new ArrayList<PanelStack>(fresh.size());
        var order = new ArrayList<DiskId>(fresh.size());
        // The old ID map is copied, so a vanished disk's ID stays in it, and since nextId only
        // grows a new disk never receives a used ID.
        var rowIds = new HashMap<>(session.rowIds());
        int nextId = session.nextId();
        for (DiskId id : session.order()) {
            // Removing matches from byId leaves only disks absent from the previous order, which
            // the next loop detects.
            PanelStack ps = byId.remove(id);
            if (ps != null) {
                stacks.add(ps); // 行位置 ID 随行走（在 rowIds 内）
                order.add(id);
            }
        }
        // Iterating fresh rather than byId appends newcomers in enumeration order; a disk that
        // vanished and came back is missing from the stored order, so it gets a new, higher ID
        // that overwrites its old one.
        for (var ps : fresh) {
            if (byId.containsKey(ps.id())) { // 新增/重现的盘：高 ID 尾置
                stacks.add(ps);
                order.add(ps.id());
                rowIds.put(ps.id(), nextId++);
            }
        }
        // The session is replaced on every call, so the stored order always mirrors the last view
        // built.
        SESSIONS.put(player.getUUID(), new Session(order, rowIds, nextId));
        return new Ordered(stacks, rowIds);
    }

    /** 向指定玩家推送面板快照 */
    public static void sendSnapshot(BulkTerminalPart part, @Nullable ServerPlayer player) {
        // With no player there is nobody to send to, so nothing is built.
        if (player == null) {
            return;
        }
        IGrid grid = part.getGrid();
        if (grid == null) {
            // An off-grid terminal still gets a snapshot with zero cards and no rows, so the panel
            // is emptied instead of showing old rows.
            PanelClientState.sendTo(player, new PanelSnapshotPayload(0L,
                    part.isAutoMarkEnabled(), part.getTransferThreshold(), List.of()));
            return;
        }
        long cards = countNetworkCards(grid);
        // Building a snapshot also updates the player's session, so disks seen for the first time
        // get their IDs here.
        Ordered ordered = orderedStacks(part, player);
        var rows = new ArrayList<PanelSnapshotPayload.Row>();
        for (var ps : ordered.stacks()) {
            // Every returned stack has an ID, because orderedStacks assigns one to each row it
            // returns.
            rows.add(buildRow(ps, ordered.rowIds().get(ps.id())));
        }
        PanelClientState.sendTo(player, new PanelSnapshotPayload(cards,
                part.isAutoMarkEnabled(), part.getTransferThreshold(), rows));
    }

    /** 操作说明反馈 + 快照回声 */
    public static void feedback(BulkTerminalPart part, @Nullable ServerPlayer player,
            List<String> info, List<String> warn) {
        // Info lines show green and warnings yellow in chat rather than the action bar; with no
        // player the lines are dropped and sendSnapshot returns at once.
        if (player != null) {
            for (var line : info) {
                player.displayClientMessage(Component.literal(line).withStyle(ChatFormatting.GREEN), false);
            }
            for (var line : warn) {
                player.displayClientMessage(Component.literal(line).withStyle(ChatFormatting.YELLOW), false);
            }
        }
        sendSnapshot(part, player);
    }

    /** 网络内可用压缩卡总数 */
    private static long countNetworkCards(IGrid grid) {
        // Counts cards available anywhere in network storage, including cards that sit in non-bulk
        // mounts.
        MEStorage network = grid.getStorageService().getInventory();
        var counter = new KeyCounter();
        network.getAvailableStacks(counter);
        return counter.get(AEItemKey.of(MEGAItems.COMPRESSION_CARD));
    }

    private static PanelSnapshotPayload.Row buildRow(PanelStack ps, int rowId) {
        ItemStack stack = ps.stack();
        AEItemKey filter = BulkCellState.filter(stack);
        AEItemKey stored = BulkCellState.stored(stack);
        CompressionChain chain = BulkCellState.chainOf(stack);
        var chainIds = new ArrayList<String>();
        for (int i = 0; i < chain.size(); i++) {
            // Chain items go out as registry ID strings in chain order, the same order the cutoff
            // index selects from.
            chainIds.add(AEItemKey.of(chain.getItem(i)).getId().toString());
        }
        var display = new ArrayList<String>();
        // The cell inventory is opened with a null host; when the result is not a bulk inventory
        // the display list stays empty.
        var cellInv = StorageCells.getCellInventory(stack, null);
        if (cellInv instanceof BulkCellInventory bulk) {
            var content = new KeyCounter();
            bulk.getAvailableStacks(content);
            for (var entry : content) {
                if (entry.getKey() instanceof AEItemKey key && entry.getLongValue() > 0) {
                    // Each content line is id|count, e.g. 128 stored iron ingots become
                    // minecraft:iron_ingot|128; zero counts and non-item keys are skipped.
                    display.add(key.getId() + "|" + entry.getLongValue());
                }
            }
        }
        // Null filter or stored keys travel as empty strings.
        return new PanelSnapshotPayload.Row(ps.priority(), ps.hostDesc(),
                filter == null ? "" : filter.getId().toString(),
                stored == null ? "" : stored.getId().toString(),
                BulkCellState.hasCompressionCard(stack),
                BulkCellState.isMismatched(stack),
                BulkCellState.canFitInsideCell(stack),
                BulkCellState.cutoff(stack),
                chainIds, display, rowId);
    }

    // ===== 装卡 / 拆卡 / 档位 =====

    public static void installCard(BulkTerminalPart part, @Nullable ServerPlayer player, int rowId) {
        // The row is looked up again by ID through a fresh enumeration, so a row that vanished
        // since the last snapshot makes this a silent no-op.
        var target = stackByRowId(part, player, rowId);
        if (target == null) {
            return;
        }
        ItemStack stack = target.stack();
        if (!(stack.getItem() instanceof BulkCellItem cellItem)) {
            return;
        }
        // A mismatched cell is refused before any card leaves the network.
        if (BulkCellState.isMismatched(stack)) {
            feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.err_mismatch").getString()));
            return;
        }
        if (BulkCellState.hasCompressionCard(stack)) {
            feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.err_card_present").getString()));
            return;
        }
        IGrid grid = part.getGrid();
        if (grid == null) {
            return;
        }
        IActionSource source = actionSource(part);
        MEStorage network = grid.getStorageService().getInventory();
        AEItemKey cardKey = AEItemKey.of(MEGAItems.COMPRESSION_CARD);
        // A simulated extract first confirms a card exists, so the missing-card warning takes
        // nothing from storage.
        if (network.extract(cardKey, 1, Actionable.SIMULATE, source) < 1) {
            feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.err_no_card").getString()));
            return;
        }
        // 先从网络扣一张卡再装入盘；装不进的退回网络
        network.extract(cardKey, 1, Actionable.MODULATE, source);
        // addItems returns what did not fit; a non-empty leftover means the upgrade inventory
        // refused the card.
        ItemStack leftover = cellItem.getUpgrades(stack).addItems(cardKey.toStack());
        if (!leftover.isEmpty()) {
            // 盘已满/不允许升级：退回
            network.insert(AEItemKey.of(leftover), leftover.getCount(), Actionable.MODULATE, source);
            LOGGER.warn("装卡未成功（盘已满/不允许），卡已退回网络：{}", target.hostDesc());
            feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.err_card_rejected").getString()));
            return;
        } else if (target.entry() != null) {
            // Only cells mounted through a terminal entry get their marker refreshed and saved.
            marker(part).refreshAndSave(target.entry());
        }
        // The rejected path above returns before this, so invalidation and the success message
        // follow only an installed card.
        invalidate(part);
        feedback(part, player, List.of(Component.translatable("gui.bulkterminal.info_card_installed", target.hostDesc())
                .getString()), List.of());
    }

    public static void takeCard(BulkTerminalPart part, @Nullable ServerPlayer player, int rowId) {
        var target = stackByRowId(part, player, rowId);
        if (target == null) {
            return;
        }
        ItemStack stack = target.stack();
        if (!(stack.getItem() instanceof BulkCellItem cellItem)) {
            return;
        }
        // This is a quick check on cell state; the slot scan below can still find no card and then
        // ends with the same warning.
        if (!BulkCellState.hasCompressionCard(stack)) {
            feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.err_card_absent").getString()));
            return;
        }
        IGrid grid = part.getGrid();
        if (grid == null) {
            return;
        }
        IActionSource source = actionSource(part);
        MEStorage network = grid.getStorageService().getInventory();
        IUpgradeInventory upgrades = cellItem.getUpgrades(stack);
        // Slots are scanned in order and the method acts only on the first slot from which a
        // compression card is actually extracted.
        for (int i = 0; i < upgrades.size(); i++) {
            ItemStack card = upgrades.getStackInSlot(i);
            if (card.isEmpty() || !card.is(MEGAItems.COMPRESSION_CARD.asItem())) {
                continue;
            }
            // Passing false makes this a real extraction of one card.
            ItemStack removed = upgrades.extractItem(i, 1, false);
            if (!removed.isEmpty()) {
                long inserted = network.insert(AEItemKey.of(removed), removed.getCount(), Actionable.MODULATE, source);
                // When the network takes fewer than were removed, e.g. 1 removed and 0 inserted,
                // the difference goes back into the upgrades and the call stops without refresh or
                // invalidation.
                if (inserted < removed.getCount()) {
                    // 网络收不下：卡还回盘里，绝不掉地
                    upgrades.addItems(removed.copyWithCount((int) (removed.getCount() - inserted)));
                    feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.err_card_no_room").getString()));
                    return;
                }
                if (target.entry() != null) {
                    marker(part).refreshAndSave(target.entry());
                }
                invalidate(part);
                feedback(part, player, List.of(Component.translatable("gui.bulkterminal.info_card_removed", target.hostDesc())
                        .getString()), List.of());
                return;
            }
        }
        // Reached when every slot was empty, held another item or yielded nothing on extraction.
        feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.err_card_absent").getString()));
    }

    public static void cycleCutoff(BulkTerminalPart part, @Nullable ServerPlayer player, int rowId, int delta) {
        var target = stackByRowId(part, player, rowId);
        if (target == null) {
            return;
        }
        ItemStack stack = target.stack();
        // Cells that cannot cycle are refused before the stack is touched.
        if (!BulkCellState.canCycleCutoff(stack)) {
            feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.err_no_chain").getString()));
            return;
        }
        int max = BulkCellState.maxCutoff(stack);
        // The new cutoff is clamped to 0..max: with max 2, cutoff 2 plus delta +1 stays 2, and
        // cutoff 1 plus delta -3 becomes 0.
        int next = Math.clamp(BulkCellState.cutoff(stack) + delta, 0, max);
        // The component is set on the stack taken from enumeration; the entry refresh and view
        // invalidation follow.
        stack.set(MEGAComponents.BULK_CELL_COMPRESSION_CUTOFF, next);
        if (target.entry() != null) {
            marker(part).refreshAndSave(target.entry());
        }
        invalidate(part);
        CompressionChain chain = BulkCellState.chainOf(stack);
        // The message names the chain item at the new cutoff index; an empty chain gives an empty
        // name.
        String itemName = chain.isEmpty() ? "" : AEItemKey.of(chain.getItem(next)).getDisplayName().getString();
        feedback(part, player, List.of(Component.translatable("gui.bulkterminal.info_cutoff", target.hostDesc(), itemName)
                .getString()), List.of());
    }

    // ===== 一键转移 =====

    /** 网络中的一个存储挂载；bulk 表示其为 Bulk 盘 */
    private record Mount(MEStorage storage, boolean bulk) {}

    /**
     * Collects every storage that each node's provider mounts, in node order; the priority passed
     * to the callback is not used.
     */
    private static List<Mount> collectMounts(IGrid grid) {
        var mounts = new ArrayList<Mount>();
        for (IGridNode node : grid.getNodes()) {
            IStorageProvider provider = node.getService(IStorageProvider.class);
            if (provider == null) {
                continue;
            }
            provider.mountInventories((inv, priority) -> {
                StorageCell cell = unwrap(inv);
                // A mount is flagged bulk when unwrap finds a BulkCellInventory behind it, looking
                // through drive watchers.
                mounts.add(new Mount(inv, cell instanceof BulkCellInventory));
            });
        }
        return mounts;
    }

    /** 非 Bulk 挂载内各 AEItemKey 的持有总量（only 非空时只统计其中的键） */
    private static Map<AEItemKey, Long> regularHeld(List<Mount> mounts, @Nullable Set<AEItemKey> only) {
        // Insertion-ordered, so later loops over the totals follow first-seen order across mounts.
        var held = new LinkedHashMap<AEItemKey, Long>();
        for (Mount mount : mounts) {
            if (mount.bulk()) {
                continue;
            }
            var counter = new KeyCounter();
            mount.storage().getAvailableStacks(counter);
            for (var entry : counter) {
                if (entry.getKey() instanceof AEItemKey key && entry.getLongValue() > 0
                        && (only == null || only.contains(key))) {
                    // Counts of one key in several mounts are summed, e.g. 300 in one drive and
                    // 700 in another give 1000.
                    held.merge(key, entry.getLongValue(), Long::sum);
                }
            }
        }
        return held;
    }

    /** 自动转移：网络留底量与单键上限 */
    public static final long AUTO_TRANSFER_KEEP = 20_000L;
    /**
     * AUTO_TRANSFER_KEEP is what transferAuto leaves in non-bulk storage per key; a key whose
     * excess is at or above this limit is only reported there, never moved.
     */
    public static final long AUTO_TRANSFER_LIMIT = 2_100_000_000L;

    /** ITEM 键 → 目标盘：固定物与已存放双键均接货（有压缩卡时含整条压缩链），按扫描顺序 first-come */
    private static Map<AEItemKey, PanelStack> claimMap(List<PanelStack> stacks) {
        // Keys are taken with putIfAbsent, so when two cells claim one key the earlier row, which
        // has the better sortRank, keeps it.
        var claim = new HashMap<AEItemKey, PanelStack>();
        for (var ps : stacks) {
            ItemStack stack = ps.stack();
            // Mismatched cells and cells without a filter claim nothing.
            if (BulkCellState.isMismatched(stack)) {
                continue;
            }
            AEItemKey filter = BulkCellState.filter(stack);
            if (filter == null) {
                continue;
            }
            AEItemKey stored = BulkCellState.stored(stack);
            claim.putIfAbsent(filter, ps);
            if (stored != null) {
                claim.putIfAbsent(stored, ps);
            }
            // Chain items are claimed only while a compression card is installed; otherwise only
            // the filter and stored keys route to the cell.
            if (BulkCellState.hasCompressionCard(stack)) {
                CompressionChain chain = BulkCellState.chainOf(stack);
                for (int i = 0; i < chain.size(); i++) {
                    claim.putIfAbsent(AEItemKey.of(chain.getItem(i)), ps);
                }
            }
        }
        return claim;
    }

    /**
     * threshold is the amount of each claimed key to leave in non-bulk storage; only the excess is
     * moved.
     */
    public static void transferAll(BulkTerminalPart part, @Nullable ServerPlayer player, long threshold) {
        IGrid grid = part.getGrid();
        if (grid == null) {
            return;
        }
        IActionSource source = actionSource(part);
        // This enumeration uses no player session; targets come from claimMap, not from row IDs.
        List<PanelStack> stacks = enumerate(part);
        Map<AEItemKey, PanelStack> claim = claimMap(stacks);
        // With no claimed key there is nothing to route, so no storage is touched.
        if (claim.isEmpty()) {
            feedback(part, player, List.of(), List.of(Component.translatable("gui.bulkterminal.info_nothing_claimed").getString()));
            return;
        }

        // 阶段 A：从非 Bulk 挂载扣取各已认领键超出阈值的部分
        List<Mount> mounts = collectMounts(grid);
        // Totals are read once before any extraction and only for claimed keys.
        Map<AEItemKey, Long> regularHeld = regularHeld(mounts, claim.keySet());
        var extracted = new LinkedHashMap<AEItemKey, Long>();
        var allowance = new HashMap<AEItemKey, Long>();
        for (Mount mount : mounts) {
            if (mount.bulk()) {
                continue;
            }
            var counter = new KeyCounter();
            mount.storage().getAvailableStacks(counter);
            for (var entry : counter) {
                if (!(entry.getKey() instanceof AEItemKey key) || !claim.containsKey(key)) {
                    continue;
                }
                // 余量随累计扣取递减：首见时锁定「现量 - 阈值」，扣完即满足阈值后续自动停
                long movable = allowance.computeIfAbsent(key,
                        k -> Math.max(0L, regularHeld.getOrDefault(k, 0L) - threshold));
                // An allowance of zero, from a key at or under the threshold or one already fully
                // taken, skips the mount entry.
                if (movable <= 0) {
                    continue;
                }
                // Trace with threshold 20,000 and 50,000 held: the allowance starts at 30,000; a
                // mount with 10,000 gives 10,000 and leaves 20,000, the next mount with 40,000
                // gives 20,000 and leaves 0, and later mounts are skipped.
                long take = Math.min(entry.getLongValue(), movable);
                // The real extraction may return less than asked; only the amount actually got is
                // recorded and subtracted.
                long got = mount.storage().extract(key, take, Actionable.MODULATE, source);
                if (got > 0) {
                    extracted.merge(key, got, Long::sum);
                    allowance.put(key, movable - got);
                }
            }
        }

        // 阶段 B：按键存入目标 Bulk 盘；收不下的回存网络
        var moved = new ArrayList<String>();
        var warn = new ArrayList<String>();
        // Each key is inserted once, with its total from all mounts, into the single cell that
        // claimed it.
        for (var entry : extracted.entrySet()) {
            AEItemKey key = entry.getKey();
            PanelStack target = claim.get(key);
            long amount = entry.getValue();
            // The cell inventory is opened from the enumerated stack with a null host.
            var cellInv = StorageCells.getCellInventory(target.stack(), null);
            if (cellInv instanceof BulkCellInventory bulk) {
                long accepted = bulk.insert(key, amount, Actionable.MODULATE, source);
                if (accepted > 0) {
                    moved.add(Component.translatable("gui.bulkterminal.status_moved_item",
                            key.getDisplayName().getString(), accepted, target.hostDesc()).getString());
                    // The entry refresh runs only when the cell accepted something.
                    if (target.entry() != null) {
                        marker(part).refreshAndSave(target.entry());
                    }
                }
                if (accepted < amount) {
                    // 盘收不下：余量回存网络
                    MEStorage network = grid.getStorageService().getInventory();
                    long rest = amount - accepted;
                    // The remainder is inserted into network storage; any shortfall there is
                    // logged with its count.
                    long putBack = network.insert(key, rest, Actionable.MODULATE, source);
                    if (putBack < rest) {
                        LOGGER.error("一键转移回存失败：{} 个 {} 无法放回网络",
                                rest - putBack, key);
                    }
                    warn.add(Component.translatable("gui.bulkterminal.status_insert_rejected",
                            key.getDisplayName().getString(), rest).getString());
                }
            } else {
                warn.add(Component.translatable("gui.bulkterminal.err_target_unmounted",
                        key.getDisplayName().getString()).getString());
            }
        }

        // 未超过阈值而未转移的已认领键给出提示
        for (var entry : regularHeld.entrySet()) {
            // A key is reported when its total is at or under the threshold, e.g. 15,000 held
            // against 20,000; keys with nothing held never appear in regularHeld.
            long amount = entry.getValue();
            if (amount > 0 && amount - threshold <= 0 && !extracted.containsKey(entry.getKey())) {
                warn.add(Component.translatable("gui.bulkterminal.status_below_threshold",
                        entry.getKey().getDisplayName().getString(), amount, threshold).getString());
            }
        }
        // Unclaimed item kinds are counted from a fresh read of non-bulk mounts after the
        // transfer, and only their number is reported.
        var unclaimedKinds = new HashSet<AEItemKey>();
        for (Mount mount : mounts) {
            if (mount.bulk()) {
                continue;
            }
            var counter = new KeyCounter();
            mount.storage().getAvailableStacks(counter);
            for (var entry : counter) {
                if (entry.getKey() instanceof AEItemKey key && !claim.containsKey(key)
                        && entry.getLongValue() > 0) {
                    unclaimedKinds.add(key);
                }
            }
        }
        if (!unclaimedKinds.isEmpty()) {
            warn.add(Component.translatable("gui.bulkterminal.status_unclaimed", unclaimedKinds.size()).getString());
        }
        // The view is invalidated even when nothing moved.
        invalidate(part);
        if (player == null) {
            // 无玩家时无处发聊天：写日志 + 推快照
            moved.forEach(line -> LOGGER.info("[转移] {}", line));
            warn.forEach(line -> LOGGER.info("[转移提示] {}", line));
            // sendSnapshot returns at once for a null player, so on this path only the log lines
            // remain.
            sendSnapshot(part, null);
        } else {
            feedback(part, player, moved, warn);
        }
    }

    // ===== 自动模式：自动标记 + 转移超出留底量的部分 =====

    public static void transferAuto(BulkTerminalPart part, @Nullable ServerPlayer player) {
        // Off-grid terminals return without feedback or snapshot.
        IGrid grid = part.getGrid();
        if (grid == null) {
            return;
        }
        IActionSource source = actionSource(part);
        List<PanelStack> stacks = enumerate(part);
        Map<AEItemKey, PanelStack> claim = claimMap(stacks);
        List<Mount> mounts = collectMounts(grid);
        // Unlike transferAll, every key in non-bulk storage is counted, since unclaimed keys may
        // be given a cell below.
        Map<AEItemKey, Long> regularHeld = regularHeld(mounts, null);
        var moved = new ArrayList<String>();
        var warn = new ArrayList<String>();

        // 阶段 0：自动标记——持有量超出留底但未被认领的键 → 按优先级从高到低占一个空闲盘
        var freeCells = new ArrayList<PanelStack>();
        for (var ps : stacks) {
            // Free cells need a mount entry, because marking one calls refreshAndSave on it, and
            // must pass canFitInsideCell.
            if (ps.entry() != null && BulkCellState.canFitInsideCell(ps.stack())) {
                freeCells.add(ps);
            }
        }
        // Highest priority first; the stable sort keeps enumeration order among equal priorities.
        freeCells.sort(Comparator.comparingInt(PanelStack::priority).reversed());
        var plan = new LinkedHashMap<AEItemKey, Long>();
        int freeIdx = 0;
        int marked = 0;
        for (var e : regularHeld.entrySet()) {
            AEItemKey key = e.getKey();
            // Example: 25,000 held leaves 5,000 to move, while 20,000 or less is skipped without a
            // message.
            long movable = e.getValue() - AUTO_TRANSFER_KEEP;
            if (movable <= 0) {
                continue;
            }
            // With the 2,100,000,000 limit, holding 2,100,020,000 gives a movable amount exactly
            // at the limit, so it is only reported.
            if (movable >= AUTO_TRANSFER_LIMIT) {
                // 超出单键上限：只提示，不转移
                warn.add(Component.translatable("gui.bulkterminal.status_too_large",
                        key.getDisplayName().getString(), e.getValue()).getString());
                continue;
            }
            if (claim.containsKey(key)) {
                plan.put(key, movable);
                continue;
            }
            // Each unclaimed key takes the next free cell in sorted order, one cell per key; once
            // they run out, the remaining keys only get a warning.
            if (freeIdx >= freeCells.size()) {
                warn.add(Component.translatable("gui.bulkterminal.warn_no_free_cell",
                        key.getDisplayName().getString()).getString());
                continue;
            }
            PanelStack free = freeCells.get(freeIdx++);
            if (free.stack().getItem() instanceof BulkCellItem cellItem) {
                // Marking writes the key into config slot 0 with amount 1, then puts the cell into
                // claim so the phases below route the key to it.
                cellItem.getConfigInventory(free.stack()).setStack(0,
                        new GenericStack(key, 1));
                marker(part).refreshAndSave(free.entry());
                claim.put(key, free);
                plan.put(key, movable);
                marked++;
            }
        }
        if (marked > 0) {
            moved.add(Component.translatable("gui.bulkterminal.info_auto_marked", marked).getString());
        }
        // With no plan the no-excess message appears only when no warning was raised; the view is
        // still invalidated and feedback sent.
        if (plan.isEmpty()) {
            if (warn.isEmpty()) {
                moved.add(Component.translatable("gui.bulkterminal.info_nothing_over_threshold",
                        AUTO_TRANSFER_KEEP).getString());
            }
            invalidate(part);
            feedback(part, player, moved, warn);
            return;
        }

        // 阶段 A：按计划量从非 Bulk 挂载扣取，余量随实际扣量递减
        var extracted = new LinkedHashMap<AEItemKey, Long>();
        // Allowances start from the planned amounts, so at most the planned excess of each key
        // leaves non-bulk storage.
        var allowance = new HashMap<>(plan);
        for (Mount mount : mounts) {
            if (mount.bulk()) {
                continue;
            }
            var counter = new KeyCounter();
            mount.storage().getAvailableStacks(counter);
            for (var entry : counter) {
                if (!(entry.getKey() instanceof AEItemKey key) || !claim.containsKey(key)) {
                    continue;
                }
                // Claimed keys missing from the plan, such as those over the limit or at or under
                // the keep amount, default to 0 and are skipped.
                long movable = allowance.getOrDefault(key, 0L);
                if (movable <= 0) {
                    continue;
                }
                long take = Math.min(entry.getLongValue(), movable);
                long got = mount.storage().extract(key, take, Actionable.MODULATE, source);
                if (got > 0) {
                    extracted.merge(key, got, Long::sum);
                    allowance.put(key, movable - got);
                }
            }
        }

        // 阶段 B：同一键累计入目标盘，超出回存网络
        for (var entry : extracted.entrySet()) {
            AEItemKey key = entry.getKey();
            PanelStack target = claim.get(key);
            long amount = entry.getValue();
            var cellInv = StorageCells.getCellInventory(target.stack(), null);
            if (cellInv instanceof BulkCellInventory bulk) {
                // Same routing as in transferAll: insert the extracted total into the claiming
                // cell, refresh its entry on any acceptance, and return the rest to the network.
                long accepted = bulk.insert(key, amount, Actionable.MODULATE, source);
                if (accepted > 0) {
                    moved.add(Component.translatable("gui.bulkterminal.status_moved_item",
                            key.getDisplayName().getString(), accepted, target.hostDesc()).getString());
                    if (target.entry() != null) {
                        marker(part).refreshAndSave(target.entry());
                    }
                }
                if (accepted < amount) {
                    MEStorage network = grid.getStorageService().getInventory();
                    long rest = amount - accepted;
                    long putBack = network.insert(key, rest, Actionable.MODULATE, source);
                    if (putBack < rest) {
                        LOGGER.error("一键转移回存失败：{} 个 {} 无法放回网络",
                                rest - putBack, key);
                    }
                    warn.add(Component.translatable("gui.bulkterminal.status_insert_rejected",
                            key.getDisplayName().getString(), rest).getString());
                }
            } else {
                warn.add(Component.translatable("gui.bulkterminal.err_target_unmounted",
                        key.getDisplayName().getString()).getString());
            }
        }
        invalidate(part);
        if (player == null) {
            moved.forEach(line -> LOGGER.info("[自动转移] {}", line));
            warn.forEach(line -> LOGGER.info("[自动转移提示] {}", line));
            // player is null here, so sendSnapshot returns without sending.
            sendSnapshot(part, player);
        } else {
            feedback(part, player, moved, warn);
        }
    }

    /**
     * Linear search over the current view; returns null when no row holds the ID, which every
     * caller treats as a silent no-op.
     */
    @Nullable
    private static PanelStack stackByRowId(BulkTerminalPart part, @Nullable ServerPlayer player, int rowId) {
        // Going through orderedStacks also updates the player's session, keeping IDs consistent
        // with the panel the player sees.
        Ordered ordered = orderedStacks(part, player);
        for (var stack : ordered.stacks()) {
            if (ordered.rowIds().getOrDefault(stack.id(), -1) == rowId) {
                return stack;
            }
        }
        return null;
    }

    /**
     * Callers reach this only with a non-null mount entry, which exists only if a bulk view was
     * present during enumeration; without a view it throws IllegalStateException.
     */
    private static BulkCellMarker marker(BulkTerminalPart part) {
        BulkOnlyStorage bulk = part.getBulkInventory();
        if (bulk == null) {
            throw new IllegalStateException("终端存储视图未初始化");
        }
        return bulk.marker();
    }

    /**
     * A terminal without a bulk view has nothing to invalidate, so this does nothing then.
     */
    private static void invalidate(BulkTerminalPart part) {
        BulkOnlyStorage bulk = part.getBulkInventory();
        if (bulk != null) {
            bulk.invalidate();
        }
    }

    private static IActionSource actionSource(BulkTerminalPart part) {
        // 有宿主时以终端为机器源，否则用基础源
        return part.getHost() != null ? IActionSource.ofMachine(part) : new BaseActionSource();
    }

    /** 穿透 DriveWatcher 拿真实盘 */
    @Nullable
    private static StorageCell unwrap(MEStorage inv) {
        // Only a DriveWatcher with a non-null cell is unwrapped; one with a null cell falls
        // through to the StorageCell check and then null, so its mount counts as non-bulk.
        if (inv instanceof DriveWatcher watcher && watcher.getCell() != null) {
            return watcher.getCell();
        }
        if (inv instanceof StorageCell cell) {
            return cell;
        }
        return null;
    }
}
