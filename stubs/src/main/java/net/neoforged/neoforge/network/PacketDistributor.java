// Stand-in for NeoForge's PacketDistributor: encodes each payload with its registered codec, decodes the bytes
// and runs the client handler at once (the integrated client is in this process).
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (CustomPacketPayload p : payloads) {
            deliver(p);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.CLIENTBOUND.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload type " + payload.type().id());
        }
        var buf = new RegistryFriendlyByteBuf();
        registration.codec().encode(buf, payload);
        // Runs the task at once; NeoForge queues it for the client's main thread.
        registration.handler().handle(registration.codec().decode(buf), task -> {
            task.run();
            return CompletableFuture.completedFuture(null);
        });
    }
}
