package com.zalrebex.project.utils.link

/**
 * What a link preview found on a web page.
 */
class SourceContent {
    var url: String = ""
    var finalUrl: String = ""
    var cannonicalUrl: String = ""
    var baseUrl: String = ""
    var title: String = ""
    var description: String = ""
    var images: MutableList<String> = ArrayList()
}
