/*
 * Mutable holder for one language row, including its active flag.
 */
package com.zalrebex.project.items

class MultiLanguageListItem {
    var languageName: String = ""
    var languageDefaultName: String = ""
    var languageCod: String = ""
    var isActiveLanguage: Boolean = false
}
