/*
 * Builds the launcher screen and makes its back button pop the top page. It then seeds the page
 * stack with the app name as title and the all-ringtones search list as the root page.
 */
package com.evnelia.s.b.o.b;

import android.os.Bundle;
import android.view.View;

/**
 * The launcher: the page stack with the list of all ringtones as its root page.
 */
public class MainActivity extends StackViewActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        findViewById(R.id.BtnBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stackPopActivity();
            }
        });

        initStack(getString(R.string.app_name), SearchListActivity.createIntent(this, hashCode(), "", SearchListActivity.P_TYPE_ALL));
    }
}
