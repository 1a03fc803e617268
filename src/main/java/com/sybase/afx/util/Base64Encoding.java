/*
 * Converts between bytes and standard Base64 text, which uses A-Z, a-z, 0-9, '+' and '/' with '='
 * padding. Each group of three bytes is packed into a 24-bit int and split into four 6-bit digits,
 * and decoding reverses this. getCharAsInt and getIntAsChar map between digits and characters.
 * Malformed input raises Base64EncodingException.
 */
package com.sybase.afx.util;

import com.sybase.collections.ByteList;
import com.sybase.collections.StringList;

/**
 * Base64Encoding is the class for Base64 encoding and decoding.
 */
public abstract class Base64Encoding {
  /**
   * Decoding bytes from a Base64 String.
   * @param text A Base64 <tt>String</tt>
   * @return Decoded bytes
   */
  public static byte[] decode(String text) {
    int n = text.length();

    // Input must come in whole 4-character groups; an empty string passes and decodes to an empty
    // array.
    if (n % 4 != 0) throw new Base64EncodingException().finishInit();

    ByteList b = new ByteList(n / 4);
    for (int i = 0; i < n; i += 4) {
      char c0 = text.charAt(i);
      char c1 = text.charAt(i + 1);
      char c2 = text.charAt(i + 2);
      char c3 = text.charAt(i + 3);

      // Two pad characters carry one byte. For "QQ==", 16*262144 + 16*4096 = 4259840, and dividing
      // by 65536 gives 65.
      if (c2 == '=') {
        if(c3 != '=') throw new Base64EncodingException().finishInit();
        int abcd = getCharAsInt(c0) * 262144 + getCharAsInt(c1) * 4096;
        abcd /= 65536;
        b.add((byte)abcd);
      } else if(c3 == '=') {
        int abcd = getCharAsInt(c0) * 262144 + getCharAsInt(c1) * 4096
          + getCharAsInt(c2) * 64;
        abcd /= 256;
        int ab = abcd % 256;
        b.add((byte)(abcd / 256));
        b.add((byte)ab);
      } else {
        // A full group yields three bytes, read from lowest to highest and then added high first.
        int abcd = getCharAsInt(c0) * 262144 + getCharAsInt(c1) * 4096
          + getCharAsInt(c2) * 64 + getCharAsInt(c3);
        int ab = abcd % 256;
        abcd /= 256;
        int cd = abcd % 256;
        b.add((byte)(abcd / 256));
        b.add((byte)cd);
        b.add((byte)ab);
      }
    }

    return b.concat();
  }

  /**
   * Encoding a Base64 <tt>String</tt> from bytes.
   * @param data The bytes to encode
   * @return The encoded Base64 <tt>String</tt>
   */
  public static String encode(byte data[]) {
    int n = data.length;

    // Sized for roughly four characters per three input bytes.
    StringList s = new StringList(n * 4 / 3 + 1);

    for (int i = 0; i < n; i += 3) {
      char c0, c1, c2, c3;

      // Full 3-byte group: 24 bits are split from the low end into four 6-bit digits; "Man" (77,
      // 97, 110) gives 5071214 and encodes as "TWFu".
      if (i < n - 2) {
        int ab = NumberUtil.getUnsignedByte(data[i]);
        int cd = NumberUtil.getUnsignedByte(data[i + 1]);
        int ef = NumberUtil.getUnsignedByte(data[i + 2]);
        int abcd = ab * 65536 + cd * 256 + ef;
        c3 = getIntAsChar(abcd % 64);
        abcd /= 64;
        c2 = getIntAsChar(abcd % 64);
        abcd /= 64;
        c1 = getIntAsChar(abcd % 64);
        abcd /= 64;
        c0 = getIntAsChar(abcd);
        s.add(StringUtil.toString_char(c0));
        s.add(StringUtil.toString_char(c1));
        s.add(StringUtil.toString_char(c2));
        s.add(StringUtil.toString_char(c3));
      } else if (i < n - 1) { // n - i == 2
        int ab = NumberUtil.getUnsignedByte(data[i]);
        int cd = NumberUtil.getUnsignedByte(data[i + 1]);
        int abcd = ab * 65536 + cd * 256;
        abcd /= 64;
        c2 = getIntAsChar(abcd % 64);
        abcd /= 64;
        c1 = getIntAsChar(abcd % 64);
        abcd /= 64;
        c0 = getIntAsChar(abcd);
        s.add(StringUtil.toString_char(c0));
        s.add(StringUtil.toString_char(c1));
        s.add(StringUtil.toString_char(c2));
        s.add("=");
      } else { // n - i == 1 : 1byte -> 4 char
        int ab = NumberUtil.getUnsignedByte(data[i]);
        int abcd = ab * 65536;
        abcd /= 4096;
        c1 = getIntAsChar(abcd % 64);
        abcd /= 64;
        c0 = getIntAsChar(abcd);
        s.add(StringUtil.toString_char(c0));
        s.add(StringUtil.toString_char(c1));
        s.add("==");
      }
    }
    return s.concat();
  }

  /**
   * Any character outside the alphabet, including '=' in the first two positions of a group,
   * throws.
   */
  private static int getCharAsInt(char c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;

    throw new Base64EncodingException().finishInit();
  }

  private static char getIntAsChar(int i) {
    return
    i < 26 ? (char)(i + 'A') :
    i < 52 ? (char)(i - 26 + 'a') :
    i < 62 ? (char)(i - 52 + '0') :
    i == 62 ? '+' : '/';
  }

  public Object finishInit() {
    return this;
  }
}
