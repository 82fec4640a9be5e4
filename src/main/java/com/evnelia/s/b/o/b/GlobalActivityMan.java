/*
 * Process-wide registry, created lazily by getMan, that maps a parent's hash code to its
 * StackViewActivityActor. Child screens look up their actor here, and it holds one shared
 * MediaPlayerHelper.
 */
package com.evnelia.s.b.o.b;

import com.evnelia.s.b.o.b.auxs.MediaPlayerHelper;

import java.util.HashMap;
import java.util.Map;

public class GlobalActivityMan 
{
  private Map<Integer, StackViewActivityActor> mSVAs =
	  new HashMap<Integer, StackViewActivityActor>();
  
  public MediaPlayerHelper mPlayer = new MediaPlayerHelper();

  public void addStackViewActor(int hashCode, StackViewActivityActor act)
  {
	  // Registering a second actor under the same hashCode replaces the first.
	  mSVAs.put(hashCode, act);
  }
  
  public StackViewActivityActor getStackViewActor(int hashCode)
  {
	  return mSVAs.get(hashCode);
  }
	
  private static GlobalActivityMan mInstance = null;
  public static GlobalActivityMan getMan()
  {
	  if(mInstance == null)
		  mInstance = new GlobalActivityMan();
	  return mInstance;
  }
}
