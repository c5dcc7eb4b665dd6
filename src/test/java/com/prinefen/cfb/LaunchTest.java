package com.prinefen.cfb;

import static org.junit.Assert.assertNotNull;

import com.prinefen.cfb.com.MainActivity;

import org.junit.Test;

public class LaunchTest extends AppTest {
    @Test
    public void mainOpens() {
        assertNotNull(open(MainActivity.class));
    }
}
