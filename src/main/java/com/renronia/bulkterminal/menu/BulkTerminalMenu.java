/*
 * An AE2 ME storage menu extended with panel actions. Each action has a client-side method that
 * sends a named action with its argument encoded as a string, and a matching handler registered in
 * the constructor that decodes the string and calls PanelOps or the part on the server. Each
 * handler is wrapped by safeAction, so a thrown error is logged and reported to the player as a
 * red chat line. The player's PanelOps session is cleared both on refresh and when the menu
 * closes.
 */
package com.renronia.bulkterminal.menu;

import appeng.api.storage.ITerminalHost;
import appeng.menu.me.common.MEStorageMenu;

import com.renronia.bulkterminal.BulkTerminal;
import com.renronia.bulkterminal.definition.BTMenus;
import com.renronia.bulkterminal.part.BulkTerminalPart;
import com.renronia.bulkterminal.storage.PanelOps;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class BulkTerminalMenu extends MEStorageMenu {

    // 批量面板 ops 名常量
    private static final String ACT_REFRESH        = "panelRefresh";
    private static final String ACT_INSTALL_CARD   = "panelInstallCard";
    private static final String ACT_TAKE_CARD      = "panelTakeCard";
    private static final String ACT_CYCLE_CUTOFF   = "panelCycleCutoff";
    private static final String ACT_TRANSFER       = "panelTransfer";
    private static final String ACT_TRANSFER_AUTO  = "panelTransferAuto";
    private static final String ACT_SET_AUTO_MARK  = "panelSetAutoMark";
    private static final String ACT_SET_THRESHOLD  = "panelSetThreshold";

    public BulkTerminalMenu(int id, Inventory playerInventory, ITerminalHost host) {
        super(BTMenus.BULK_TERMINAL.get(), id, playerInventory, host);

        // Each name links sendClientAction on the client to the handler registered here, so both
        // sides must use the same constant. Refresh clears the session before sending the
        // snapshot, so the snapshot is built from a fresh session.
        safeAction(ACT_REFRESH,       Void.class,   v -> { PanelOps.clearSession(player().getUUID()); PanelOps.sendSnapshot(part(), player()); });
        // Arguments arrive as strings; a non-numeric value throws NumberFormatException, which
        // safeAction catches and reports.
        safeAction(ACT_INSTALL_CARD,  String.class, s -> PanelOps.installCard(part(), player(), Integer.parseInt(s)));
        safeAction(ACT_TAKE_CARD,     String.class, s -> PanelOps.takeCard(part(), player(), Integer.parseInt(s)));
        // The argument has the form row:delta. For example, "3:-1" splits into row 3 and delta −1,
        // and a string with no colon fails on p[1] inside safeAction.
        safeAction(ACT_CYCLE_CUTOFF,  String.class, s -> { String[] p = s.split(":"); PanelOps.cycleCutoff(part(), player(), Integer.parseInt(p[0]), Integer.parseInt(p[1])); });
        safeAction(ACT_TRANSFER,      String.class, s -> PanelOps.transferAll(part(), player(), Long.parseLong(s)));
        safeAction(ACT_TRANSFER_AUTO, Void.class,   v -> PanelOps.transferAuto(part(), player()));
        // parseBoolean never throws; any string other than "true" (ignoring case) gives false.
        safeAction(ACT_SET_AUTO_MARK, String.class, s -> part().setAutoMarkEnabled(Boolean.parseBoolean(s)));
        safeAction(ACT_SET_THRESHOLD, String.class, s -> part().setTransferThreshold(Long.parseLong(s)));
    }

    /**
     * 包装 registerClientAction：handler 执行时的异常被 try/catch 捕获，记录日志并向玩家发送错误提示，
     * 不向外抛出。
     */
    private <T> void safeAction(String name, Class<T> argType, Consumer<T> handler) {
        // The wrapper catches Throwable, not only Exception, so errors thrown by a handler are
        // also logged and reported.
        registerClientAction(name, argType, v -> {
            try {
                handler.accept(v);
            } catch (Throwable t) {
                BulkTerminal.LOGGER.error("处理界面动作 [{}] 时发生异常", name, t);
                Player player = getPlayer();
                if (player != null) {
                    // The translated text is flattened to a plain string and re-wrapped as a
                    // literal before the red style is applied. The false flag sends it to chat
                    // rather than the action bar.
                    player.displayClientMessage(
                            Component.literal(
                                    Component.translatable("gui.bulkterminal.action_error").getString())
                                            .withStyle(ChatFormatting.RED), false);
                }
            }
        });
    }

    @Override
    public void removed(Player player) {
        // The session is cleared after super has closed the menu, so PanelOps state for this
        // player does not outlive the menu.
        super.removed(player);
        PanelOps.clearSession(player.getUUID());
    }

    /** 不允许配置类型过滤。 */
    public boolean canConfigureTypeFilter() { return false; }

    /**
     * Each panel method sends only on the client and does nothing on the server, where the handler
     * above does the work. For example, panelCycleCutoff(3, -1) sends "3:-1".
     */
    public void panelRefresh() { if (isClientSide()) { sendClientAction(ACT_REFRESH); } }
    public void panelInstallCard(int rowId) { if (isClientSide()) { sendClientAction(ACT_INSTALL_CARD, Integer.toString(rowId)); } }
    public void panelTakeCard(int rowId) { if (isClientSide()) { sendClientAction(ACT_TAKE_CARD, Integer.toString(rowId)); } }
    public void panelCycleCutoff(int rowId, int delta) { if (isClientSide()) { sendClientAction(ACT_CYCLE_CUTOFF, rowId + ":" + delta); } }
    public void panelTransfer(long threshold) { if (isClientSide()) { sendClientAction(ACT_TRANSFER, Long.toString(threshold)); } }
    public void panelTransferAuto() { if (isClientSide()) { sendClientAction(ACT_TRANSFER_AUTO); } }
    public void panelSetAutoMark(boolean val) { if (isClientSide()) { sendClientAction(ACT_SET_AUTO_MARK, Boolean.toString(val)); } }
    public void panelSetThreshold(long val) { if (isClientSide()) { sendClientAction(ACT_SET_THRESHOLD, Long.toString(val)); } }

    /* 便捷 helper */

    private BulkTerminalPart part() {
        // The handlers assume this menu's host is a BulkTerminalPart; any other host would fail
        // this cast inside safeAction.
        return (BulkTerminalPart) getHost();
    }

    private ServerPlayer player() {
        // The cast holds because client actions are handled on the server.
        return (ServerPlayer) getPlayer();
    }
}
