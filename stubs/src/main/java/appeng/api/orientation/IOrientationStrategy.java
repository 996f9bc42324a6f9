// Stand-in for AE2's IOrientationStrategy: how a block state faces; every block here can face any side.
package appeng.api.orientation;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public interface IOrientationStrategy {
    static IOrientationStrategy get(BlockState state) {
        return (s, facing) -> new BlockState(s.getBlock(), facing);
    }

    BlockState setFacing(BlockState state, Direction facing);
}
