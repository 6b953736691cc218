/*
 * Checks MCConfig's typed getters: names set in mixed case are read in lower case, only "true" in
 * any case is true, and defaults apply just to absent names.
 */
package com.prinetro.fire233;

import static org.junit.Assert.*;

import org.junit.Test;

public class MCConfigTest {
    @Test
    public void typedPrefsLowerCaseNamesAndDefaultOnlyWhenAbsent() {
        MCConfig c = MCConfig.getInstance();
        c.setPref("T_Debug", "TRUE");
        c.setPref("T_Flag", "yes");
        c.setPref("T_Level", "1.5");
        assertTrue(c.getBoolean("t_debug", false));
        assertFalse(c.getBoolean("t_flag", true));
        assertTrue(c.getBoolean("t_absent", true));
        assertEquals(7, c.getInt("t_absent", 7));
        // "t_level" is present but "1.5" is no integer, so getInt throws instead of returning 7.
        assertThrows(NumberFormatException.class, () -> c.getInt("t_level", 7));
    }
}
