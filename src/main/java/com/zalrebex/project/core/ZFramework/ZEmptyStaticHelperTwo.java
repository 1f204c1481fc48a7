/*
 * Abstract holder of one static method whose body is empty.
 */
package com.zalrebex.project.core.ZFramework;

public abstract class ZEmptyStaticHelperTwo {
    public static void doNothing() {
    }
}
