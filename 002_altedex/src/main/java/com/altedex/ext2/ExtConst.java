/*
 * Holds one public static string constant that other code can read without creating an instance.
 */
package com.altedex.ext2;

public class ExtConst {
    public static final String EXT_ = "";
}
