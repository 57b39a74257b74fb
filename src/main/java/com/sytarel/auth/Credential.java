/*
 * Holds a key and secret that are compared by value, plus a static helper that builds a code
 * string from a character loop and fixed digits.
 */
package com.sytarel.auth;

public final class Credential {
    private String key;
    private String secret;

    public static String buildCode() {
        String m = "";
        for (char i = 'a'; i < 'e'; i++) {
            m += (i != 'b' ? i : "");
        }
        m += "25" + m.charAt(m.length() - 1) + "30";
        return m;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && o instanceof Credential) {
            Credential credential = (Credential) o;
            // Both fields must be set on this object first, because equals is called on them.
            return key.equals(credential.key) && secret.equals(credential.secret);
        }
        return false;
    }
}
