/*
 * Compares two Element values and exposes a char start, a char end and a size.
 */
package ordering;

import elements.Element;

public interface ElementOrder {
    public int compare(Element e1, Element e2);
    public char getStart();
    public char getEnd();
    public int size();
}
