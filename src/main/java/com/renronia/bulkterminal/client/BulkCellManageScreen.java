/*
 * Shows the storage cells from the latest panel snapshot as a scrollable list of four rows, and
 * turns button presses into menu requests: cutoff steps, card install or take, auto-mark toggle,
 * threshold and transfer. Each new snapshot from PanelClientState goes through the same steps:
 * build or reconcile the id order, reindex, filter into view, then rebuild the widgets. Row order
 * is kept as row ids, so a row's # number stays stable across updates. The search filter only
 * narrows view. Row buttons and drawn row text both start at the same first visible row, derived
 * from the scrollbar, so they line up.
 */
package com.renronia.bulkterminal.client;

import appeng.client.gui.AESubScreen;
import appeng.client.gui.style.Blitter;
import appeng.client.gui.style.GeneratedBackground;
import appeng.client.gui.widgets.AE2Button;
import appeng.client.gui.widgets.AETextField;
import appeng.client.gui.widgets.Scrollbar;
import appeng.menu.SlotSemantics;

import com.renronia.bulkterminal.menu.BulkTerminalMenu;
import com.renronia.bulkterminal.net.PanelClientState;
import com.renronia.bulkterminal.net.PanelSnapshotPayload;

import guideme.PageAnchor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * 细胞管理子界面：按行列出存储元件，可调映射链截断、装入/取出卡，并设置自动标记与转移阈值。
 */
public class BulkCellManageScreen extends AESubScreen<BulkTerminalMenu, BulkTerminalScreen> {

    private static final String STYLE = "/screens/terminals/bulkterminal_manage.json";

    /**
     * Vertical pitch of a row: visible row i starts at ROWS_TOP + i * 34, so the third row (i = 2)
     * starts at 88 + 68 = 156.
     */
    private static final int ROW_HEIGHT = 34;

    private static final int ROWS_TOP = 88;

    /** 可见行数（滚动条高度 = WINDOW_ROWS * ROW_HEIGHT）。 */
    private static final int WINDOW_ROWS = 4;

    private static final ResourceLocation DIALOG_BG = BTPictureButton.texture("manage_dialog_bg.png");

    private static final int BG_SIZE = 256;
    private static final int BG_BORDER = 4;
    /**
     * 256 - 2 * 4 = 248: the middle band of the texture, used for the edge and centre tiles.
     */
    private static final int BG_TILE = BG_SIZE - 2 * BG_BORDER;

    private final Scrollbar scrollbar;

    /**
     * Starts from whatever snapshot is already cached, but order stays empty until containerTick
     * sees a fresh update, so no rows are listed before that.
     */
    private PanelSnapshotPayload data = PanelClientState.peek();
    /**
     * Init can run again when widgets are rebuilt, so this flag limits the refresh request to one
     * per screen instance.
     */
    private boolean sentInitialRefresh;
    /**
     * Scroll value that the current row widgets were built for; a different value triggers a
     * rebuild of the rows only.
     */
    private int lastScroll;

    private AE2Button autoMarkButton;
    private AE2Button transferButton;
    private AETextField thresholdBox;
    /**
     * Per-row buttons that are removed and rebuilt whenever the visible rows change; the static
     * buttons are not in this list.
     */
    private final List<AbstractWidget> rowWidgets = new ArrayList<>();

    private AETextField searchField;
    private String searchFilter = "";
    /**
     * view holds indices into data.rows() in display order after filtering; order holds row ids,
     * not indices.
     */
    private List<Integer> view = List.of();
    private List<Integer> order = List.of();
    /* 首次收到数据时全量建立 order；之后 reconcileOrder 只剔除已删除、追加新增，保持 #编号 稳定。 */
    private boolean orderBuilt;
    /**
     * idToRow maps a row id to its index in the current snapshot; rowSeq maps a row id to its
     * 1-based position in order, which is shown as #N and matched by "#N" searches.
     */
    private Map<Integer, Integer> idToRow = Map.of();
    private Map<Integer, Integer> rowSeq = Map.of();

    /**
     * Widgets added here are placed by their ids in the style file, and the text fields and
     * scrollbar are created once for the life of the screen.
     */
    public BulkCellManageScreen(BulkTerminalScreen parent) {
        super(parent, STYLE);
        widgets.add("btForeground", new BTScreenForeground(this::drawForegroundContent));
        scrollbar = widgets.addScrollBar("scrollbar", Scrollbar.BIG);
        searchField = widgets.addTextField("search");
        thresholdBox = widgets.addTextField("threshold");
        addBackButton();
    }

    @Override
    protected void init() {
        super.init();

        setSlotsHidden(SlotSemantics.TOOLBOX, true);
        if (!sentInitialRefresh) {
            sentInitialRefresh = true;
            menu.panelRefresh();
        }
        // Order matters: refreshView reads idToRow and rowSeq (through search), so reindex must
        // run first, and buildRowWidgets reads the view that refreshView produces.
        buildStaticWidgets();
        reindex();
        refreshView();
        buildRowWidgets();
    }

    @Nullable
    @Override
    protected PageAnchor getHelpTopic() {
        return null;
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // The first snapshot sorts all rows; later ones only reconcile, so rows the player has
        // already seen do not jump around.
        if (PanelClientState.consumeUpdated()) {
            data = PanelClientState.peek();
            if (!orderBuilt) {
                orderBuilt = true;
                buildOrder();
            } else {
                reconcileOrder();
            }
            reindex();
            refreshView();
            // Rebuilding the widgets reruns init, which rebuilds the static and row widgets with
            // the new data; sentInitialRefresh keeps it from asking again.
            rebuildWidgets();
        }
        // Only the row buttons depend on scroll position, so a scroll change rebuilds just those.
        if (scrollbar.getCurrentScroll() != lastScroll) {
            lastScroll = scrollbar.getCurrentScroll();
            rebuildRowWidgets();
        }
    }

    @Override
    protected void updateBeforeRender() {
        super.updateBeforeRender();
        /* 先设滚动条高度，再按可见行数设滚动范围 */
        scrollbar.setHeight(WINDOW_ROWS * ROW_HEIGHT);
        // With 10 rows in view the range is 0..6, and scroll 6 shows rows 7 to 10; with 4 or fewer
        // rows the range collapses to 0.
        scrollbar.setRange(0, Math.max(0, view.size() - WINDOW_ROWS), 1);
    }

    /**
     * 首次显示顺序：按 rowRank 分段，段内按物品名排序；结果保存为行 id 序列。
     */
    private void buildOrder() {
        // Sorts snapshot indices and then maps them to ids, because rowRank and rowSortName take
        // an index into data.rows().
        List<PanelSnapshotPayload.Row> rows = data.rows();
        List<Integer> all = new ArrayList<>(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            all.add(i);
        }
        // Rank first, then display name, compared as plain Java strings, which are case-sensitive.
        all.sort(Comparator.<Integer>comparingInt(this::rowRank).thenComparing(this::rowSortName));
        List<Integer> ids = new ArrayList<>(all.size());
        for (int index : all) {
            ids.add(rows.get(index).id());
        }
        order = ids;
    }

    /**
     * 增量更新顺序：保留已有行的相对顺序，剔除已删除的行，新增行追加到末尾。
     */
    private void reconcileOrder() {
        List<PanelSnapshotPayload.Row> rows = data.rows();
        HashSet<Integer> present = new HashSet<>();
        for (PanelSnapshotPayload.Row row : rows) {
            present.add(row.id());
        }
        List<Integer> next = new ArrayList<>(rows.size());
        // remove both tests and consumes the id, so a repeated id in order is kept once. Example:
        // order [5,3,8] with snapshot ids [3,8,9] gives [3,8] here, and then 9 is appended below,
        // giving [3,8,9].
        for (int id : order) {
            if (present.remove(id)) {
                next.add(id);
            }
        }
        // Only ids not already placed are left in present, and they are appended in snapshot
        // order.
        for (PanelSnapshotPayload.Row row : rows) {
            if (present.contains(row.id())) {
                next.add(row.id());
            }
        }
        order = next;
    }

    /** 建立行 id → 数据下标映射，以及 order 中的显示编号（从 1 起）。 */
    private void reindex() {
        List<PanelSnapshotPayload.Row> rows = data.rows();
        Map<Integer, Integer> byId = new HashMap<>(rows.size());
        // If two rows share an id, the later index wins.
        for (int i = 0; i < rows.size(); i++) {
            byId.put(rows.get(i).id(), i);
        }
        idToRow = byId;
        Map<Integer, Integer> seq = new HashMap<>(order.size());
        for (int i = 0; i < order.size(); i++) {
            seq.put(order.get(i), i + 1);
        }
        rowSeq = seq;
    }

    /** 按 order 走 + 搜索过滤；过滤仅改 view，不动 order（删词即回原位）。 */
    private void refreshView() {
        // searchFilter is already trimmed by the search responder; lowercasing here lets matchItem
        // compare lowercased ids and names.
        String q = searchFilter.toLowerCase();
        List<PanelSnapshotPayload.Row> rows = data.rows();
        List<Integer> result = new ArrayList<>(rows.size());
        for (int id : order) {
            Integer idx = idToRow.get(id);
            // Ids in order that are missing from the snapshot are skipped rather than failing.
            if (idx == null) {
                continue;
            }
            if (matchesSearch(rows.get(idx), q)) {
                result.add(idx);
            }
        }
        view = result;
    }

    /** 0=有映射链且有卡、1=有映射链无卡、2=有卡、3=其余、4=无过滤也无存储（末尾）。 */
    private int rowRank(int index) {
        // A row with a chain and a card ranks 0. A row with no chain and no card ranks 3 if it has
        // a filter or stored item, and 4 if it has neither.
        PanelSnapshotPayload.Row row = data.rows().get(index);
        if (row.filterId().isEmpty() && row.storedId().isEmpty()) {
            return 4;
        }
        boolean hasChain = !row.chain().isEmpty();
        if (hasChain && row.hasCard()) {
            return 0;
        }
        if (hasChain) {
            return 1;
        }
        return row.hasCard() ? 2 : 3;
    }

    /** 段内排序键：过滤物品名，其次存储物品名，皆无时用空闲文本。 */
    private String rowSortName(int index) {
        PanelSnapshotPayload.Row row = data.rows().get(index);
        // Falls back to the stored item when there is no filter item, and to the translated idle
        // text when both are empty.
        ItemStack stack = itemById(row.filterId());
        if (stack.isEmpty()) {
            stack = itemById(row.storedId());
        }
        return stack.isEmpty() ? Component.translatable("gui.bulkterminal.idle").getString() : stack.getHoverName().getString();
    }

    private boolean matchesSearch(PanelSnapshotPayload.Row row, String q) {
        // An empty query matches every row.
        if (q.isEmpty()) {
            return true;
        }
        if (q.startsWith("#")) {
            try {
                // "#3" matches only the row whose rowSeq is 3. Text that does not parse after #,
                // such as "#abc", matches no row at all instead of falling back to name search.
                return Integer.parseInt(q.substring(1).trim()) == rowSeq.getOrDefault(row.id(), -1);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        // The filter item, the stored item and each chain step are tried in turn; the first hit
        // wins.
        if (matchItem(row.filterId(), q) || matchItem(row.storedId(), q)) {
            return true;
        }
        for (String step : row.chain()) {
            if (matchItem(step, q)) {
                return true;
            }
        }
        return false;
    }

    /** 按物品 id 子串或显示名子串匹配。 */
    private boolean matchItem(String id, String q) {
        // A null or empty id never matches, even for a query that every id would contain.
        if (id == null || id.isEmpty()) {
            return false;
        }
        // Matching the registry id first avoids building an ItemStack when the id string already
        // contains the query.
        if (id.toLowerCase().contains(q)) {
            return true;
        }
        ItemStack stack = itemById(id);
        /* 显示名匹配（查询侧已转小写） */
        return !stack.isEmpty() && stack.getHoverName().getString().toLowerCase().contains(q);
    }

    /** 可见行集变化（搜索/翻页）→ 按当前视口重建行控件。 */
    private void rebuildRowWidgets() {
        // Removes the old row buttons from the screen before they are recreated for the new first
        // row or filtered view.
        for (AbstractWidget widget : rowWidgets) {
            removeWidget(widget);
        }
        rowWidgets.clear();
        buildRowWidgets();
    }

    @Override
    public void drawBG(GuiGraphics guiGraphics, int offsetX, int offsetY, int mouseX, int mouseY, float partialTicks) {
        /* 九宫格绘制弹窗背景：四角定尺寸，边与中心平铺。 */
        GeneratedBackground generated = style.getGeneratedBackground();
        // Nothing is drawn when the style file has no generated background size.
        if (generated == null) {
            return;
        }
        drawNinePatch(guiGraphics, offsetX, offsetY, generated.getWidth(), generated.getHeight());
    }

    private void drawNinePatch(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // Below 8 pixels the two 4-pixel borders would overlap, so nothing is drawn.
        if (width < 8 || height < 8) {
            return;
        }
        int right = x + width;
        int bottom = y + height;
        /* 四角定尺寸采样 */
        blitBg(guiGraphics, 0, 0, BG_BORDER, BG_BORDER, x, y);
        blitBg(guiGraphics, BG_BORDER + BG_TILE, 0, BG_BORDER, BG_BORDER, right - BG_BORDER, y);
        blitBg(guiGraphics, 0, BG_BORDER + BG_TILE, BG_BORDER, BG_BORDER, x, bottom - BG_BORDER);
        blitBg(guiGraphics, BG_BORDER + BG_TILE, BG_BORDER + BG_TILE, BG_BORDER, BG_BORDER, right - BG_BORDER, bottom - BG_BORDER);
        int innerWidth = width - 2 * BG_BORDER;
        int innerHeight = height - 2 * BG_BORDER;
        /* 上下边平铺 */
        for (int cx = 0; cx < innerWidth; cx += BG_TILE) {
            int w = Math.min(BG_TILE, innerWidth - cx);
            blitBg(guiGraphics, BG_BORDER, 0, w, BG_BORDER, x + BG_BORDER + cx, y);
            blitBg(guiGraphics, BG_BORDER, BG_BORDER + BG_TILE, w, BG_BORDER, x + BG_BORDER + cx, bottom - BG_BORDER);
        }
        /* 左右边平铺 */
        for (int cy = 0; cy < innerHeight; cy += BG_TILE) {
            int h = Math.min(BG_TILE, innerHeight - cy);
            blitBg(guiGraphics, 0, BG_BORDER, BG_BORDER, h, x, y + BG_BORDER + cy);
            blitBg(guiGraphics, BG_BORDER + BG_TILE, BG_BORDER, BG_BORDER, h, right - BG_BORDER, y + BG_BORDER + cy);
        }
        /* 中心平铺 */
        for (int cx = 0; cx < innerWidth; cx += BG_TILE) {
            int w = Math.min(BG_TILE, innerWidth - cx);
            for (int cy = 0; cy < innerHeight; cy += BG_TILE) {
                int h = Math.min(BG_TILE, innerHeight - cy);
                blitBg(guiGraphics, BG_BORDER, BG_BORDER, w, h, x + BG_BORDER + cx, y + BG_BORDER + cy);
            }
        }
    }

    private static void blitBg(GuiGraphics guiGraphics, int srcX, int srcY, int srcW, int srcH, int destX, int destY) {
        // The texture is declared as 256x256, so source coordinates are in texture pixels.
        Blitter.texture(DIALOG_BG, BG_SIZE, BG_SIZE)
                .src(srcX, srcY, srcW, srcH)
                .dest(destX, destY)
                .blit(guiGraphics);
    }

    private void addBackButton() {
        // The back button is labelled with the hover name of the host's main-menu icon item.
        Component label = menu.getHost().getMainMenuIcon().getHoverName();
        widgets.add("back", new ManageBackButton(label, btn -> returnToParent()));
    }

    private void buildStaticWidgets() {
        // Sends the inverted flag, then updates the local snapshot to match at once, so the label
        // flips before the server's next snapshot arrives.
        autoMarkButton = new AE2Button(leftPos + 8, topPos + 22, 96, 16, automarkLabel(), b -> {
            menu.panelSetAutoMark(!data.autoMark());
            data = new PanelSnapshotPayload(data.cards(), !data.autoMark(), data.threshold(), data.rows());
            autoMarkButton.setMessage(automarkLabel());
        });
        addRenderableWidget(autoMarkButton);
        thresholdBox.setValue(String.valueOf(data.threshold()));
        // Each edit that leaves text parsable as a long is sent right away; blank or partial text
        // such as "" or "-" sends nothing.
        thresholdBox.setResponder(value -> {
            try {
                menu.panelSetThreshold(Long.parseLong(value.trim()));
            } catch (NumberFormatException ignored) {
                /* 输入不是合法数字时不发送 */
            }
        });
        addRenderableWidget(thresholdBox);
        /* Shift 点击按自动模式转移，否则按阈值框数值转移。 */
        transferButton = new TransferButton(leftPos + 8, topPos + 44, 96, 16, Component.translatable("gui.bulkterminal.transfer"), b -> {
            // Shift-click asks for the automatic transfer; a plain click sends the threshold from
            // the box, read through currentThreshold.
            if (Screen.hasShiftDown()) {
                menu.panelTransferAuto();
            } else {
                menu.panelTransfer(currentThreshold());
            }
        });
        addRenderableWidget(transferButton);
        searchField.setMaxLength(60);
        searchField.setPlaceholder(Component.translatable("gui.bulkterminal.search_hint"));
        searchField.setValue(searchFilter);
        // The field outlives init, so setValue on a later init reaches this responder; the
        // equality check turns that into a no-op.
        searchField.setResponder(value -> {
            String q = value.trim();
            if (q.equals(searchFilter)) {
                return;
            }
            searchFilter = q;
            refreshView();
            // The scroll is clamped into the new range first, because a shorter filtered view can
            // leave the old position past its end.
            scrollbar.setCurrentScroll(Math.clamp(scrollbar.getCurrentScroll(), 0, Math.max(0, view.size() - WINDOW_ROWS)));
            rebuildRowWidgets();
        });
        /* 卡数徽章 */
        addRenderableWidget(new BTStatBadge(Component.translatable("gui.bulkterminal.cards", data.cards()), leftPos + 148, topPos + 44, 52));
    }

    private Component automarkLabel() {
        return Component.translatable("gui.bulkterminal.automark",
                Component.translatable(data.autoMark() ? "gui.bulkterminal.on" : "gui.bulkterminal.off"));
    }

    /** 手动转移门槛：阈值框现值（非法/空按 0）。 */
    private long currentThreshold() {
        try {
            // Negative numbers become 0 and text that does not parse becomes 0, so "  -5 " and
            // "abc" both give 0.
            return Math.max(0L, Long.parseLong(thresholdBox.getValue().trim()));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private void buildRowWidgets() {
        // Buttons from a previous init were already dropped from the screen by the rebuild, so
        // only the list needs clearing here.
        rowWidgets.clear();
        List<PanelSnapshotPayload.Row> rows = data.rows();
        // With 2 matching rows, visible is 2 and first is clamped to 0. With 10 rows and scroll 9,
        // first is clamped to 6.
        int visible = Math.min(view.size(), WINDOW_ROWS);
        int first = Math.clamp(scrollbar.getCurrentScroll(), 0, Math.max(0, view.size() - visible));
        for (int i = 0; i < visible; i++) {
            int dataIdx = view.get(first + i);
            PanelSnapshotPayload.Row row = rows.get(dataIdx);
            int y = topPos + ROWS_TOP + i * ROW_HEIGHT;
            // Rows flagged as mismatched get no buttons and only show the mismatch text.
            boolean operable = !row.mismatch();
            if (operable && row.chain().size() > 1) {
                AE2Button down = new AE2Button(leftPos + 122, y + 10, 14, 14, Component.literal("<"),
                        b -> menu.panelCycleCutoff(row.id(), -1));
                // The cutoff index runs from 0 to chain size - 1. For a 3-step chain, cutoff 0
                // disables "<" and cutoff 2 disables ">".
                down.active = row.cutoff() > 0;
                rowWidgets.add(down);
                AE2Button up = new AE2Button(leftPos + 156, y + 10, 14, 14, Component.literal(">"),
                        b -> menu.panelCycleCutoff(row.id(), 1));
                up.active = row.cutoff() < row.chain().size() - 1;
                rowWidgets.add(up);
            }
            if (operable) {
                AE2Button cardBtn = new AE2Button(leftPos + 178, y + 10, 34, 14,
                        Component.translatable(row.hasCard() ? "gui.bulkterminal.take_card" : "gui.bulkterminal.install_card"),
                        b -> {
                            // The lambda captures the row as it was when built; rows are rebuilt
                            // on every snapshot, so this choice follows the latest card state.
                            if (row.hasCard()) {
                                menu.panelTakeCard(row.id());
                            } else {
                                menu.panelInstallCard(row.id());
                            }
                        });
                // Taking a card is always possible when one is installed; installing one needs at
                // least one card in stock.
                cardBtn.active = row.hasCard() || data.cards() > 0L;
                rowWidgets.add(cardBtn);
            }
        }
        rowWidgets.forEach(this::addRenderableWidget);
    }

    private void drawForegroundContent(GuiGraphics guiGraphics) {
        guiGraphics.drawString(font, Component.translatable("gui.bulkterminal.threshold"), 148, 13, 0x404040, false);
        List<PanelSnapshotPayload.Row> rows = data.rows();
        int visible = Math.min(view.size(), WINDOW_ROWS);
        // Uses the same visible and first values as buildRowWidgets, so each drawn row lines up
        // with its buttons.
        int first = Math.clamp(scrollbar.getCurrentScroll(), 0, Math.max(0, view.size() - visible));
        for (int i = 0; i < visible; i++) {
            drawRow(guiGraphics, rows.get(view.get(first + i)), ROWS_TOP + i * ROW_HEIGHT);
        }
        // The "no results" text appears only when rows exist but the filter hides all of them; an
        // empty snapshot draws nothing.
        if (visible == 0 && !rows.isEmpty() && !searchFilter.isEmpty()) {
            guiGraphics.drawString(font, Component.translatable("gui.bulkterminal.search_none"), 8, ROWS_TOP + 4, 0x8A8A8A,
                    false);
        }
    }

    private void drawRow(GuiGraphics guiGraphics, PanelSnapshotPayload.Row row, int y) {
        // A row missing from rowSeq shows as #0.
        guiGraphics.drawString(font,
                Component.literal("#" + rowSeq.getOrDefault(row.id(), 0) + " ")
                        .append(Component.literal(row.host() + " · P" + row.priority()).withStyle(ChatFormatting.GRAY)),
                8, y, 0x404040, false);
        // Rows that report canFit show only the idle text, with no item icons.
        if (row.canFit()) {
            guiGraphics.drawString(font, Component.translatable("gui.bulkterminal.idle").withStyle(ChatFormatting.DARK_GRAY),
                    26, y + 13, 0x555555, false);
        } else {
            ItemStack filterStack = itemById(row.filterId());
            ItemStack storedStack = itemById(row.storedId());
            int iconX = 26;
            if (!filterStack.isEmpty()) {
                guiGraphics.renderItem(filterStack, iconX, y + 9);
                iconX += 18;
            }
            // The stored icon is skipped when it is the same item as the filter icon, so a
            // matching cell shows one icon. Each icon that is drawn moves the text 18 pixels
            // right.
            if (!storedStack.isEmpty() && !storedStack.getItem().equals(filterStack.getItem())) {
                guiGraphics.renderItem(storedStack, iconX, y + 9);
                iconX += 18;
            }
            MutableComponent line = Component.literal("")
                    .append(filterStack.isEmpty() ? Component.translatable("gui.bulkterminal.idle") : filterStack.getHoverName());
            if (row.hasCard()) {
                line.append(" ").append(Component.translatable("gui.bulkterminal.card_ok").withStyle(ChatFormatting.DARK_GREEN));
            }
            guiGraphics.drawString(font, line, iconX + 1, y + 13, 0x404040, false);
        }
        if (!row.mismatch() && row.chain().size() > 1) {
            // Shows the chain step at the current cutoff; the index is clamped to the last step so
            // a cutoff past the end still picks a valid entry.
            ItemStack step = itemById(row.chain().get(Math.min(row.cutoff(), row.chain().size() - 1)));
            if (!step.isEmpty()) {
                guiGraphics.renderItem(step, 138, y + 9);
            }
        }
        if (row.mismatch()) {
            guiGraphics.drawString(font, Component.translatable("gui.bulkterminal.mismatch").withStyle(ChatFormatting.DARK_RED),
                    8, y + 25, 0xA03030, false);
        }
    }

    private static ItemStack itemById(String id) {
        if (id == null || id.isEmpty()) {
            return ItemStack.EMPTY;
        }
        try {
            // Malformed ids make ResourceLocation.parse throw, and unknown ids have no registry
            // entry; both give an empty stack.
            return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).map(ItemStack::new).orElse(ItemStack.EMPTY);
        } catch (Exception e) {
            return ItemStack.EMPTY;
        }
    }
}
