/*
 * Decrypts the EncryptedContent held in the encrypted field, which must be set before decrypt is
 * called. decrypt asks the provider for a cipher that matches the content's algorithm, streams the
 * raw bytes through a DecryptingInputStream, reads them all and parses the result into a
 * PlainContent.
 */
package crypto.envelope;

import java.io.ByteArrayInputStream;

import javax.crypto.Cipher;

import support.CipherProvider;

import cipherstream.DecryptingInputStream;

import network.NetworkUtils;

import pairs.ValuePair;

import payload.EncryptedContent;

import payload.PlainContent;

public final class DecryptingDecoder {

    public EncryptedContent encrypted;

    public final PlainContent decrypt(CipherProvider provider) {
        EncryptedContent content = this.encrypted;
        try {
            ValuePair cipherPair = provider.createCipher(content.algorithm);
            byte[] data = content.content.bytes;
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            // Only the pair's second element is used, and it must be a Cipher.
            Cipher cipher = (Cipher) cipherPair.second;
            DecryptingInputStream stream = new DecryptingInputStream(input, cipher);
            byte[] decrypted = NetworkUtils.readBytes(stream);
            return PlainContent.fromObject(decrypted);
        } catch (Exception ex) {
            DecryptionException error = new DecryptionException("unable to read encrypted data: " + ex.getMessage());
            error.cause = ex;
            throw rethrow(error);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
