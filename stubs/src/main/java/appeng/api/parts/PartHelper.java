// Stand-in for AE2's PartHelper: places a part into the cable bus at a position, placing the bus if needed.
package appeng.api.parts;

import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public final class PartHelper {
    @Nullable
    public static <T extends IPart> T setPart(ServerLevel level, BlockPos pos, @Nullable Direction side,
            @Nullable Player player, IPartItem<T> partItem) {
        if (!(level.getBlockEntity(pos) instanceof CableBusBlockEntity)) {
            level.setBlock(pos, AEBlocks.CABLE_BUS.block().defaultBlockState(), 3);
        }
        // Replaces an occupied side, where AE2 gives null instead.
        return ((CableBusBlockEntity) level.getBlockEntity(pos)).addPart(partItem, side);
    }
}
