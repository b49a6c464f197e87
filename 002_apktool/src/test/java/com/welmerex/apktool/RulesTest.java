/*
 * Checks the helpers MainActivity relies on without an Android runtime: reading the shipped
 * setting.xml and splitting its lists, empty and absent input, and version ordering.
 */
package com.welmerex.apktool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welmerex.apktool.util.FileUtil;
import com.welmerex.apktool.util.Util;
import com.welmerex.apktool.util.XmlNode;

import java.util.Arrays;

import org.junit.Test;

/** The rules MainActivity rests on: reading setting.xml and comparing versions. */
public class RulesTest {

    @Test
    public void readsTheShippedSettingXml() {
        XmlNode setting = new XmlNode();
        // The path is relative to the module folder, the working directory of the test run.
        assertTrue(setting.loadXml(FileUtil.readFile("src/main/assets/preload/setting.xml")));
        assertEquals(Arrays.asList("com.welmerex.gaea.client"),
                Util.splitStr(setting.selectSingleNodeText("oldpackagename"), ';'));
        assertEquals(Arrays.asList("ExMobi"), Util.splitStr(setting.selectSingleNodeText("oldprojectname"), ';'));
        assertEquals("com.welmerex.gaea.client", setting.selectSingleNodeText("newpackagename"));
        assertEquals("ExMobi", setting.selectSingleNodeText("newprojectname"));
    }

    @Test
    public void listsSplitOnSemicolonsAndAMissingSettingGivesNothing() {
        XmlNode setting = new XmlNode();
        // Leading whitespace, spaces after the separator and trailing empty items all drop out,
        // leaving two.
        setting.loadXml("<setting><oldpackagename>\n a.b; c.d;;</oldpackagename></setting>");
        assertEquals(Arrays.asList("a.b", "c.d"), Util.splitStr(setting.selectSingleNodeText("oldpackagename"), ';'));
        assertNull(setting.selectSingleNodeText("newpackagename"));

        assertNull(FileUtil.readFile("target/no-such-setting.xml"));
        // loadXml(null) clears the document loaded before, so the next lookup answers null.
        setting.loadXml(null);
        assertNull(setting.selectSingleNodeText("oldpackagename"));
        assertTrue(Util.splitStr(null, ';').isEmpty());
    }

    @Test
    public void compareVersionComparesDottedPartsAsNumbers() {
        // Parts compare as numbers: 10 > 9, where a string compare would put "1.10" first.
        assertTrue(Util.compareVersion("1.10", "1.9") > 0);
        assertTrue(Util.compareVersion("1.0", "1.0.1") < 0);
        assertTrue(Util.compareVersion("2.0.0.1", "2") > 0);
        // A missing third part counts as 0, so "3.2" equals "3.2.0".
        assertEquals(0, Util.compareVersion("3.2", "3.2.0"));
        assertEquals(0, Util.compareVersion("4.5.1", "4.5.1"));
    }
}
