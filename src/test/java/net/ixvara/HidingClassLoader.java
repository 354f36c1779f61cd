/*
 * Gives tests a class loader in which classes under one name prefix are defined again from their
 * class-file bytes, so their static fields start fresh, while the named resources look absent.
 * Classes outside the prefix go to the parent loader, and getResource returns null for any hidden
 * name.
 */
package net.ixvara;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Set;

/**
 * Loads the classes under one package afresh (their own static state) from the test class path,
 * and hides some resources from them: a class path with a piece taken away.
 */
public final class HidingClassLoader extends ClassLoader {
    private final String packagePrefix;
    private final Set<String> hidden;

    public HidingClassLoader(String packagePrefix, String... hidden) {
        super(HidingClassLoader.class.getClassLoader());
        this.packagePrefix = packagePrefix;
        this.hidden = Set.of(hidden);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Delegating everything outside the prefix keeps shared types, such as the platform's,
        // identical between this loader and the parent.
        if (!name.startsWith(packagePrefix)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                // Reads the bytes through the parent instead of asking it to load the class, which
                // would hand back the parent's copy with its existing static state.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) {
                        throw new ClassNotFoundException(name);
                    }
                    byte[] bytes = in.readAllBytes();
                    loaded = defineClass(name, bytes, 0, bytes.length);
                } catch (IOException failure) {
                    throw new ClassNotFoundException(name, failure);
                }
            }
            return loaded;
        }
    }

    @Override
    public URL getResource(String name) {
        return hidden.contains(name) ? null : super.getResource(name);
    }
}
