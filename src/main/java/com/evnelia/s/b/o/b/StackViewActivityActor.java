/*
 * Push and pop operations a host exposes for a stack of titled pages.
 */
package com.evnelia.s.b.o.b;

import android.content.Intent;

public interface StackViewActivityActor {
	public void stackPushActivity(String title, Intent i);
	public boolean stackPopActivity();
	
	public boolean stackPopActivity(boolean bOK);
}
