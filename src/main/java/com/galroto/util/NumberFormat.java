package com.galroto.util;

public class NumberFormat
{
    private static final String DIGITS = "零一二三四五六七八九";

    /** Writes 0 to 99 in Chinese numerals (1 一, 10 十, 12 十二, 20 二十, 35 三十五); larger as digits. */
    public static String foematInteger(int n)
    {
        if (n < 0 || n > 99)
        {
            return String.valueOf(n);
        }
        if (n < 10)
        {
            return String.valueOf(DIGITS.charAt(n));
        }
        return (n >= 20 ? String.valueOf(DIGITS.charAt(n / 10)) : "") + "十"
                + (n % 10 == 0 ? "" : String.valueOf(DIGITS.charAt(n % 10)));
    }
}
