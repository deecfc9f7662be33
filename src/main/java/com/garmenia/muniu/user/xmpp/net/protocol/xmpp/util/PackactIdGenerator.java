/*
 * Produces packet ids as a random alphanumeric prefix of the requested length followed by a
 * running counter, so ids from one instance differ even when prefixes collide. A lazily created
 * shared instance is offered, but the public constructor also allows separate instances with their
 * own counters.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.util;

import java.util.Random;

public class PackactIdGenerator {

    public static PackactIdGenerator mInstance;

    private Random random = null;
    private long msgNum;

    public PackactIdGenerator(){
        random = new Random(System.currentTimeMillis());
    }

    public static PackactIdGenerator getPackactIdGenerator(){
        if (mInstance == null) {
            mInstance = new PackactIdGenerator();
        }

        return mInstance;
    }

    /**
     * For length 4 the first call gives four random characters plus 0, and the next gives four
     * more plus 1. Below 1 the prefix is null, and Java string concatenation turns it into "null"
     * followed by the count.
     */
    public String getPackactId(int length){

        return randomString(length) + msgNum++;
    }

    private char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"+
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    private String randomString(int length) {
        if (length < 1) {
            return null;
        }

        char[] randBuffer = new char[length];

        for (int i = 0; i < randBuffer.length; i++) {
            // Each character uses its own uniform random index below 71 into the table.
            randBuffer[i] = numbersAndLetters[random.nextInt(71)];
        }
        return new String(randBuffer);
    }
}
