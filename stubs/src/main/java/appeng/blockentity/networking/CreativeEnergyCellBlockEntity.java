// Stand-in for AE2's CreativeEnergyCellBlockEntity: powers its grid, always full.
package appeng.blockentity.networking;

import appeng.blockentity.grid.AENetworkedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class CreativeEnergyCellBlockEntity extends AENetworkedBlockEntity {
    /** The AE one creative cell holds. */
    public static final double POWER = Long.MAX_VALUE / 10000.0;

    public CreativeEnergyCellBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
