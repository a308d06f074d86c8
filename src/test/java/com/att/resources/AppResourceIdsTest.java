/*
 * Checks, by reflection over their public fields, that the ids fixed in AppResourceIds.StringIds
 * and MiscIds still name the resources they are called after.
 */
package com.att.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourceIdsTest {

    @Test
    public void pinnedIdsResolveToTheResourcesOfTheirNames() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("Hosted by", RuntimeEnvironment.getApplication().getString(AppResourceIds.StringIds.hosted_by));
        for (Field field : AppResourceIds.StringIds.class.getFields()) {
            // getResourceName returns package:type/name; the part after the colon must be the type
            // plus the field name, for example string/hosted_by.
            assertEquals(field.getName(), "string/" + field.getName(), resources.getResourceName(field.getInt(null)).split(":")[1]);
        }
        for (Field field : AppResourceIds.MiscIds.class.getFields()) {
            assertEquals(field.getName(), "raw/" + field.getName(), resources.getResourceName(field.getInt(null)).split(":")[1]);
        }
    }
}
