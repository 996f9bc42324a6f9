// Stand-in for AE2's IActionSource: who an insert or extract is done for.
package appeng.api.networking.security;

public interface IActionSource {
    static IActionSource ofMachine(IActionHost machine) {
        return new MachineSource(machine);
    }

    record MachineSource(IActionHost machine) implements IActionSource {
    }
}
