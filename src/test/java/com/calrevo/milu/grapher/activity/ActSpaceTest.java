/*
 * Checks that Act_space builds through setup() and shows the expected title text.
 */
package com.calrevo.milu.grapher.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActSpaceTest {
    @Test
    public void opensAndShowsItsLayout() {
        Act_space a = Robolectric.buildActivity(Act_space.class).setup().get();
        // The layout's root is the first child of android.R.id.content, and the cast requires it
        // to be a TextView.
        TextView content = (TextView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("存储空间", content.getText().toString());
    }
}
