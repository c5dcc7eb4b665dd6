package com.prinefen.cfb;

import static org.junit.Assert.assertNotNull;

import com.prinefen.cfb.com.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainOpens() {
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get());
    }
}
