// Stand-in for AE2's BlockDefinition: a block.
package appeng.core.definitions;

import net.minecraft.world.level.block.Block;

public record BlockDefinition<T extends Block>(T block) {
}
