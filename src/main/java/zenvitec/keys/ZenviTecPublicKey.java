/*
 * Public key holding the code length n, the error correction capability t and a generator matrix.
 * These three values decide equality, the hash and the toString summary. getEncoded puts n, t and
 * the matrix bytes into one CreateCardContinuation and turns it into bytes through a
 * BleValueFormatter. It then writes a second container, holding the algorithm id and those bytes,
 * to a byte stream.
 */
package zenvitec.keys;

import algebra.BitMatrix;

import app.core.BleValueFormatter;
import app.core.CreateCardContinuation;
import app.core.DataStoreIOError;
import app.core.DeleteCardContinuation;
import app.core.DetailUiState;

import drawing.DrawTransform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PublicKey;

import keyformat.KeyOids;

import params.PublicKeyParams;

import x509.AlgorithmId;

/**
 * This class implements a ZenviTec public key.
 */
public final class ZenviTecPublicKey
    implements PublicKey
{
    /**
     * Must be set before use. Every method except getAlgorithm and getFormat dereferences it.
     */
    public PublicKeyParams publicParams;

    public boolean equals(
        Object other)
    {
        if (other == null || !(other instanceof ZenviTecPublicKey))
        {
            return false;
        }

        ZenviTecPublicKey otherKey = (ZenviTecPublicKey)other;

        if (publicParams.n != otherKey.publicParams.n)
        {
            return false;
        }
        if (publicParams.t != otherKey.publicParams.t)
        {
            return false;
        }
        if (!publicParams.generatorMatrix.equals(otherKey.publicParams.generatorMatrix))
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
        byte[] encoded = null;

            int n = publicParams.n;
            int t = publicParams.t;
            BitMatrix matrixG = new BitMatrix(publicParams.generatorMatrix);

            // ASN1 encode matrixG
            AlgorithmId keyServ = new AlgorithmId(KeyOids.zenviTec);
            try
            {
                // Items go in as n, then t, then the matrix bytes. The outer container built below
                // holds the algorithm id before the key bytes.
                CreateCardContinuation v = new CreateCardContinuation();
                v.add(new DeleteCardContinuation(n));
                v.add(new DeleteCardContinuation(t));
                v.add(new DataStoreIOError(matrixG.encode()));
                BleValueFormatter vec = new BleValueFormatter(v, 0);
                vec.cachedLength = -1;
                byte[] pubKey = vec.toBytes();
                DetailUiState puK = new DetailUiState(pubKey, 0);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                CreateCardContinuation vec2 = new CreateCardContinuation(2);
                vec2.add(keyServ);
                vec2.add(puK);
                BleValueFormatter seq = new BleValueFormatter(vec2, 0);
                seq.cachedLength = -1;
                DrawTransform aos = new DrawTransform(bos, 2);
                // The bytes are written into bos through aos, so encoded can only be read from bos
                // after encodeTo returns.
                seq.encodeTo(aos, true);
                encoded = bos.toByteArray();
            }
            catch (IOException e)
            {
                // An IOException makes this method return null instead of propagating the
                // exception.
                return null;
            }
        return encoded;
    }

    public String getFormat()
    {
        return "X.509";
    }

    public int hashCode()
    {
        // For n = 4 and t = 1, c becomes 148 + 1 = 149, then 5513 before the matrix hash is added.
        int c = publicParams.n;
        c *= 37;
        c += publicParams.t;
        c *= 37;
        c += publicParams.generatorMatrix.hashCode();

        return c;
    }

    public String toString()
    {
        String out = "ZenviTecPublicKey:\n";
        out += " length of the code         : " + publicParams.n + "\n";
        out += " error correction capability: " + publicParams.t + "\n";
        out += " generator matrix           : " + publicParams.generatorMatrix;
        return out;
    }
}
