/*
 * Exposes a single shared instance and has no other members.
 */
package com.zalrebex.project.managers;

public final class CrashLiticsManager {

    public static final CrashLiticsManager INSTANCE = new CrashLiticsManager();

    private CrashLiticsManager() {}
}
