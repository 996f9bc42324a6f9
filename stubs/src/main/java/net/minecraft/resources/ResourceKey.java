// Stand-in for Minecraft's ResourceKey: names a registry by its id.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
