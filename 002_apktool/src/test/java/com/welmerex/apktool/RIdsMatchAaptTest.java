package com.welmerex.apktool;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The given R.java is the R that compiles; aapt must have given the resources package
 * (target/resources.ap_) the same ids, as listed in the R.txt it writes (--output-text-symbols).
 */
public class RIdsMatchAaptTest {

    @Test
    public void givenRJavaEqualsAaptSymbols() throws IOException, IllegalAccessException {
        TreeMap<String, String> fromAapt = new TreeMap<String, String>();
        for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");   // int <type> <name> <value>
            if (f.length == 4 && f[0].equals("int")) {
                fromAapt.put(f[1] + "/" + f[2], String.format("0x%08x", Long.decode(f[3])));
            }
        }
        TreeMap<String, String> fromR = new TreeMap<String, String>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    fromR.put(type.getSimpleName() + "/" + field.getName(),
                            String.format("0x%08x", field.getInt(null)));
                }
            }
        }
        assertEquals(fromR.toString().replace(", ", "\n"), fromAapt.toString().replace(", ", "\n"));
    }
}
