// Stand-in for Minecraft's BlockState: a block and the side it faces, if it has one.
package net.minecraft.world.level.block.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public class BlockState {
    private final Block block;
    @Nullable
    private final Direction facing;

    public BlockState(Block block, @Nullable Direction facing) {
        this.block = block;
        this.facing = facing;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String toString() {
        return block + (facing == null ? "" : "[facing=" + facing.name().toLowerCase() + "]");
    }
}
