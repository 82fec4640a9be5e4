/*
 * Callback a stacked page gets when it is popped with a result.
 */
package com.evnelia.s.b.o.b;

public interface StackViewActivityListener {

    public void onActivityResult(boolean bOK);
}
