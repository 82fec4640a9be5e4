/*
 * Stand-in for the outside widget com.android.ex.widgets.SlidingDrawerEx, which no registry
 * serves: it hands every call on to the platform's SlidingDrawer, whose listener types and
 * methods DetailActivity already uses. Only the constructor the layout inflater calls is here.
 */
package com.android.ex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

public class SlidingDrawerEx extends SlidingDrawer
{
    public SlidingDrawerEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
