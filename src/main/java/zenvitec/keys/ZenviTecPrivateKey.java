/*
 * Private key backed by PrivateKeyParams with n, k, field, Goppa polynomial, matrix and two
 * permutations. equals compares all seven parts, and hashCode mixes them with factor 37.
 * getEncoded turns each part into bytes, stores them in a PrivateKeyStructure and wraps that in a
 * PrivateKeyEnvelope under the zenviTec algorithm id.
 */
package zenvitec.keys;

import java.io.IOException;
import java.security.PrivateKey;

import keyformat.KeyOids;
import keyformat.PrivateKeyStructure;

import params.PrivateKeyParams;

import pkcs.PrivateKeyEnvelope;

import x509.AlgorithmId;

/**
 * This class implements a ZenviTec private key for ISO conformant serialisation.
 */
public final class ZenviTecPrivateKey
    implements PrivateKey
{        
    /**
     * Must be set before use. Every method other than getAlgorithm and getFormat reads it without
     * a null check.
     */
    public PrivateKeyParams keyParams;

    
    public boolean equals(
        Object other)
    {
        if (!(other instanceof ZenviTecPrivateKey))
        {
            return false;
        }

        ZenviTecPrivateKey otherKey = (ZenviTecPrivateKey)other;

        if (keyParams.n != otherKey.keyParams.n)
        {
            return false;
        }
        if (keyParams.k != otherKey.keyParams.k)
        {
            return false;
        }
        if (!keyParams.field.equals(otherKey.keyParams.field))
        {
            return false;
        }
        if (!keyParams.goppaPoly.equals(otherKey.keyParams.goppaPoly))
        {
            return false;
        }
        if (!keyParams.matrix.equals(otherKey.keyParams.matrix))
        {
            return false;
        }
        if (!keyParams.firstPermutation.equals(otherKey.keyParams.firstPermutation))
        {
            return false;
        }
        if (!keyParams.secondPermutation.equals(otherKey.keyParams.secondPermutation))
        {
            return false;
        }
        return true;
    }

    public String getAlgorithm()
    {
        return "ZenviTec";
    }

    public byte[] getEncoded()
    {
        // Stays null if building or encoding the envelope throws IOException. The empty catch
        // below absorbs the exception, so callers receive null.
        byte[] encoded = null;

            PrivateKeyStructure keyStructure = new PrivateKeyStructure();
            keyStructure.n = keyParams.n;
            keyStructure.k = keyParams.k;
            // field degree as four little-endian bytes
            int degree = keyParams.field.degree;
            // For degree 13 the bytes are {13, 0, 0, 0}; for degree 300 they are {44, 1, 0, 0},
            // since 300 is 256 + 44.
            keyStructure.field = new byte[]{(byte) degree, (byte) (degree >>> 8), (byte) (degree >>> 16), (byte) (degree >>> 24)};
            // The polynomial, the matrix and both permutations are turned into bytes by their own
            // encode methods.
            keyStructure.goppaPoly = keyParams.goppaPoly.encode();
            keyStructure.matrix = keyParams.matrix.encode();
            keyStructure.firstPermutation = keyParams.firstPermutation.encode();
            keyStructure.secondPermutation = keyParams.secondPermutation.encode();

            // additional information
            AlgorithmId algorithmIdentifier = new AlgorithmId(KeyOids.zenviTec);
            PrivateKeyEnvelope privateKeyInfo= null;
            try
            {
                privateKeyInfo = new PrivateKeyEnvelope(algorithmIdentifier, keyStructure, null, null);
                encoded = privateKeyInfo.getEncoded();
            }
            catch (IOException e)
            {
            }
        return encoded;
    }

    public String getFormat()
    {
        return "PKCS#8";
    }

    public int hashCode()
    {
        // Uses the same 37-based folding as the other keys. Both permutation vectors are hashed in
        // turn, first before second, so swapping them changes the result.
        int c = keyParams.k * 37;
        c += keyParams.n;
        c *= 37;
        c += keyParams.field.degree;
        c *= 37;
        c += keyParams.goppaPoly.hashCode();
        c *= 37;
        c += app.helpers.CommonHelpers.hashInts(keyParams.firstPermutation.vector);
        c *= 37;
        c += app.helpers.CommonHelpers.hashInts(keyParams.secondPermutation.vector);
        c *= 37;
        c += keyParams.matrix.hashCode();

        return c;
    }
}
