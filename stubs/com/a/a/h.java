/*
 * Stand-in for the options class of the legacy tutorial overlay library, which no registry
 * serves. It only carries the fields that MainFragment sets; this stand-in reads none of them.
 */
package com.a.a;

public class h {
    public boolean a;
    public boolean c;
    public int f;
}
