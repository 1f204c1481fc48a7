/*
 * Empty abstract class that declares no fields, methods or behavior.
 */
package com.zalrebex.project.adapter;

public abstract class AdapterStubFour {
}
