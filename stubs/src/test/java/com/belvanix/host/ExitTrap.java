/*
 * Part of the start (GameHost), in place of Android's process: System.exit ends no JVM here but
 * throws, so the host, and a test, can see that the app ended its process. Kept out of the packages
 * that Robolectric instruments.
 */
package com.belvanix.host;

import java.security.Permission;

public class ExitTrap extends SecurityManager {
    public static void install() {
        System.setSecurityManager(new ExitTrap());
    }

    public static void remove() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        throw new SecurityException("System.exit(" + status + ")");
    }
}
