/*
 * Keeps the latest panel snapshot as shared static state on the client, together with a flag that
 * tells a reader a newer one has arrived. sendTo is the server-side way to push a snapshot to one
 * player. A reader can call consumeUpdated and then peek when it returns true.
 */
package com.renronia.bulkterminal.net;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 客户端单例：缓存最近到达的 {@link PanelSnapshotPayload}，由使用方主动来取。
 *
 * 字段为 volatile 的静态字段，写入与读取可发生在不同线程。
 */
public final class PanelClientState {

    /**
     * Before any snapshot arrives, peek returns EMPTY rather than null.
     */
    private static volatile PanelSnapshotPayload latest = PanelSnapshotPayload.EMPTY;
    /** 是否有未读的新到快照（调 {@link #consumeUpdated()} 清除）。 */
    private static volatile boolean updated = false;

    private PanelClientState() {}

    /** 收到快照时调用：覆写最近快照并打未读标记。 */
    public static void accept(PanelSnapshotPayload payload) {
        // latest is written before updated, so a reader that sees updated as true and then calls
        // peek gets this snapshot or a newer one.
        latest = payload;
        updated = true;
    }

    /** 取最新快照（不消耗 updated 标记）。 */
    public static PanelSnapshotPayload peek() {
        return latest;
    }

    /** 读 + 清除 updated 标记；返回值表示上次清除后是否有新快照。 */
    public static boolean consumeUpdated() {
        boolean was = updated;
        updated = false;
        return was;
    }

    /** 服务器侧把快照推给某玩家。 */
    public static void sendTo(ServerPlayer player, PanelSnapshotPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
