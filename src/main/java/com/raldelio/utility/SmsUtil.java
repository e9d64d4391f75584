/*
 * Groups static text helpers and an SMS sender: splitting a string into one-character strings,
 * intersecting two such arrays, stripping non-digits, and sending text through the default
 * SmsManager. The helpers can be chained, e.g. intersect(toCharStrings(a), toCharStrings(b)) gives
 * the characters that two strings share.
 */
package com.raldelio.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送短信、接收短信Util工具类
 *
 */

public class SmsUtil {

    //string转换成char字符串
    public static String[] toCharStrings(String str) {
        // Splits by UTF-16 char, so a character outside the Basic Multilingual Plane becomes two
        // separate surrogate strings.
        char[] chars = str.toCharArray();
        List<String> charList = new ArrayList<String>();
        for (int i = 0; i < chars.length; i++) {
            String s = String.valueOf(chars[i]);
            charList.add(s);
        }

        return charList.toArray(new String[0]);
    }

    //string交集，返回交集后字符串
    public static String[] intersect(String[] A, String[] B) {
        Set<String> set1 = new HashSet<String>();
        Set<String> set2 = new HashSet<String>();

        // Walks up to the longer length and adds from each array only while the index is in range,
        // so arrays of unequal size both get fully read.
        int maxLength = A.length > B.length ? A.length : B.length;
        for (int i = 0; i <maxLength ; i++) {
            if (i < A.length)
                set1.add(A[i]);
            if (i < B.length)
                set2.add(B[i]);
        }
        // Each shared value appears once, in HashSet order rather than input order, e.g. {a,b,b,c}
        // and {b,c,d} give b and c.
        set1.retainAll(set2);
        return set1.toArray(new String[set1.size()]);
    }

    //从String里面取出数字, java正则Matcher类
    public static String extractDigits(String instr){

        // Matches every non-digit, so replacing them leaves only digits, e.g. "Code: 48 21"
        // becomes "4821"; no whitespace is left for trim to remove.
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(instr);

        System.out.println(matcher.replaceAll("").trim());


        return  matcher.replaceAll("").trim();
    }

    //手机端发送短信核心代码
    public static void sendSms(String txt, String phoneno, Context context) {
        //获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        //创建一个PendingIntent对象
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        // Texts of 70 or more chars are split by divideMessage and each part is sent as its own
        // SMS with the same PendingIntent, while shorter texts go out as one message.
        if(txt.length()>=70){
            //把短信内容拆分成多条
            List<String> ms = smsManager.divideMessage(txt);
            for(String str:ms){
                //发送短信
                smsManager.sendTextMessage(phoneno, null, str, pi, null);
            }
        }else{
            smsManager.sendTextMessage(phoneno, null, txt, pi, null);    //发送短信
        }
    }
}
