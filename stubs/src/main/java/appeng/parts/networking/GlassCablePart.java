// Stand-in for AE2's GlassCablePart: a cable that only connects its neighbours.
package appeng.parts.networking;

import appeng.api.parts.IPartItem;
import appeng.parts.AEBasePart;

public class GlassCablePart extends AEBasePart {
    public GlassCablePart(IPartItem<?> partItem) {
        super(partItem);
    }
}
