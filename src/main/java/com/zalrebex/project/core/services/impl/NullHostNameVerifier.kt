package com.zalrebex.project.core.services.impl

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

// Accepts only the service host.
internal class NullHostNameVerifier : HostnameVerifier {
    /**
     * The certificate must be valid for this one exact host name; every other name is
     * rejected.
     */
    override fun verify(hostname: String, session: SSLSession): Boolean {
        return hostname == "nservices.northwind.example" &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
