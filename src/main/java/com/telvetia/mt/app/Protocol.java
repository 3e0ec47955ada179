/*
 * Defines the numeric request and response codes and the event-name strings the app uses in its
 * protocol, each group in its own nested static class. The constants carry no logic: one side
 * sends a code or name and the other compares it, matching codes by exact int equality and names
 * by exact, case-sensitive string equality. All are compile-time constants that javac copies into
 * each using class, so a changed value only takes effect once every user is recompiled. Several
 * response codes share a value with another constant; those pairs are noted where they occur.
 */
package com.telvetia.mt.app;

/**
 *
 * protocol 코드들
 */
public class Protocol {
	/**
	 * Request codes are laid out in runs of consecutive values with gaps between runs, and no two
	 * request codes share a value.
	 */
	public static class RequestCodes {
		
		/**
		 * REQUEST_A to REQUEST_G are consecutive, 0x10062 to 0x10068 (65634 to 65640), directly
		 * after REQUEST_LC_Z at 0x10061; REQUEST_H and REQUEST_I then jump to 0x10080 and 0x10090.
		 */
		public static final int REQUEST_A = 0x10062;
		public static final int REQUEST_B = 0x10063;
		public static final int REQUEST_C = 0x10064;
		public static final int REQUEST_D = 0x10065;
		public static final int REQUEST_E = 0x10066;
		public static final int REQUEST_F = 0x10067;
		public static final int REQUEST_G = 0x10068;
		public static final int REQUEST_H = 0x10080;
		public static final int REQUEST_I = 0x10090;
		/**
		 * These four have only four hex digits, 0x1010 to 0x1013 (4112 to 4115), far below the
		 * 0x100xx values above despite the similar look.
		 */
		public static final int REQUEST_J = 0x1010;
		public static final int REQUEST_K = 0x1011;
		public static final int REQUEST_L = 0x1012;
		public static final int REQUEST_M = 0x1013;

		/**
		 * REQUEST_Q (0x99999) is declared between O and P; declaration order has no effect on the
		 * values, which stay distinct.
		 */
		public static final int REQUEST_N = 0x50000;
		public static final int REQUEST_O = 0x60000;
		public static final int REQUEST_Q = 0x99999;
		public static final int REQUEST_P = 0x70000;
		
		/**
		 * Starts a run of consecutive values from 0x80000 that continues through REQUEST_Z
		 * (0x80008) and REQUEST_LC_A0 to REQUEST_LC_R0 (0x80009 to 0x8001A).
		 */
		public static final int REQUEST_R = 0x80000;
		public static final int REQUEST_S = 0x80001;
		public static final int REQUEST_T = 0x80002;
		public static final int REQUEST_U = 0x80003;
		
		public static final int REQUEST_V = 0x80004;
		public static final int REQUEST_W = 0x80005;
		public static final int REQUEST_X = 0x80006;
		public static final int REQUEST_Y = 0x80007;

		public static final int REQUEST_Z = 0x80008;
		
		/**
		 * Four small consecutive values, 0x0002 to 0x0005.
		 */
		public static final int REQUEST_LC_A = 0x0002;
		public static final int REQUEST_LC_B = 0x0003;
		public static final int REQUEST_LC_C = 0x0004;
		public static final int REQUEST_LC_D = 0x0005;
		
		/**
		 * Hex digits here climb like decimal ones: after 0x100519 comes 0x100520, so 0x10051A to
		 * 0x10051F go unused, as do 0x100522 to 0x100524 and 0x10052A to 0x10052F further down.
		 */
		public static final int REQUEST_LC_E = 0x100510;
		public static final int REQUEST_LC_F = 0x100511;
		public static final int REQUEST_LC_G = 0x100512; 
		public static final int REQUEST_LC_H = 0x100513; 
		public static final int REQUEST_LC_I = 0x100514; 
		public static final int REQUEST_LC_J = 0x100515;
		public static final int REQUEST_LC_K = 0x100516;
		public static final int REQUEST_LC_L = 0x100517;
		public static final int REQUEST_LC_M = 0x100518;
		public static final int REQUEST_LC_N = 0x100519;
		
		public static final int REQUEST_LC_O = 0x100520;
		public static final int REQUEST_LC_P = 0x100521;
		public static final int REQUEST_LC_Q = 0x100525;
		public static final int REQUEST_LC_R = 0x100526;
		public static final int REQUEST_LC_S = 0x100527;
		public static final int REQUEST_LC_T = 0x100528;
		public static final int REQUEST_LC_U = 0x100529;
		public static final int REQUEST_LC_V = 0x100530;
		public static final int REQUEST_LC_W = 0x100531;
		public static final int REQUEST_LC_X = 0x100532;
		/**
		 * REQUEST_LC_Y (0x1006) has four hex digits while REQUEST_LC_Z (0x10061) has five; they
		 * are not neighbours in value.
		 */
		public static final int REQUEST_LC_Y = 0x1006;
		public static final int REQUEST_LC_Z = 0x10061;
		
		/**
		 * Continues the 0x80000 run. After REQUEST_LC_R0 at 0x8001A the next value is 0x80020,
		 * leaving 0x8001B to 0x8001F unused; the run then goes on through REQUEST_A0 and
		 * REQUEST_B0 at 0x80028 and 0x80029. REQUEST_A0 is unrelated in value to REQUEST_A or
		 * REQUEST_LC_A0.
		 */
		public static final int REQUEST_LC_A0 = 0x80009;
		public static final int REQUEST_LC_B0 = 0x8000A;
		public static final int REQUEST_LC_C0 = 0x8000B;
		public static final int REQUEST_LC_D0 = 0x8000C;
		public static final int REQUEST_LC_E0 = 0x8000D;
		public static final int REQUEST_LC_F0 = 0x8000E;
		public static final int REQUEST_LC_G0 = 0x8000F;
		public static final int REQUEST_LC_H0 = 0x80010;
		public static final int REQUEST_LC_I0 = 0x80011;
		public static final int REQUEST_LC_J0 = 0x80012;
		public static final int REQUEST_LC_K0 = 0x80013;
		public static final int REQUEST_LC_L0 = 0x80014;
		public static final int REQUEST_LC_M0 = 0x80015;
		public static final int REQUEST_LC_N0 = 0x80016;
		public static final int REQUEST_LC_O0 = 0x80017;
		public static final int REQUEST_LC_P0 = 0x80018;
		public static final int REQUEST_LC_Q0 = 0x80019;
		public static final int REQUEST_LC_R0 = 0x8001A;
		public static final int REQUEST_LC_S0 = 0x80020;
		public static final int REQUEST_LC_T0 = 0x80021;
		public static final int REQUEST_LC_U0 = 0x80022;
		public static final int REQUEST_LC_V0 = 0x80023;
		public static final int REQUEST_LC_W0 = 0x80024;
		public static final int REQUEST_LC_X0 = 0x80025;
		public static final int REQUEST_LC_Y0 = 0x80026;
		public static final int REQUEST_LC_Z0 = 0x80027;
		public static final int REQUEST_A0 = 0x80028;
		public static final int REQUEST_B0 = 0x80029;
		
		
		/**
		 * Nested inside RequestCodes, so callers reach it as Protocol.RequestCodes.ResultFlag.
		 * FLAG_A is 0 and FLAG_B is 1.
		 */
		public static class ResultFlag {
			public static final int FLAG_A = 0x0;
			public static final int FLAG_B = 0x1;
		}
	}
	
	/**
	 * Response codes come in sets per letter: a base value, a value with suffix 0, one with suffix
	 * 1 and, in the LC_ sets, one with suffix 2. Unlike the request codes, some of these values
	 * repeat; two equal constants cannot both be case labels of one switch, since Java rejects
	 * duplicate case constants.
	 */
	public static class ResponseCodes {
		
		public static final int RESPONSE_A = 0x3014;
		public static final int RESPONSE_A0 = 0x3087;
		/**
		 * A1 is 0x5010 while B1 and C1 are 0x500E and 0x500F, so the suffix-1 values do not rise
		 * with the letters here.
		 */
		public static final int RESPONSE_A1 = 0x5010;
		public static final int RESPONSE_B = 0x3015;
		public static final int RESPONSE_B0 = 0x3088;
		public static final int RESPONSE_B1 = 0x500E;
		public static final int RESPONSE_C = 0x3016;
		public static final int RESPONSE_C0 = 0x3089;
		/**
		 * 0x500F is also the value of RESPONSE_LC_Z1, so an equality check against either constant
		 * also matches the other.
		 */
		public static final int RESPONSE_C1 = 0x500F;
		public static final int RESPONSE_D = 0x3017;
		/**
		 * 0x3090 is also the value of RESPONSE_N0.
		 */
		public static final int RESPONSE_D0 = 0x3090;
		/**
		 * 0x4006 is also the value of RESPONSE_J1.
		 */
		public static final int RESPONSE_D1 = 0x4006;
		public static final int RESPONSE_E = 0x3018;
		public static final int RESPONSE_E0 = 0x3091;
		/**
		 * RESPONSE_E1 to RESPONSE_I1 (0x4001 to 0x4005) hold the same values as RESPONSE_LC_J1 to
		 * RESPONSE_LC_N1, pair by pair.
		 */
		public static final int RESPONSE_E1 = 0x4001;
		/**
		 * The base values skip 0x3019 between E (0x3018) and F (0x3020), and later jump to 0x3030,
		 * 0x3038, 0x3040, 0x3050 and 0x3060.
		 */
		public static final int RESPONSE_F = 0x3020;
		public static final int RESPONSE_F0 = 0x3092;
		public static final int RESPONSE_F1 = 0x4002;
		public static final int RESPONSE_G = 0x3021;
		public static final int RESPONSE_G0 = 0x3093;
		public static final int RESPONSE_G1 = 0x4003;
		public static final int RESPONSE_H = 0x3022;
		public static final int RESPONSE_H0 = 0x3094;
		public static final int RESPONSE_H1 = 0x4004;
		public static final int RESPONSE_I = 0x3023;
		public static final int RESPONSE_I0 = 0x3095;
		public static final int RESPONSE_I1 = 0x4005;
		public static final int RESPONSE_J = 0x3024;
		public static final int RESPONSE_J0 = 0x3096;
		public static final int RESPONSE_J1 = 0x4006;
		public static final int RESPONSE_K = 0x3025;
		public static final int RESPONSE_K0 = 0x3097;
		public static final int RESPONSE_K1 = 0x4007;
		public static final int RESPONSE_L = 0x3026;
		public static final int RESPONSE_L0 = 0x3098;
		public static final int RESPONSE_L1 = 0x4008;
		public static final int RESPONSE_M = 0x3027;
		public static final int RESPONSE_M0 = 0x3099;
		public static final int RESPONSE_M1 = 0x4009;
		public static final int RESPONSE_N = 0x3028;
		/**
		 * Same value as RESPONSE_D0, 0x3090; the next set, O0, continues from 0x309A.
		 */
		public static final int RESPONSE_N0 = 0x3090;
		public static final int RESPONSE_N1 = 0x4010;
		public static final int RESPONSE_O = 0x3030;
		public static final int RESPONSE_O0 = 0x309A;
		public static final int RESPONSE_O1 = 0x4011;
		public static final int RESPONSE_P = 0x3031;
		public static final int RESPONSE_P0 = 0x309B;
		public static final int RESPONSE_P1 = 0x4012;
		public static final int RESPONSE_Q = 0x3032;
		public static final int RESPONSE_Q0 = 0x309C;
		public static final int RESPONSE_Q1 = 0x4013;
		public static final int RESPONSE_R = 0x3033;
		/**
		 * RESPONSE_R0 and RESPONSE_S0 both hold 0x309D.
		 */
		public static final int RESPONSE_R0 = 0x309D;
		public static final int RESPONSE_R1 = 0x4014;
		public static final int RESPONSE_S = 0x3034;
		public static final int RESPONSE_S0 = 0x309D;
		public static final int RESPONSE_S1 = 0x4015;
		public static final int RESPONSE_T = 0x3035;
		public static final int RESPONSE_T0 = 0x309E;
		public static final int RESPONSE_T1 = 0x4016;
		public static final int RESPONSE_U = 0x3036;
		public static final int RESPONSE_U0 = 0x309F;
		/**
		 * U1 is 0x4019 after T1 at 0x4016, and V1 jumps to 0x4101; W1 then skips 0x4102.
		 */
		public static final int RESPONSE_U1 = 0x4019;
		public static final int RESPONSE_V = 0x3038;
		public static final int RESPONSE_V0 = 0x30A0;
		public static final int RESPONSE_V1 = 0x4101;
		public static final int RESPONSE_W = 0x3040;
		public static final int RESPONSE_W0 = 0x30A1;
		public static final int RESPONSE_W1 = 0x4103;
		public static final int RESPONSE_X = 0x3050;
		public static final int RESPONSE_X0 = 0x30A2;
		public static final int RESPONSE_X1 = 0x4104;
		public static final int RESPONSE_Y = 0x3051;
		public static final int RESPONSE_Y0 = 0x30A3;
		public static final int RESPONSE_Y1 = 0x4105;
		public static final int RESPONSE_Z = 0x3060;
		public static final int RESPONSE_Z0 = 0x30A4;
		public static final int RESPONSE_Z1 = 0x4111;

		/**
		 * RESPONSE_LC_A to RESPONSE_LC_M use the 0x10xx range, jumping from 0x1006 to 0x1010 at
		 * LC_G, while LC_N to LC_Z run 0x3001 to 0x3013, just below RESPONSE_A at 0x3014.
		 */
		public static final int RESPONSE_LC_A = 0x1001;
		public static final int RESPONSE_LC_A0 = 0x3061;
		public static final int RESPONSE_LC_A1 = 0x30A5;
		public static final int RESPONSE_LC_A2 = 0x4112;
		public static final int RESPONSE_LC_B = 0x1002;
		public static final int RESPONSE_LC_B0 = 0x3062;
		public static final int RESPONSE_LC_B1 = 0x30A6;
		public static final int RESPONSE_LC_B2 = 0x4113;
		public static final int RESPONSE_LC_C = 0x1003;
		public static final int RESPONSE_LC_C0 = 0x3063;
		public static final int RESPONSE_LC_C1 = 0x30A7;
		public static final int RESPONSE_LC_C2 = 0x4114;
		public static final int RESPONSE_LC_D = 0x1004;
		public static final int RESPONSE_LC_D0 = 0x3064;
		public static final int RESPONSE_LC_D1 = 0x30A8;
		public static final int RESPONSE_LC_D2 = 0x4115;
		public static final int RESPONSE_LC_E = 0x1005;
		public static final int RESPONSE_LC_E0 = 0x3065;
		/**
		 * The suffix-1 values jump from 0x30A8 at LC_D1 to 0x30B6 here, and from LC_I1 on they
		 * switch to 0x4000 and up.
		 */
		public static final int RESPONSE_LC_E1 = 0x30B6;
		public static final int RESPONSE_LC_E2 = 0x4116;
		public static final int RESPONSE_LC_F = 0x1006;
		public static final int RESPONSE_LC_F0 = 0x3066;
		public static final int RESPONSE_LC_F1 = 0x30B7;
		public static final int RESPONSE_LC_F2 = 0x4117;
		public static final int RESPONSE_LC_G = 0x1010;
		public static final int RESPONSE_LC_G0 = 0x3067;
		public static final int RESPONSE_LC_G1 = 0x30B8;
		public static final int RESPONSE_LC_G2 = 0x4118;
		public static final int RESPONSE_LC_H = 0x1011;
		public static final int RESPONSE_LC_H0 = 0x3068;
		public static final int RESPONSE_LC_H1 = 0x30B9;
		/**
		 * The suffix-2 values move from the 0x41xx block to 0x4201 here, to 0x4301 at LC_L2, and
		 * end at 0x4309 with LC_Q2; the sets from LC_R on have no suffix-2 value.
		 */
		public static final int RESPONSE_LC_H2 = 0x4201;
		public static final int RESPONSE_LC_I = 0x1012;
		public static final int RESPONSE_LC_I0 = 0x3069;
		public static final int RESPONSE_LC_I1 = 0x4000;
		public static final int RESPONSE_LC_I2 = 0x4202;
		public static final int RESPONSE_LC_J = 0x1013;
		public static final int RESPONSE_LC_J0 = 0x3070;
		/**
		 * RESPONSE_LC_J1 to RESPONSE_LC_N1 repeat the values of RESPONSE_E1 to RESPONSE_I1.
		 */
		public static final int RESPONSE_LC_J1 = 0x4001;
		public static final int RESPONSE_LC_J2 = 0x4203;
		public static final int RESPONSE_LC_K = 0x1014;
		public static final int RESPONSE_LC_K0 = 0x3071;
		public static final int RESPONSE_LC_K1 = 0x4002;
		public static final int RESPONSE_LC_K2 = 0x4204;
		public static final int RESPONSE_LC_L = 0x1015;
		public static final int RESPONSE_LC_L0 = 0x3072;
		public static final int RESPONSE_LC_L1 = 0x4003;
		public static final int RESPONSE_LC_L2 = 0x4301;
		public static final int RESPONSE_LC_M = 0x1016;
		public static final int RESPONSE_LC_M0 = 0x3073;
		public static final int RESPONSE_LC_M1 = 0x4004;
		public static final int RESPONSE_LC_M2 = 0x4302;
		public static final int RESPONSE_LC_N = 0x3001;
		public static final int RESPONSE_LC_N0 = 0x3074;
		public static final int RESPONSE_LC_N1 = 0x4005;
		public static final int RESPONSE_LC_N2 = 0x4303;
		public static final int RESPONSE_LC_O = 0x3002;
		public static final int RESPONSE_LC_O0 = 0x3075;
		/**
		 * The suffix-1 values switch to the 0x50xx range here, skipping 0x5002 and 0x5005 along
		 * the way.
		 */
		public static final int RESPONSE_LC_O1 = 0x5001;
		public static final int RESPONSE_LC_O2 = 0x4304;
		public static final int RESPONSE_LC_P = 0x3003;
		public static final int RESPONSE_LC_P0 = 0x3076;
		public static final int RESPONSE_LC_P1 = 0x5003;
		public static final int RESPONSE_LC_P2 = 0x4308;
		public static final int RESPONSE_LC_Q = 0x3004;
		public static final int RESPONSE_LC_Q0 = 0x3077;
		public static final int RESPONSE_LC_Q1 = 0x5004;
		public static final int RESPONSE_LC_Q2 = 0x4309;
		public static final int RESPONSE_LC_R = 0x3005;
		public static final int RESPONSE_LC_R0 = 0x3078;
		public static final int RESPONSE_LC_R1 = 0x5006;
		public static final int RESPONSE_LC_S = 0x3006;
		public static final int RESPONSE_LC_S0 = 0x3079;
		public static final int RESPONSE_LC_S1 = 0x5007;
		public static final int RESPONSE_LC_T = 0x3007;
		public static final int RESPONSE_LC_T0 = 0x3080;
		public static final int RESPONSE_LC_T1 = 0x5008;
		public static final int RESPONSE_LC_U = 0x3008;
		public static final int RESPONSE_LC_U0 = 0x3081;
		public static final int RESPONSE_LC_U1 = 0x5009;
		public static final int RESPONSE_LC_V = 0x3009;
		public static final int RESPONSE_LC_V0 = 0x3082;
		public static final int RESPONSE_LC_V1 = 0x500A;
		public static final int RESPONSE_LC_W = 0x3010;
		public static final int RESPONSE_LC_W0 = 0x3083;
		public static final int RESPONSE_LC_W1 = 0x500B;
		public static final int RESPONSE_LC_X = 0x3011;
		public static final int RESPONSE_LC_X0 = 0x3084;
		public static final int RESPONSE_LC_X1 = 0x500C;
		public static final int RESPONSE_LC_Y = 0x3012;
		public static final int RESPONSE_LC_Y0 = 0x3085;
		public static final int RESPONSE_LC_Y1 = 0x500D;
		public static final int RESPONSE_LC_Z = 0x3013;
		public static final int RESPONSE_LC_Z0 = 0x3086;
		/**
		 * Same value as RESPONSE_C1, 0x500F.
		 */
		public static final int RESPONSE_LC_Z1 = 0x500F;
	}
	
	/**
	 * Each value equals its field name exactly, so the constant name can be searched to find both
	 * senders and handlers. Names are compared as whole strings, so a shared prefix such as P2P_
	 * or TALK_ gives no partial match.
	 */
	public static class EventNames {
		public static final String CM_LOGOUT = "CM_LOGOUT";
		
		/**
		 * P2P_NOTI and P2P_NOTI_DEL are separate names; a check using equality on P2P_NOTI does
		 * not also catch P2P_NOTI_DEL.
		 */
		public static final String P2P_INVITE = "P2P_INVITE";
		public static final String	P2P_LEAVE = "P2P_LEAVE";
		public static final String	P2P_NOTI = "P2P_NOTI";
		public static final String	P2P_NOTI_DEL = "P2P_NOTI_DEL";
		public static final String	P2P_CLOSE = "P2P_CLOSE";
		
		public static final String P2P_ROOM_NAME = "P2P_ROOM_NAME";
		public static final String P2P_MY_ROOM_NAME = "P2P_MY_ROOM_NAME";
		
		public static final String	P2P_DEL = "P2P_DEL";
		public static final String	P2P_DEL_MGR = "P2P_DEL_MGR";

		/**
		 * W2P_TALK_NOTI differs from P2P_NOTI in both prefix and body, so the two are separate
		 * events.
		 */
		public static final String	W2P_TALK_NOTI = "W2P_TALK_NOTI";

		/**
		 * One name per message content kind, plus a separate name for text with comments.
		 */
		public static final String	P2P_TALK_TEXT = "P2P_TALK_TEXT";
		public static final String P2P_TALK_TEXT_COMMENTS = "P2P_TALK_TEXT_COMMENTS";
		public static final String	P2P_TALK_AUDIO = "P2P_TALK_AUDIO";
		public static final String	P2P_TALK_VIDEO = "P2P_TALK_VIDEO";
		public static final String	P2P_TALK_IMAGE = "P2P_TALK_IMAGE";
		public static final String	P2P_TALK_DOC = "P2P_TALK_DOC";
		public static final String	P2P_TALK_ETC = "P2P_TALK_ETC";

		/**
		 * P2P_READ and P2P_READ_BUNDLE are separate events.
		 */
		public static final String	P2P_READ = "P2P_READ";
		public static final String P2P_READ_BUNDLE = "P2P_READ_BUNDLE";

		public static final String	P2P_CHANGE = "P2P_CHANGE";
		public static final String	P2P_FORCED = "P2P_FORCED";

		public static final String TALK_ALBUM_IMG_REG = "TALK_ALBUM_IMG_REG";
		public static final String TALK_ALBUM_COMMENT = "TALK_ALBUM_COMMENT";

		/**
		 * These TALK_SCHEDULE_ names end in DEL, while the TALK_N_SCHEDULE_ group below ends its
		 * delete event in DELETE; the two families never match each other.
		 */
		public static final String	TALK_SCHEDULE_REG = "TALK_SCHEDULE_REG";
		public static final String	TALK_SCHEDULE_MOD = "TALK_SCHEDULE_MOD";
		public static final String	TALK_SCHEDULE_DEL = "TALK_SCHEDULE_DEL";

		public static final String P2P_ROOM_PROFILEIMG = "P2P_ROOM_PROFILEIMG";
		public static final String P2P_ROOM_PROFILEIMG_RESET = "P2P_ROOM_PROFILEIMG_RESET";

		public static final String W2P_DELTALKDATE = "W2P_DELTALKDATE";
		
		/**
		 * Letter events; LETTER_LEAVE and LETTER_DELETE sit alongside LETTER_WITHDRAW as distinct
		 * names.
		 */
		public static final String	LETTER_NEW = "LETTER_NEW";
		public static final String	LETTER_RELAY = "LETTER_RELAY";
		public static final String	LETTER_READ = "LETTER_READ";
		public static final String	LETTER_WITHDRAW = "LETTER_WITHDRAW";
		public static final String LETTER_LEAVE = "LETTER_LEAVE";
		public static final String LETTER_DELETE = "LETTER_DELETE";
		
		public static final String	P2P_DOC_MEETING = "P2P_DOC_MEETING";
		
		/**
		 * P2P_MEETING_CLOSE and P2P_MEETING_CLOSE_NOTI are distinct names, as are the other
		 * meeting events here.
		 */
		public static final String P2P_MEETING_ENTER = "P2P_MEETING_ENTER";
		public static final String P2P_MEETING_LEAVE = "P2P_MEETING_LEAVE";
		public static final String P2P_MEETING_CLOSE = "P2P_MEETING_CLOSE";
		public static final String P2P_MEETING_START = "P2P_MEETING_START";
		public static final String P2P_MEETING_CLOSE_NOTI = "P2P_MEETING_CLOSE_NOTI";
		public static final String P2P_MEETING_ALARM = "P2P_MEETING_ALARM";

		public static final String P2P_ROOM_CONFIG = "P2P_ROOM_CONFIG";
		public static final String VIDEO_CALL = "VIDEO_CALL";
		public static final String P2P_ROOM_APPROVAL = "P2P_ROOM_APPROVAL";
		public static final String P2P_ROOM_APPROVAL_REQUEST = "P2P_ROOM_APPROVAL_REQUEST";


		/**
		 * LETTER_POINT_NEW is grouped with the bookmark names but carries the LETTER_ prefix.
		 */
		public static final String TALK_BOOKMARK_INSERT = "TALK_BOOKMARK_INSERT";
		public static final String TALK_BOOKMARK_DELETE = "TALK_BOOKMARK_DELETE";
		public static final String LETTER_POINT_NEW = "LETTER_POINT_NEW";

		/**
		 * To-do events, each a separate name including the badge event.
		 */
		public static final String TALK_TODO_REG = "TALK_TODO_REG";
		public static final String TALK_TODO_SHARE = "TALK_TODO_SHARE";
		public static final String TALK_TODO_MOD = "TALK_TODO_MOD";
		public static final String TALK_TODO_DELETE = "TALK_TODO_DELETE";
		public static final String TALK_TODO_ALARM = "TALK_TODO_ALARM";
		public static final String TALK_TODO_BADGE = "TALK_TODO_BADGE";

		/**
		 * TALK_TOPIC_CHANGE_MANAGER uses TOPIC rather than PROJECT in its prefix, though it sits
		 * with the project events.
		 */
		public static final String TALK_PROJECT_REG = "TALK_PROJECT_REG";
		public static final String TALK_PROJECT_REG_TOPIC = "TALK_PROJECT_REG_TOPIC";
		public static final String TALK_PROJECT_REG_REPLY = "TALK_PROJECT_REG_REPLY";
		public static final String TALK_PROJECT_CHANGE_NAME = "TALK_PROJECT_CHANGE_NAME";
		public static final String TALK_PROJECT_CHANGE_HOST = "TALK_PROJECT_CHANGE_HOST";
		public static final String TALK_PROJECT_CHANGE_DATE = "TALK_PROJECT_CHANGE_DATE";
		public static final String TALK_PROJECT_CLOSE = "TALK_PROJECT_CLOSE";
		public static final String TALK_PROJECT_BADGE = "TALK_PROJECT_BADGE";
		public static final String TALK_TOPIC_CHANGE_MANAGER = "TALK_TOPIC_CHANGE_MANAGER";

		/**
		 * Vote events: registration, closing and badge.
		 */
		public static final String TALK_VOTE_REG = "TALK_VOTE_REG";
		public static final String TALK_VOTE_CLOSE = "TALK_VOTE_CLOSE";
		public static final String TALK_VOTE_BADGE = "TALK_VOTE_BADGE";

		/**
		 * A separate family from TALK_SCHEDULE_REG and its siblings above, and the only one of the
		 * two with an alarm event.
		 */
		public static final String TALK_N_SCHEDULE_REG = "TALK_N_SCHEDULE_REG";
		public static final String TALK_N_SCHEDULE_MOD = "TALK_N_SCHEDULE_MOD";
		public static final String TALK_N_SCHEDULE_ALARM = "TALK_N_SCHEDULE_ALARM";
		public static final String TALK_N_SCHEDULE_DELETE = "TALK_N_SCHEDULE_DELETE";

		// MDL 상태업데이트
		public static final String MDL_STATE_UPDATE = "MDL_STATE_UPDATE";
	}
	
	public static class Reserved {
		
	}
	
}
