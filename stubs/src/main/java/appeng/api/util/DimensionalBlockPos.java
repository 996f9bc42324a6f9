// Stand-in for AE2's DimensionalBlockPos: a block position in a level.
package appeng.api.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public record DimensionalBlockPos(Level getLevel, BlockPos getPos) {
}
