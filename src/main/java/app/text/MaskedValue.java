/*
 * Declares two int accessors, a mask and a value, for implementers.
 */
package app.text;

interface MaskedValue {
    int getMask();

    int getValue();
}
