// Stand-in for Forge 1.20.1 net.minecraftforge.forgespi.language.IModInfo: a mod's id and version.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    ArtifactVersion getVersion();
}
