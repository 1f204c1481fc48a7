/*
 * Pins TLS server certificates with an X509TrustManager that accepts a chain only if some
 * certificate's SHA-256 fingerprint equals a fixed value. Each certificate up to that match must
 * also be issued by the next one in the chain and currently valid. The companion's lazily built
 * factory installs one instance in an SSLContext, then reads the socket factory's internal fields
 * to confirm that exact instance was kept. Any failure throws RuntimeException with the same
 * message.
 */
package com.zalrebex.project.core.services.impl

import java.lang.reflect.Field
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

class XTrustManager: X509TrustManager {

    companion object {
        /**
         * Built once on first access; the reflective check relies on the internal field names
         * sslParameters and x509TrustManager, and getDeclaredField throws NoSuchFieldException if
         * either is absent.
         */
        val factory: SSLSocketFactory by lazy {
            val instance = SSLContext.getInstance("SSL")
            val manager = XTrustManager()
            val managers = arrayOf<TrustManager>(manager)
            instance.init(null, managers, SecureRandom())
            val socketFactory = instance.socketFactory
            // Make sure the created factory really uses this trust manager
            val parametersField: Field = socketFactory.javaClass.getDeclaredField("sslParameters")
            parametersField.isAccessible = true
            val sslParameters = parametersField.get(socketFactory)
            val trustManagerField: Field? = sslParameters?.javaClass?.getDeclaredField("x509TrustManager")
            trustManagerField?.isAccessible = true
            // Identity comparison: the context must hold this very manager, and a null field also
            // fails.
            if (trustManagerField?.get(sslParameters) !== manager) {
                throw RuntimeException("Certificate pinning failure\n" +
                        "  Peer certificate chain:\n")
            }
            socketFactory
        }
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // not implemented
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        var certSha256: String? = null

        if (chain == null) {
            throw RuntimeException("Chain is null")
        }

        // Walks from the leaf toward the root; for index > 0 the previous certificate must be
        // issued by this one, so out-of-order chains are rejected. Validity is checked before
        // hashing, so an expired pinned certificate still throws.
        chain.forEachIndexed { index, cert ->
            if (index > 0 && !isIssuedBy(chain[index - 1], cert)) {
                throw RuntimeException("Certificate pinning failure\n" +
                        "  Peer certificate chain:\n")
            }
            cert.checkValidity()
            var md: MessageDigest? = null
            try {
                md = MessageDigest.getInstance("SHA-256")

                var der: ByteArray = cert.encoded
                md?.update(der)
                var digest: ByteArray = md!!.digest()

                certSha256 = byte2HexFormatted(digest)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()

            } catch (e: CertificateEncodingException) {
                e.printStackTrace()
            }
            // The first match accepts the chain, and certificates after it are not examined.
            if ("C3:AA:4E:B2:30:36:20:CF:C7:EA:36:D2:BC:2C:5F:4B:A9:F9:62:16:72:4A:D6:BC:CF:AA:E6:40:FE:AB:89:6F" == certSha256) {
                return
            }
        }
        // Reached when nothing matched, including an empty chain.
        throw RuntimeException("Certificate pinning failure\n" +
                "  Peer certificate chain:\n")
    }

    private fun isIssuedBy(child: X509Certificate, issuer: X509Certificate): Boolean {
        // Compares names first, then verifies the signature; any GeneralSecurityException counts
        // as not issued.
        if (child.issuerX500Principal != issuer.subjectX500Principal) {
            return false
        }
        return try {
            child.verify(issuer.publicKey)
            true
        } catch (e: GeneralSecurityException) {
            false
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate>? {
        // not implemented
        return null
    }

    /**
     * Example: bytes 0x0A and 0xFF give "0A:FF"; toHexString sign-extends a negative byte to eight
     * digits such as ffffffff, so only the last two are kept, and a single digit is zero-padded.
     */
    fun byte2HexFormatted(arr: ByteArray): String {
        val str = StringBuilder(arr.size * 2)
        for (i in arr.indices) {
            var h = Integer.toHexString(arr[i].toInt())
            val l = h.length
            if (l == 1) h = "0$h"
            if (l > 2) h = h.substring(l - 2, l)
            str.append(h.uppercase())
            if (i < arr.size - 1) str.append(':')
        }
        return str.toString()
    }
}
