/*
 * Registers the mod's single payload on the mod event bus: a server-to-client panel snapshot.
 * Incoming snapshots are stored in PanelClientState on the main thread, and each new one replaces
 * the previous snapshot.
 */
package com.renronia.bulkterminal.net;

import com.renronia.bulkterminal.BulkTerminal;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge 模组总线上的 payload 注册器。
 *
 * 只注册 server→client 方向；客户端 handler 在主线程排队调用
 * {@link PanelClientState#accept(PanelSnapshotPayload)}。
 */
@EventBusSubscriber(modid = BulkTerminal.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public final class BTNetwork {

    /** 协议版本号。 */
    private static final String PROTO_VERSION = "1";

    private BTNetwork() {}

    @SubscribeEvent
    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar is tied to this version string, so both sides must register the same value
        // for the payload to be accepted.
        PayloadRegistrar reg = event.registrar(PROTO_VERSION);
        // 服务器 → 客户端：服务端推完整 panel 快照，客户端覆盖式保存。
        reg.playToClient(PanelSnapshotPayload.TYPE,
                PanelSnapshotPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> PanelClientState.accept(payload)));
    }
}
