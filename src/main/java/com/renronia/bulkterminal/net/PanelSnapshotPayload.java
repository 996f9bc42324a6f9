/*
 * Carries the whole panel state from server to client: a card count, the auto-mark flag, the
 * transfer threshold, and a list of rows, each with strings, flags and string lists. The codec
 * writes and reads fields by hand in one fixed order. Each reader must consume exactly what its
 * writer produced, field for field, or every later field is misread. Lists go out as a VarInt
 * count followed by their items.
 */
package com.renronia.bulkterminal.net;

import com.renronia.bulkterminal.BulkTerminal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * 服务器 → 客户端：批量传输面板的完整快照。
 */
public record PanelSnapshotPayload(
        long cards,
        boolean autoMark,
        long threshold,
        List<Row> rows
) implements CustomPacketPayload {

    /**
     * The client's placeholder before any snapshot arrives: zero cards, auto-mark on, threshold
     * zero and no rows.
     */
    public static final PanelSnapshotPayload EMPTY =
            new PanelSnapshotPayload(0, true, 0, List.of());

    public static final Type<PanelSnapshotPayload> TYPE =
            new Type<>(BulkTerminal.makeId("panel_snapshot"));

    /**
     * ofMember pairs the instance writer with the static reader: encoding calls write on the
     * payload, and decoding builds a new payload from the buffer.
     */
    public static final StreamCodec<FriendlyByteBuf, PanelSnapshotPayload> STREAM_CODEC =
            StreamCodec.ofMember(PanelSnapshotPayload::write, PanelSnapshotPayload::read);

    /**
     * 面板中的一行；id 为该行的标识。
     */
    public record Row(
            int priority,
            String host,
            String filterId,
            String storedId,
            boolean hasCard,
            boolean mismatch,
            boolean canFit,
            int cutoff,
            List<String> chain,
            List<String> display,
            int id
    ) {
        /**
         * The field order must mirror Row.read exactly. For example, swapping filterId and
         * storedId on one side only would silently swap them on the client, since both are
         * strings.
         */
        private void write(FriendlyByteBuf buf) {
            buf.writeVarInt(priority);
            buf.writeUtf(host);
            buf.writeUtf(filterId);
            buf.writeUtf(storedId);
            buf.writeBoolean(hasCard);
            buf.writeBoolean(mismatch);
            buf.writeBoolean(canFit);
            buf.writeVarInt(cutoff);
            writeStrings(buf, chain);
            writeStrings(buf, display);
            buf.writeVarInt(id);
        }

        /**
         * Java evaluates constructor arguments left to right, so the reads happen in the same
         * order as write.
         */
        private static Row read(FriendlyByteBuf buf) {
            return new Row(
                    buf.readVarInt(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readUtf(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.readVarInt(),
                    readStrings(buf),
                    readStrings(buf),
                    buf.readVarInt()
            );
        }
    }

    private static void writeStrings(FriendlyByteBuf buf, List<String> list) {
        buf.writeVarInt(list.size());
        for (String s : list) {
            buf.writeUtf(s);
        }
    }

    private static List<String> readStrings(FriendlyByteBuf buf) {
        // The count read here sizes the list up front, and the loop reads exactly that many
        // strings.
        int n = buf.readVarInt();
        ArrayList<String> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            out.add(buf.readUtf());
        }
        return out;
    }

    private void write(FriendlyByteBuf buf) {
        // The header is cards, autoMark and threshold, followed by the row count and then each row
        // in list order.
        buf.writeVarLong(cards);
        buf.writeBoolean(autoMark);
        buf.writeVarLong(threshold);
        buf.writeVarInt(rows.size());
        for (Row r : rows) {
            r.write(buf);
        }
    }

    private static PanelSnapshotPayload read(FriendlyByteBuf buf) {
        long cards = buf.readVarLong();
        boolean auto = buf.readBoolean();
        long threshold = buf.readVarLong();
        // The header fields are read into locals first, so readRows consumes only the bytes after
        // them.
        return new PanelSnapshotPayload(cards, auto, threshold, readRows(buf));
    }

    private static List<Row> readRows(FriendlyByteBuf buf) {
        int count = buf.readVarInt();
        ArrayList<Row> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            out.add(Row.read(buf));
        }
        return out;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returns the same TYPE that BTNetwork registers, which links this payload to its codec
        // and client handler.
        return TYPE;
    }
}
