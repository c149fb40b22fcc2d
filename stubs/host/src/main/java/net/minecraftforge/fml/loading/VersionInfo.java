/* Stand-in for Forge's record net.minecraftforge.fml.loading.VersionInfo. */
package net.minecraftforge.fml.loading;

public record VersionInfo(String forgeVersion, String mcVersion) {
}
