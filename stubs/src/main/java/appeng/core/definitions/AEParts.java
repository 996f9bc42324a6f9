// Stand-in for AE2's AEParts: the glass cable, registered when this class loads.
package appeng.core.definitions;

import appeng.api.util.AEColor;
import appeng.core.AppEng;
import appeng.items.parts.PartItem;
import appeng.parts.networking.GlassCablePart;

import java.util.Map;

public final class AEParts {
    public static final ColoredItemDefinition<PartItem<GlassCablePart>> GLASS_CABLE = new ColoredItemDefinition<>(
            Map.of(AEColor.TRANSPARENT, AEItems.item(AppEng.makeId("fluix_glass_cable"),
                    new PartItem<GlassCablePart>(GlassCablePart::new))));
}
