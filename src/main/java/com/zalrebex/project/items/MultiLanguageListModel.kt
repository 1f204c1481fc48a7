/*
 * Holds one language entry: its names, code and active flag.
 */
package com.zalrebex.project.items

class MultiLanguageListModel() {
    var languageName: String = ""
    var languageDefaultName: String = ""
    var languageCod: String = ""
    var isActiveLanguage = false
}
