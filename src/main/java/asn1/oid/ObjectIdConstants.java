/*
 * Publishes ASN.1 object identifiers as interface constants that are built when the interface is
 * initialised. The fields initialise in declaration order: attributeTypes first, then nameType and
 * organizationIdentifier through Strings.toOid, then initialize. Because initialized is computed
 * last, reading any of these fields runs all the creation and intern calls once, and initialized
 * is then true.
 */
package asn1.oid;

import app.core.Asn1Oid;

import camera.usecase.Strings;

public interface ObjectIdConstants {

    Asn1Oid attributeTypes = createAttributeTypes();

    // Interns the attribute type OIDs and keeps the last one.
    static Asn1Oid createAttributeTypes() {
        new Asn1Oid("2.5.4.3").intern();
        new Asn1Oid("2.5.4.6").intern();
        new Asn1Oid("2.5.4.7").intern();
        new Asn1Oid("2.5.4.8").intern();
        new Asn1Oid("2.5.4.10").intern();
        new Asn1Oid("2.5.4.11").intern();
        return new Asn1Oid("2.5.4.20").intern();
    }

    Asn1Oid nameType = Strings.toOid("2.5.4.41");
    Asn1Oid organizationIdentifier = Strings.toOid("2.5.4.97");

    boolean initialized = initialize();

    // Creates and interns further well-known OIDs when the interface is loaded.
    static boolean initialize() {
        new Asn1Oid("1.3.14.3.2.26").intern();

        new Asn1Oid("1.3.36.3.2.1").intern();
        new Asn1Oid("1.3.36.3.3.1.2").intern();

        new Asn1Oid("2.5.8.1.1").intern();

        // Serves as the parent for the two-argument constructor calls below, each of which is
        // given a relative arc string.
        Asn1Oid pkix = new Asn1Oid("1.3.6.1.5.5.7");

        new Asn1Oid(pkix, "6.30");
        new Asn1Oid(pkix, "6.31");
        new Asn1Oid(pkix, "6.32");
        new Asn1Oid(pkix, "6.33");

        new Asn1Oid(pkix, "1");

        new Asn1Oid("2.5.29");

        // Used as the parent for the two interned identifiers that follow.
        Asn1Oid adArc = new Asn1Oid(pkix, "48");
        new Asn1Oid(adArc, "2").intern();
        new Asn1Oid(adArc, "1").intern();

        return true;
    }
}
