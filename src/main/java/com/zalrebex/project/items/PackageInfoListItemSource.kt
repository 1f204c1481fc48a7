/*
 * Mutable data class for one package row; equality and copy cover every constructor field.
 */
package com.zalrebex.project.items

/**
 * Only isOpen has a default; skipping it needs named arguments, since balance, source and
 * currencyCode follow it.
 */
data class PackageInfoListItemSource(var mixPackageDescription: String,
                                     var mixPackageCountries: String,
                                     var minutes: String,
                                     var days: String,
                                     var code: Double,
                                     var isOpen: Boolean = false,
                                     var balance: Double,
                                     var source: Any?,
                                     var currencyCode: String?
)
