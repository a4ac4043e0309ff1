package com.lanvevo.videoedit.network.utils

import android.util.Base64
import java.security.Key
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey

/**
 * RSA keys for the key handshake: a fresh key pair, and the public key in the text form sent to
 * the server.
 */
object RsaPayload {
    const val PUBLIC_KEY = "PUBLIC_KEY"
    const val PRIVATE_KEY = "PRIVATE_KEY"

    fun generateRSAKeyPair(): Map<String, Key> {
        val generator = KeyPairGenerator.getInstance("RSA")
        generator.initialize(2048)
        val keyPair = generator.generateKeyPair()
        val keys = HashMap<String, Key>()
        keys[PUBLIC_KEY] = keyPair.public
        keys[PRIVATE_KEY] = keyPair.private
        return keys
    }

    /**
     * The X.509 encoding of the key in Base64.
     */
    fun wrapPublicKey(publicKey: RSAPublicKey): String {
        return Base64.encodeToString(publicKey.encoded, Base64.NO_WRAP)
    }
}
