/*
 * Holds a username and a type string as an immutable pair.
 */
package com.zalrebex.project.screens.settings.premium

class PremiumPIIModel (val username: String, val type: String)
