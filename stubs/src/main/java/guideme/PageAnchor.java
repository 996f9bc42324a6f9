// Stand-in for GuideME's PageAnchor: a page of the guide.
package guideme;

import net.minecraft.resources.ResourceLocation;

public record PageAnchor(ResourceLocation pageId) {
}
