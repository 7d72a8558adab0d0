/*
 * Finds the first index of a value in an int array by linear scan, or -1 when absent.
 */
package com.ralvenor.ieltsfull.listening.helper;

public class ArrayUtils {
    public static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value)
                return i;
        }
        return -1;
    }
}
