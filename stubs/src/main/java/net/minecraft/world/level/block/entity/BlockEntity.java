// Stand-in for Minecraft's BlockEntity: the entity at a block position; the level loads and removes it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos worldPosition;
    protected Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        // The state is dropped here; Minecraft keeps it for getBlockState.
        this.worldPosition = pos;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Called once the level holds this entity. */
    public void onLoad() {
    }

    /** Called when the level drops this entity. */
    public void setRemoved() {
    }
}
