/*
 * Hex encoding is done here by nibble lookup; Base64 work goes to Base64Encoding.
 */
package com.sybase.afx.util;

/**
 * byte[] to text and back: base 16 (upper-case hex; either case is read) and Base64. Null stays
 * null, except that the plain getBinary methods give an empty array for null.
 */
public abstract class BinaryUtil
{
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String toStringBase16(byte[] data)
    {
        if (data == null)
        {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++)
        {
            // The shift sign-extends negative bytes, so the mask keeps only 4 bits: byte 0xAB
            // (-85) gives -6 & 0xF = 10, A, then 0xB, B.
            out[2 * i] = HEX[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }

    public static byte[] fromStringBase16(String text)
    {
        if (text == null)
        {
            return null;
        }
        int n = text.length();
        // Checked before decoding, so odd-length text fails as a whole instead of dropping a
        // digit.
        if (n % 2 != 0)
        {
            throw new IllegalArgumentException("odd length of base 16 text");
        }
        byte[] out = new byte[n / 2];
        for (int i = 0; i < out.length; i++)
        {
            // Character.digit returns -1 for any non-hex char such as 'g'; both cases of A-F are
            // accepted.
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0)
            {
                throw new IllegalArgumentException("not base 16 text: " + text);
            }
            // Example: "7f" gives hi 7, lo 15, byte 0x7F.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static String toStringBase64(byte[] data)
    {
        return data == null ? null : Base64Encoding.encode(data);
    }

    public static byte[] fromStringBase64(String text)
    {
        return text == null ? null : Base64Encoding.decode(text);
    }

    /**
     * Null gives a new empty array here, whereas getNullableBinary gives null for null.
     */
    public static byte[] getBinary(String text)
    {
        return text == null ? new byte[0] : fromStringBase16(text);
    }

    public static byte[] getNullableBinary(String text)
    {
        return fromStringBase16(text);
    }

    public static byte[] getBinaryBase64(String text)
    {
        return text == null ? new byte[0] : fromStringBase64(text);
    }

    public static byte[] getNullableBinaryBase64(String text)
    {
        return fromStringBase64(text);
    }
}
