/*
 * Holds one item of a type-tagged list; every Int field defaults to null except imgRes, whose
 * default is -1.
 */
package com.zalrebex.project.core.data.HowToUsePremiumData

data class HowToUsePremiumItemModel(
    val itemType: HowToUsePremiumItemType,
    val sectionTitle: Int? = null,
    val sectionDescription: Int? = null,
    val title: Int? = null,
    val description: Int? = null,
    val imgRes: Int = -1,
    val howToUseDescription: Int? = null
)
