/*
 * Accumulates strings like StringBuilder, except that a null is appended as nothing rather than as
 * the text "null".
 */
package com.prirofen.virtualtouchutil1.adapter;

class SB {

    private StringBuilder stringBuilder = new StringBuilder();

    public SB() {

    }

    public SB append(String s) {
        stringBuilder.append(s == null ? "" : s);
        return this;
    }

    @Override
    public String toString() {
        return stringBuilder.toString();
    }
}
