// Stand-in for AE2's IEnergyService: the power a grid holds.
package appeng.api.networking.energy;

public interface IEnergyService {
    double getStoredPower();

    double getMaxStoredPower();
}
