/*
 * Private key backed by CcaPrivateKeyParams, whose n, k, field, Goppa polynomial, permutation and
 * matrix decide equality and the hash. getEncoded wraps n, k, field, polynomial, permutation and
 * the result of StringResources.lookupDigest in a PrivateKeyEnvelope under the zenviTecCca2
 * algorithm id. The matrix is not part of that encoding.
 */
package zenvitec.keys;

import java.io.IOException;
import java.security.PrivateKey;

import keyformat.CcaPrivateKeyStructure;
import keyformat.KeyOids;

import params.CcaPrivateKeyParams;

import pkcs.PrivateKeyEnvelope;

import resources.StringResources;

import x509.AlgorithmId;

/**
 * This class provides a CCA2-secure ZenviTec private key.
 */
public final class CcaPrivateKey
    implements PrivateKey
{
    /**
     * Must be set before any method runs, because equals, hashCode and getEncoded dereference it
     * without a null check.
     */
    public CcaPrivateKeyParams keyParams;


    public boolean equals(
        Object other)
    {
        if (!(other instanceof CcaPrivateKey))
        {
            return false;
        }

        CcaPrivateKey otherKey = (CcaPrivateKey)other;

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
        if (!keyParams.permutation.equals(otherKey.keyParams.permutation))
        {
            return false;
        }
        if (!keyParams.matrix.equals(otherKey.keyParams.matrix))
        {
            return false;
        }
        return true;
    }

    public String getAlgorithm()
    {
        return "ZenviTec-CCA2";
    }

    @Override
    public byte[] getEncoded()
    {
        try
        {
            CcaPrivateKeyStructure algorParams = new CcaPrivateKeyStructure(keyParams.n,keyParams.k,keyParams.field,keyParams.goppaPoly,keyParams.permutation,StringResources.lookupDigest(keyParams.digest));
            AlgorithmId algId = new AlgorithmId(KeyOids.zenviTecCca2);
            PrivateKeyEnvelope pki = new PrivateKeyEnvelope(algId, algorParams, null, null);
            return pki.getEncoded();
        }catch (IOException e)
        {
            // An IOException from building or encoding the envelope makes this method return null
            // instead of throwing.
            return null;   
        }
    }

    public String getFormat()
    {
        return "PKCS#8";
    }

    public int hashCode()
    {
        // Fields are folded with factor 37. For k = 2 and n = 3, c is 74 + 3 = 77, then 2849
        // before the field degree is added. Int overflow simply wraps.
        int c = keyParams.k * 37;
        c += keyParams.n;
        c *= 37;
        c += keyParams.field.degree;
        c *= 37;
        c += keyParams.goppaPoly.hashCode();
        c *= 37;
        c += app.helpers.CommonHelpers.hashInts(keyParams.permutation.vector);
        c *= 37;
        c += keyParams.matrix.hashCode();
        return c;
    }
}
