// Stand-in for AE2's Setting: a named setting whose values are the constants of T.
package appeng.api.config;

public record Setting<T extends Enum<T>>(String name) {
}
