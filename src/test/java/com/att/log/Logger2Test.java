/*
 * Checks Logger2's level filter and its two outputs. With the level set to INFO, a temporary
 * folder and the prefix att, three lines are logged and flushed. Then the file att0.0.log and the
 * lines heard by a listener are checked.
 */
package com.att.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Logger2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void linesAtOrAboveTheLevelReachTheFileAndTheListeners() throws Exception {
        final List<String> heard = new ArrayList<String>();
        // Log.INFO is the threshold: the debug line below it is dropped, while the info line and
        // the category line pass.
        Logger2.setConfig(new Logger2.LogConfig(Log.INFO, folder.getRoot().getPath(), "att", Log.ERROR));
        Logger2.addListener(new Logger2.LogListener() {
            @Override
            public void onLog(String text) {
                heard.add(text);
            }
        });

        Logger2.info("joined %s as %d", "meeting", 7);
        Logger2.debug("below the level");
        Logger2.log(Logger2.LogCategory.ACTIVATION, "activated");
        // Flushes before reading so no written line is still held in a buffer.
        Logger2.flush();

        String file = new String(Files.readAllBytes(new File(folder.getRoot(), "att0.0.log").toPath()),
                StandardCharsets.UTF_8);
        // Each file line carries a level letter and the calling class name ahead of the text.
        assertTrue(file, file.contains(" I "));
        assertTrue(file, file.contains("Logger2Test:"));
        assertTrue(file, file.contains("joined meeting as 7\n"));
        assertTrue(file, file.contains("ACTIVATION: activated\n"));
        assertFalse(file, file.contains("below the level"));
        // The listener hears two lines: the formatted info text and the ACTIVATION line; the debug
        // line reaches neither output.
        assertEquals(2, heard.size());
        assertEquals("joined meeting as 7", heard.get(0));
    }
}
