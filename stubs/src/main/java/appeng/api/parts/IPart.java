// Stand-in for AE2's IPart: a part on a side of a cable bus.
package appeng.api.parts;

import java.util.List;

public interface IPart {
    default IPartModel getStaticModels() {
        return List::of;
    }

    void setPartHostInfo(IPartHost host);

    void addToWorld();

    void removeFromWorld();
}
