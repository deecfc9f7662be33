/*
 * Unit checks for three helpers. DES must change a text under an eight-byte key and give it back
 * on decryption. DateUtil.getAge must count whole years from a yyyy-MM-dd text and give 0 for text
 * it cannot parse. TextUtil must accept an 11-digit number starting with 1, reject a 10-digit one
 * or one starting with 2, and treat blank text as empty.
 */
package com.garmenia.muniu.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class UtilsTest {

    @Test
    public void desWithAnEightByteKeyRoundTrips() throws Exception {
        String secret = DES.encryptDES("1700000000,device-1", "CHANGEME");
        assertNotEquals("1700000000,device-1", secret);
        assertEquals("1700000000,device-1", DES.decryptDES(secret, "CHANGEME"));
    }

    @Test
    public void ageCountsYearsAndIsZeroForABadDate() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(30, DateUtil.getAge((year - 30) + "-06-01"));
        assertEquals(0, DateUtil.getAge("not a date"));
        // The birthday is tomorrow's day, 30 years back, so the 30th birthday is one day away and
        // getAge must give 29, not 30.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        birthday.add(Calendar.YEAR, -30);
        assertEquals(29, DateUtil.getAge(DateUtil.format(birthday.getTime(), "yyyy-MM-dd")));
    }

    @Test
    public void mobileNumbersAndEmptyText() {
        assertTrue(TextUtil.isMobileNO("13800138000"));
        assertFalse(TextUtil.isMobileNO("1380013800"));
        assertFalse(TextUtil.isMobileNO("23800138000"));
        assertTrue(TextUtil.isEmpty("  "));
        assertFalse(TextUtil.isEmpty("a"));
    }
}
