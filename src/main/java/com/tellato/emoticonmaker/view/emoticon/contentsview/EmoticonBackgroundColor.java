/*
 * Static lookup tables that map a pattern's item number to an opaque color int built with
 * Color.rgb. Each pattern has a main and a sub method, and both methods of a pair accept exactly
 * the same numbers, so one number picks a matching pair. Every method starts from black and
 * returns it unchanged for any number without a case, including negatives and numbers past the
 * table. No state is kept; callers may call any method in any order.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.graphics.Color;

/**
 * 이모티콘 배경 색상 정의<br>
 */
public class EmoticonBackgroundColor {
	
	/**
	 * Solid colors cover 0 to 23 with no gaps; 0 is white and 1 and 13 both give black, the same
	 * value as an unknown number.
	 */
	public static int getSolidColor(int num) { 
		
		// Black fallback; the empty default case keeps it for unlisted numbers.
		int color = Color.rgb(0, 0, 0);
		
		switch (num) {
		case 0: color = Color.rgb(255,255,255);		break;
		case 1: color = Color.rgb(0,0,0);			break;
			
		case 2: color = Color.rgb(232,27,54);		break;
		case 3: color = Color.rgb(245,131,39);		break;
		case 4: color = Color.rgb(255,214,48);		break;
		case 5: color = Color.rgb(131,207,202);		break;
		case 6: color = Color.rgb(192,215,61);		break;
		case 7: color = Color.rgb(23,169,74);		break;
		case 8: color = Color.rgb(57,196,233);		break;
		case 9: color = Color.rgb(55,137,201);		break;
		case 10: color = Color.rgb(88,94,170);		break;
		case 11: color = Color.rgb(171,70,154);		break;
		case 12: color = Color.rgb(236,0,139);		break;
			
		case 13: color = Color.rgb(0,0,0);			break;
		case 14: color = Color.rgb(230,231,232);	break;
			
		case 15: color = Color.rgb(252,247,189);	break;
		case 16: color = Color.rgb(253,227,210);	break;
		case 17: color = Color.rgb(250,203,203);	break;
		case 18: color = Color.rgb(176,216,238);	break;
		case 19: color = Color.rgb(212,234,213);	break;
		case 20: color = Color.rgb(229,201,225);	break;
		case 21: color = Color.rgb(189,188,222);	break;
		case 22: color = Color.rgb(254,224,140);	break;
		case 23: color = Color.rgb(206,166,124);	break;
		
		default:
			break;
		}
		
		return color;
		
	}
	
	/**
	 * Dot main colors cover 0 to 23 except 3 and 4, which fall back to black, so
	 * getDotMainColor(3) equals getDotMainColor(99).
	 */
	public static int getDotMainColor(int num) { 
		
		int color = Color.rgb(0, 0, 0);
		
		switch (num) {
		case 0:  color = Color.rgb(232,28,55);		break;
		case 1:  color = Color.rgb(28,117,188);		break;
		case 2:  color = Color.rgb(78,195,198);		break;
		case 5:  color = Color.rgb(243,123,33);		break;
		case 6:  color = Color.rgb(242,119,151);	break;
		case 7:  color = Color.rgb(221,238,246);	break;
		case 8:  color = Color.rgb(253,223,215);	break;
		case 9:  color = Color.rgb(202,231,217);	break;
		case 10: color = Color.rgb(241,241,169);	break;
		case 11: color = Color.rgb(232,218,235);	break;
		case 12: color = Color.rgb(69,78,155);		break;
		case 13: color = Color.rgb(232,85,95);		break;
		case 14: color = Color.rgb(176,99,168);		break;
		case 15: color = Color.rgb(170,217,190);	break;
		case 16: color = Color.rgb(248,235,144);	break;
		case 17: color = Color.rgb(94,155,100);		break;
		case 18: color = Color.rgb(212,217,238);	break;
		case 19: color = Color.rgb(244,228,240);	break;
		case 20: color = Color.rgb(204,231,248);	break;
		case 21: color = Color.rgb(254,234,150);	break;
		case 22: color = Color.rgb(153,153,153);	break;
		case 23: color = Color.rgb(253,233,238);	break;
		
		default:
			break;
		}
		return color;
		
	}
	
	/**
	 * Dot sub colors use the same numbers as getDotMainColor, including the missing 3 and 4.
	 */
	public static int getDotSubColor(int num) { 
		
		int color = Color.rgb(0, 0, 0);
		
		switch (num) {
		case 0: color = Color.rgb(255,255,255);		break;
		case 1: color = Color.rgb(255,242,0);		break;
		case 2: color = Color.rgb(253,232,230);		break;
		case 5: color = Color.rgb(215,223,35);		break;
		case 6: color = Color.rgb(249,228,70);		break;
		case 7: color = Color.rgb(249,176,155);		break;
		case 8: color = Color.rgb(160,214,189);		break;
		case 9: color = Color.rgb(254,252,228);		break;
		case 10: color = Color.rgb(175,224,233);	break;
		case 11: color = Color.rgb(255,244,139);	break;
		case 12: color = Color.rgb(0,167,167);		break;
		case 13: color = Color.rgb(252,199,172);	break;
		case 14: color = Color.rgb(205,226,170);	break;
		case 15: color = Color.rgb(224,125,178);	break;
		case 16: color = Color.rgb(209,211,212);	break;
		case 17: color = Color.rgb(158,218,224);	break;
		case 18: color = Color.rgb(217,239,241);	break;
		case 19: color = Color.rgb(211,211,211);	break;
		case 20: color = Color.rgb(228,243,236);	break;
		case 21: color = Color.rgb(212,234,213);	break;
		case 22: color = Color.rgb(226,225,220);	break;
		case 23: color = Color.rgb(187,228,234);	break;
		
		default:
			break;
		}
		return color;
		
	}
	
	/**
	 * Simple colors cover only 0, 1, 3, 4, 6, 7, 9 and 10; 0, 3, 6 and 9 all give white, and 2, 5
	 * and 8 fall back to black.
	 */
	public static int getSimpleMainColor(int num) { 
		
		int color = Color.rgb(0, 0, 0);
		
		switch (num) {
		case 0: color = Color.rgb(255,255,255);		break;
		case 1: color = Color.rgb(173,173,173);		break;
		case 3: color = Color.rgb(255,255,255);		break;
		case 4: color = Color.rgb(199,224,229);		break;
		case 6: color = Color.rgb(255,255,255);		break;
		case 7: color = Color.rgb(59,35,20);		break;
		case 9: color = Color.rgb(255,255,255);		break;
		case 10: color = Color.rgb(217,27,91);		break;
		default:
			break;
		}
		return color;
		
	}
	
	/**
	 * Same numbers as getSimpleMainColor; for 0 this gives black, so the pair is white and black.
	 */
	public static int getSimpleSubColor(int num) { 
		
		int color = Color.rgb(0, 0, 0);
		
		switch (num) {
		case 0: color = Color.rgb(0,0,0);			break;
		case 1: color = Color.rgb(233,233,233);		break;
		case 3: color = Color.rgb(237,28,36);		break;
		case 4: color = Color.rgb(252,248,200);		break;
		case 6: color = Color.rgb(248,190,209);		break;
		case 7: color = Color.rgb(236,0,139);		break;
		case 9: color = Color.rgb(44,118,168);		break;
		case 10: color = Color.rgb(251,175,63);		break;
		default:
			break;
		}
		return color;
		
	}
	
	/**
	 * Stripe colors cover only 6 to 11; any number from 0 to 5 falls back to black.
	 */
	public static int getStripeMainColor(int num) { 
		
		int color = Color.rgb(0, 0, 0);
		
		switch (num) {
		case 6: color = Color.rgb(255,242,0);		break;
		case 7: color = Color.rgb(255,255,255);		break;
		case 8: color = Color.rgb(251,203,204);		break;
		case 9: color = Color.rgb(24,170,75);		break;
		case 10: color = Color.rgb(236,0,140);		break;
		case 11: color = Color.rgb(255,255,255);		break;
		default:
			break;
		}
		return color;
		
	}
	
	/**
	 * Same numbers as getStripeMainColor; 6 and 11 give black here.
	 */
	public static int getStripeSubColor(int num) { 
		
		int color = Color.rgb(0, 0, 0);
		
		switch (num) {
		case 6: color = Color.rgb(0,0,0);			break;
		case 7: color = Color.rgb(237,28,36);		break;
		case 8: color = Color.rgb(61,183,108);		break;
		case 9: color = Color.rgb(46,49,146);		break;
		case 10: color = Color.rgb(255,242,0);		break;
		case 11: color = Color.rgb(0,0,0);			break;
		default:
			break;
		}
		return color;
		
	}
	
}
