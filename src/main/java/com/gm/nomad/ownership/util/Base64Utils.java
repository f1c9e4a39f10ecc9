/*
 * Encodes and decodes Base64 text with Commons Codec, converting between strings and bytes in the
 * platform default charset both ways.
 */
package com.gm.nomad.ownership.util;

import org.apache.commons.codec.binary.Base64;

public class Base64Utils {
    
    public static String encodeString(String argStr){
        byte[] encodedByte = Base64.encodeBase64(argStr.getBytes());
        return new String(encodedByte);
    }
    
    public static String decodeString(String argStr){
        byte[] decodedByte = Base64.decodeBase64(argStr.getBytes());
        return new String(decodedByte);
    }
}
