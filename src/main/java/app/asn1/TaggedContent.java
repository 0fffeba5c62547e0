/*
 * Encodes and decodes an ASN.1 structure holding an object identifier and an optional value
 * wrapped in context tag 0. toASN1Primitive writes the identifier and, when parameters is set, the
 * tagged value into a DER sequence. parse reverses this. It accepts one or two elements and
 * rejects a second element that is not explicit tag 0.
 */
package app.asn1;

import app.core.Asn1Object;
import app.core.Asn1Oid;
import app.core.Asn1Sequence;
import app.core.Asn1Tagged;
import app.core.Asn1Value;
import app.core.Asn1Vector;
import app.core.DerSequence;

public final class TaggedContent extends Asn1Object implements Asn1Encodable {
    public Asn1Oid algorithm;
    public Asn1Value parameters;

    @Override
    public final Asn1Value toASN1Primitive() {
        Asn1Vector v = new Asn1Vector(2);
        v.add(this.algorithm);
        Asn1Value tmp = this.parameters;
        if (tmp != null) {
            // Uses tag number 0, the same number that parse requires when it reads the value back.
            v.add(new Asn1Tagged(true, 0, tmp, 0));
        }
        return new DerSequence(v);
    }

    public static TaggedContent parse(Asn1Value o) {
        if (o != null) {
            Asn1Sequence s = Asn1Sequence.getInstance(o);
            TaggedContent info = new TaggedContent();
            if (s.size() < 1 || s.size() > 2) {
                throw new IllegalArgumentException("Bad sequence size: " + s.size());
            } else {
                info.algorithm = (Asn1Oid) s.getObjectAt(0);
                if (s.size() > 1) {
                    Asn1Tagged tagged = (Asn1Tagged) s.getObjectAt(1);
                    if (tagged.isExplicit() && tagged.tagNo == 0) {
                        info.parameters = tagged.getObject();
                    } else {
                        throw new IllegalArgumentException("Bad tag for 'content'");
                    }
                }
                return info;
            }
        } else {
            // A null input returns null instead of throwing.
            return null;
        }
    }
}
