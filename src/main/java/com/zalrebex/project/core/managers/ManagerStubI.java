/*
 * Abstract class whose only member is a static init() method with an empty body.
 */
package com.zalrebex.project.core.managers;

public abstract class ManagerStubI {
    public static void init(){

    }
}
