/*
 * Derives an authentication token by hashing password plus salt with SHA-256, Base64-encoding it,
 * appending the challenge, then hashing and encoding again.
 */
package com.renvitor.android.melratia.utilities

import io.ktor.utils.io.core.toByteArray
import java.security.MessageDigest
import java.util.Base64

fun generateAuthenticationToken(serverPassword: String, salt: String, challenge: String): String {
	val md = MessageDigest.getInstance("SHA-256")

	var base64Secret = md.digest((serverPassword + salt).toByteArray())
		.let { hash -> Base64.getEncoder().encodeToString(hash) }
	var authString = (base64Secret + challenge)

	// digest() resets md, so reusing it here starts a fresh hash.
	return md.digest(authString.toByteArray())
		.let { Base64.getEncoder().encodeToString(it) }
}
