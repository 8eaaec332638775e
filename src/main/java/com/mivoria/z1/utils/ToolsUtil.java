/*
 * Builds hex command frames with a one-byte checksum. Fixed hex header bytes go before the payload
 * and a trailing 06 after it. The low byte of the sum of all the byte pairs before that 06 is
 * inserted just ahead of it, in lowercase hex.
 */
package com.mivoria.z1.utils;

public class ToolsUtil {

    public static String completeAiInfo(String info) {
        // info must be an even-length hex string of at least two chars, and its first byte is
        // repeated in the header. For example, "0A0B" becomes "180A020A0B06"; the sum
        // 0x18+0x0A+0x02+0x0A+0x0B is 57, which is 0x39, so "180A020A0B3906" is returned.
        info = "18" + info.substring(0, 2) + "02"+info + "06";
        String s = info.substring(0,info.length()-2).replace( " " , "");
        int sum=0;
        for (int i=0;i < s.length();i=i+2){
            sum=sum+Integer.valueOf(info.substring(i,i+2),16);
        }
        // A zero sum yields null instead of a frame.
        if (sum==0){
            return null;
        }else {
            sum = sum % 256;
            String str = sum < 16 ? "0" + Integer.toHexString(sum) : Integer.toHexString(sum);
            StringBuilder stringBuilder=new StringBuilder(info);

            stringBuilder.insert(info.length() - 2, str);
            return stringBuilder.toString();
        }
    }


    public static String completeAiInfo(String axId, String opt) {
        String s;
        switch (opt) {
            case "05":
                s = "19" + opt + "05" + axId + "06";
                break;
            case "01":
                s = "19" + opt + "050105" + axId + "06";
                break;
            case "02":
                s = "19" + opt + "06" + axId + "06";
                break;
            default:
                // For any other opt, axId is used as the whole frame, so the checksum goes before
                // its own last byte.
                s = axId;
                break;
        }
        String s1 = s.substring(0,s.length()-2).replace( " " , "");
        int sum=0;
        for (int i=0;i < s1.length();i=i+2){
            sum=sum+Integer.valueOf(s.substring(i,i+2),16);
        }
        if (sum==0){
            return null;
        }else {
            sum = sum % 256;
            String str = sum < 16 ? "0" + Integer.toHexString(sum) : Integer.toHexString(sum);
            StringBuilder stringBuilder=new StringBuilder(s);
            stringBuilder.insert(s.length() - 2, str);
            return stringBuilder.toString();
        }
    }

}
