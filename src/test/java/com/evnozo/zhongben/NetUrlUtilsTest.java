/*
 * Checks createPhotoUrl: null, empty or blank paths give an empty string, http and https URLs pass
 * through unchanged, and a relative path is prefixed with IMAGE_BASE_URL.
 */
package com.evnozo.zhongben;

import static com.evnozo.zhongben.api.NetUrlUtils.IMAGE_BASE_URL;
import static com.evnozo.zhongben.api.NetUrlUtils.createPhotoUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetUrlUtilsTest {
    @Test
    public void job18_createPhotoUrl() {
        assertEquals("", createPhotoUrl(null));
        assertEquals("", createPhotoUrl(""));
        assertEquals("", createPhotoUrl("  "));
        assertEquals("http://cdn.example/a.png", createPhotoUrl("http://cdn.example/a.png"));
        assertEquals("https://cdn.example/a.png", createPhotoUrl("https://cdn.example/a.png"));
        // The base ends with a slash, so upload/avatar/1.png joins to it without a doubled or
        // missing separator.
        assertTrue(IMAGE_BASE_URL.endsWith("/"));
        assertEquals(IMAGE_BASE_URL + "upload/avatar/1.png", createPhotoUrl("upload/avatar/1.png"));
    }
}
