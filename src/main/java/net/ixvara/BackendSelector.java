/*
 * Picks the Ice and Fire backend from which API is present and the installed mod version. Exactly
 * one API must be found, and its version must equal the one supported string, or startup fails.
 */
package net.ixvara;

public final class BackendSelector {
    public enum Edition { ORIGINAL, CE }
    private BackendSelector() {}

    public static Edition select(String version, boolean originalApi, boolean ceApi) {
        // One check rejects two cases: both APIs present, or neither.
        if (originalApi == ceApi) throw new IllegalStateException("Install exactly one supported Ice and Fire edition; API identity is ambiguous or missing.");
        if (originalApi && version.equals("2.1.13-1.20.1")) return Edition.ORIGINAL;
        if (ceApi && version.equals("1.2.10")) return Edition.CE;
        throw new IllegalStateException("Unsupported Ice and Fire " + version + ". Supported: original 2.1.13-1.20.1 beta-5 or CE 1.2.10.");
    }
}
