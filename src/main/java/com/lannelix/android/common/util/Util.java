/*
 * Static helpers that build a browser intent for a fixed web page, form a unit image path, derive
 * a time-based key string and prefix a question id with the character code of its first digit.
 */
package com.lannelix.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Util {
	
	public static void goToGitHub(Context ctx) {
		Uri uri = Uri.parse("http://github.com/jfeinstein10/slidingmenu");
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		ctx.startActivity(i);
	}
	/**
	 * Plain concatenation: unitId 7 gives "unit/unit_img_7.png".
	 */
	public static String getUnitImageName(int unitId){
		return "unit/unit_img_"
        		+ unitId + ".png";
	}
	/**
	 * 获取ｕｒｌ中需要的ｋｅｙ值
	 * */
	public static String getKey(){
		
		// Whole seconds since the epoch, so the key changes once per second.
		String now = String.valueOf(System.currentTimeMillis()/1000);
		
		String str = SecUtil.md5(SecUtil.sha1(
	        	"YOUR_KEY_SALT" +now ));
		
		StringBuffer strb = new StringBuffer(str);
		
		str = strb.reverse().toString();
		String encryptKey = "YOUR_ENCRYPT_KEY";
		
		String ret = "";
        // Position 0 is copied as is; after that, while i is below encryptKey.length()-1, i is
        // advanced first, so position 1 is skipped and the pair str[2], key[2] is added, then
        // str[4], key[4], and so on; past that bound every remaining character of str is copied.
        for( int i=0;i<str.length();i++)
        {
        	if (i != 0 && encryptKey.length()-1 > i ) {
        		ret += String.valueOf(str.charAt(++i));
        		ret += String.valueOf(encryptKey.charAt(i));
			}else {
				ret += String.valueOf(str.charAt(i));
			}
        }
        
        return ret;
	}
	/**
	 * 将question传过来的questionId进行编码
	 * 
	 * 规则是将questionId首位字符的编码值加在id前面作为新的问题id
	 * 
	 * */
	public static int encryptQuestionId(int questionId){
		FCLog.d(Util.class.getSimpleName(),"before encrypt:"+questionId);
        String questionIdString = String.valueOf(questionId);
        // The character code of the first character is used, e.g. 57 starts with '5' (code 53),
        // giving "5357" and so 5357; a negative id starts with '-' (code 45).
        int gen = (int) questionIdString.charAt(0);
        
        // Ids whose combined digits exceed the int range, such as 123456789 becoming
        // "49123456789", make parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(gen)+String.valueOf(questionId));
	}
}
