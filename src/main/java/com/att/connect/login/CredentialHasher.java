/*
 * Turns a string into 16 bytes by taking the MD5 digest of its UTF-8 bytes, writing that digest as
 * lowercase hex text, and digesting the text again. LoginProtocolImpl uses the result as the login
 * token.
 */
package com.att.connect.login;

import com.att.log.Logger2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class CredentialHasher {

    /**
     * One MessageDigest serves both rounds; digest() resets it, so the second result covers only
     * the hex text. Either checked exception is logged and rethrown unchecked, and a null input
     * throws NullPointerException from getBytes.
     */
    static byte[] hash(String input) {
        try {
            final String charsetName = "UTF-8";
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            final byte[] hashBytes = messageDigest.digest(input.getBytes(charsetName));

            // The formatted first digest is digested a second time
            final StringBuilder stringBuilder = new StringBuilder();
            for (byte b : hashBytes) {
                // Negative bytes format as their unsigned value, so -1 becomes "ff". The 16 digest
                // bytes always give 32 characters.
                stringBuilder.append(String.format("%02x", b));
            }

            return messageDigest.digest(stringBuilder.toString().getBytes(charsetName));
        } catch (UnsupportedEncodingException e) {
            Logger2.error(e);
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(e);
            throw new RuntimeException(e);
        }
    }
}
