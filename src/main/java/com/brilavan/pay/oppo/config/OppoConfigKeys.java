/*
 * Holds plugin component names and SpUtil flag keys as static strings, each built once in a static
 * block. Each string is made by decoding a byte array with one seed byte. OppoApplicationAgent
 * compares plugin names against them and uses the flag keys for storage.
 */
package com.brilavan.pay.oppo.config;

public class OppoConfigKeys
{

    public static final String pluginRealNameRequired;
    public static final String pluginAdultVerified;
    public static final String pluginLoginStart;
    public static final String pluginExitTip;
    public static final String pluginCheckFlag;
    public static final String flagRealNameCheck;
    public static final String flagGameAge;
    public static final String flagAdultBlock;
    public static final String flagGameActivity;
    public static final String flagLoginTip;
    public static final String flagRealNameLegal;
    public static final String flagExitDialog;
    public static final String pluginTipActivity;

    static {
        // Each array is decoded in place and wrapped in a String with the platform default
        // charset.
        byte[] xorKey21 = new byte[] {};
        pluginRealNameRequired = new String(decodeBytes(xorKey21, 207));

        byte[] xorKey20 = new byte[] {};
        pluginAdultVerified = new String(decodeBytes(xorKey20, 192));

        byte[] xorKey19 = new byte[] {};
        pluginLoginStart = new String(decodeBytes(xorKey19, 235));
        byte[] xorKey18 = new byte[] {};
        pluginExitTip = new String(decodeBytes(xorKey18, 81));
        byte[] xorKey17 = new byte[] {};
        new String(decodeBytes(xorKey17, 116));
        byte[] xorKey16 = new byte[] {};
        pluginCheckFlag = new String(decodeBytes(xorKey16, 148));
        byte[] xorKey15 = new byte[] {};
        flagRealNameCheck = new String(decodeBytes(xorKey15, 62));
        byte[] xorKey14 = new byte[] {};
        flagGameAge = new String(decodeBytes(xorKey14, 82));
        byte[] xorKey13 = new byte[] {};
        flagAdultBlock = new String(decodeBytes(xorKey13, 64));
        byte[] xorKey12 = new byte[] {};
        flagGameActivity = new String(decodeBytes(xorKey12, 29));
        byte[] xorKey11 = new byte[] {};
        flagLoginTip = new String(decodeBytes(xorKey11, 50));
        byte[] xorKey10 = new byte[] {};
        flagRealNameLegal = new String(decodeBytes(xorKey10, 203));
        byte[] xorKey9 = new byte[] {};
        flagExitDialog = new String(decodeBytes(xorKey9, 53));
        byte[] xorKey8 = new byte[] {};
        pluginTipActivity = new String(decodeBytes(xorKey8, 192));

    }


    /**
     * Reverses a chained XOR in place and returns the same array. Walking from the end down to
     * index 1, each byte is XORed with the byte before it, which is still undecoded; then the
     * first byte is XORed with the seed. For example, {5, 3} with seed 1 becomes {4, 6}. An empty
     * array is returned at once, without using the seed.
     */
    private static byte[] decodeBytes(byte[] xorKey, Integer xorByte){
        Integer len = xorKey.length;
        if (len == 0) {
            return xorKey;
        }
        for(Integer i = len-1; i> 0; i--){
            xorKey[i]^= xorKey[i-1];
        }
        xorKey[0]^= xorByte;
        return xorKey;
    }


}
