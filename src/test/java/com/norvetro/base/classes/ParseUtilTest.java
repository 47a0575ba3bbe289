/*
 * Checks that ParseUtil.getContentResult gives null for a null body, for non-JSON text, for an
 * error object and for a result with an empty urls list.
 */
package com.norvetro.base.classes;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParseUtilTest {

    @Test
    public void noBodyBadJsonErrorOrNoUrlGiveNull() {
        for (String body : new String[]{null, "<html>", "{\"error\":\"No video found\"}", "{\"title\":\"t\",\"urls\":[]}"}) {
            assertNull(body, ParseUtil.getContentResult(body));
        }
    }
}
