// Stand-in for Minecraft's Block: a named block type; an entity block makes its block entity.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Takes a name and an optional entity factory instead of Properties; defaultBlockState returns one
 * shared state that faces nowhere.
 */
public class Block {
    private final String name;
    @Nullable
    private final BiFunction<BlockPos, BlockState, BlockEntity> entityFactory;
    private final BlockState defaultState = new BlockState(this, null);

    public Block(String name, @Nullable BiFunction<BlockPos, BlockState, BlockEntity> entityFactory) {
        this.name = name;
        this.entityFactory = entityFactory;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return entityFactory == null ? null : entityFactory.apply(pos, state);
    }

    @Override
    public String toString() {
        return "Block{" + name + "}";
    }
}
