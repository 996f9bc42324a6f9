// Stand-in for AE2's IActionHost: a machine that acts on the network.
package appeng.api.networking.security;

public interface IActionHost {
}
