/*
 * Scans every .java file under src/main/java, relative to the working directory, with four regular
 * expressions. Each resource named by a literal in a run-time lookup is collected as "type/name".
 * Each one is then resolved against the Robolectric application's resources, and the test fails
 * listing every name that resolves to 0.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every resource the code finds by name at run time must be in the app's resources. The names are
 * read from the sources: Utils.getResourcesIdentifier(ctx, "R.type.name"),
 * getIdentifier("name", "type", ...), and the string keys of ResMng.getResString("KEY") (looked up
 * lower-cased) and StringUtil.getResourceString("key", ctx).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesByNameTest {

    /**
     * Matches only when the second argument is the quoted literal "R.type.name". The lazy first
     * argument may contain no quote or semicolon, so a call whose first argument holds a string is
     * skipped. Group 1 is the type and group 2 the name.
     */
    private static final Pattern BY_R_NAME = Pattern.compile(
            "getResourcesIdentifier\\(\\s*[^;\"]*?,\\s*\"R\\.(\\w+)\\.(\\w+)\"\\s*\\)");
    /**
     * The name comes first and the type second, which is why the groups are swapped when the key
     * is built. Only literal arguments are seen; a name built at run time is not.
     */
    private static final Pattern BY_IDENTIFIER = Pattern.compile(
            "getIdentifier\\(\\s*\"(\\w+)\"\\s*,\\s*\"(\\w+)\"");
    private static final Pattern BY_RES_STRING = Pattern.compile(
            "ResMng\\s*\\.\\s*getResString\\(\\s*\"(\\w+)\"");
    private static final Pattern BY_STRING_UTIL = Pattern.compile(
            "getResourceString\\(\\s*\"(\\w+)\"");

    @Test
    public void everyNameTheCodeLooksUpResolves() throws IOException {
        // The TreeSet drops names found in several files and sorts them, so the failure message
        // lists them in a stable order.
        TreeSet<String> names = new TreeSet<String>();   // "type/name"
        List<File> sources = new ArrayList<File>();
        listJavaFiles(new File("src/main/java"), sources);
        for (File source : sources) {
            String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
            Matcher m = BY_R_NAME.matcher(text);
            while (m.find()) {
                names.add(m.group(1) + "/" + m.group(2));
            }
            m = BY_IDENTIFIER.matcher(text);
            while (m.find()) {
                names.add(m.group(2) + "/" + m.group(1));
            }
            m = BY_RES_STRING.matcher(text);
            while (m.find()) {
                // ResMng keys are looked up lower-cased, so "KEY" is stored as "string/key".
                names.add("string/" + m.group(1).toLowerCase(Locale.ROOT));
            }
            m = BY_STRING_UTIL.matcher(text);
            while (m.find()) {
                names.add("string/" + m.group(1));
            }
        }
        // If the folder is wrong, listFiles finds nothing and the set stays empty, which would
        // pass the check below trivially; this count stops that.
        assertTrue("too few names found (" + names.size() + "): is the source folder right?",
                names.size() > 300);

        Context context = RuntimeEnvironment.getApplication();
        TreeSet<String> missing = new TreeSet<String>();
        for (String name : names) {
            // \w never matches "/", so the split always gives exactly the type and the name.
            String[] typeAndName = name.split("/");
            // getIdentifier returns 0 when no resource of that type and name exists in the
            // package.
            if (context.getResources().getIdentifier(typeAndName[1], typeAndName[0],
                    context.getPackageName()) == 0) {
                missing.add(name);
            }
        }
        // Comparing the set's text with "[]" puts every missing name into the failure message
        // rather than only a count.
        assertEquals("names looked up at run time but missing from res/", "[]", missing.toString());
    }

    private static void listJavaFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist. Nothing is added then, and the
        // count assertion reports it.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listJavaFiles(f, out);
            } else if (f.getName().endsWith(".java")) {
                out.add(f);
            }
        }
    }
}
