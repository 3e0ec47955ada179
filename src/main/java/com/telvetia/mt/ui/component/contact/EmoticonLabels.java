/*
 * Holds constants for the emoticon picker: a few paging and grid counts, then one string array per
 * emoticon or sticker name. Each array holds three aliases of the same name, each wrapped in
 * slashes. The aliases come in a fixed order: Korean, English, then Japanese. The arrays hold text
 * only and carry no resource ids.
 */
package com.telvetia.mt.ui.component.contact;

public class EmoticonLabels {
    /**
     * Sticker pages hold 18 items and emoticon pages hold 8, while both row sizes are 6. In rows
     * of 6, a sticker page fills exactly 3 rows, and an emoticon page fills one row plus 2 places
     * of a second.
     */
    public static final int FIRST_INDEX = 0;
    public static final int EMOTICON_PAGE_SIZE = 8;
    public static final int STICKER_PAGE_SIZE = 18;
    public static final int EMOTICON_ROW_SIZE = 6;
    public static final int STICKER_ROW_SIZE = 6;
    public static final int ICON_SIZE = 16;
    public static final int TAB_ROW_SIZE = 6;

    /**
     * When an array is passed as an item's keywords, getKeyword and the sticker index use the
     * Korean form at index 0. The emoticon index registers all three forms, so an alias in any of
     * the three languages is matched.
     */
    public static final String[] BEAMS = {"/웃음/", "/beams/", "/スマイル/"};
    public static final String[] BEAM = {"/방긋/", "/beam/", "/大笑い/"};
    public static final String[] ANGRY = {"/버럭/", "/angry/", "/怒/"};
    public static final String[] IN_LOVE = {"/반함/", "/inlove/", "/惚れる/"};
    /**
     * Each alias, slashes included, is matched literally and case-sensitively, so the English
     * forms match only in the lower case written here.
     */
    public static final String[] SOBS = {"/헉/", "/sobs/", "/ゲッ/"};
    public static final String[] SAD = {"/슬픔/", "/sad/", "/悲しい/"};
    public static final String[] WORRIED = {"/근심/", "/worried/", "/心配/"};
    public static final String[] HESITANT = {"/으윽/", "/hesitant/", "/痛い/"};
    public static final String[] WINK = {"/윙크/", "/wink/", "/ウィンク/"};
    public static final String[] SMILE = {"/미소/", "/smile/", "/にこ/"};
    public static final String[] CUTE = {"/헤헤/", "/cute/", "/ゲラゲラ/"};
    public static final String[] SNEER = {"/썩소/", "/sneer/", "/ふっ/"};
    public static final String[] PISH = {"/삐짐/", "/pish/", "/ちっ/"};
    public static final String[] KIKI = {"/크큭/", "/kiki/", "/面白い/"};
    public static final String[] SURPRISED = {"/놀람/", "/surprised/", "/びっくり/"};
    public static final String[] TIRED = {"/힘듦/", "/tired/", "/しんどい/"};
    public static final String[] BLUSH = {"/발그레/", "/blush/", "/照れ/"};
    public static final String[] SLEEPY = {"/잠/", "/sleepy/", "/眠い/"};
    public static final String[] DEVIL = {"/악마/", "/devil/", "/ゲキオコ/"};
    public static final String[] SICK = {"/아픔/", "/sick/", "/風邪/"};
    public static final String[] COOL = {"/잘난척/", "/cool/", "/ドヤ顔/"};
    public static final String[] TIPSY = {"/헤롱헤롱/", "/tipsy/", "/目が回る/"};
    public static final String[] GRUMPY = {"/짜증/", "/grumpy/", "/困る/"};
    public static final String[] HURRAY = {"/좋아/", "/hurray/", "/いいよ/"};
    public static final String[] OMG = {"/절규/", "/omg/", "/絶望/"};
    public static final String[] SATISFIED = {"/꺄아/", "/satisfied/", "/キャハ/"};
    public static final String[] CRUSHED = {"/하트뿅/", "/crushed/", "/好き/"};
    public static final String[] EMBARRASSED = {"/민망/", "/embarrassed/", "/焦り/"};
    public static final String[] CRY = {"/흑흑/", "/cry/", "/涙/"};
    public static final String[] HORRIFIED = {"/빠직/", "/horrified/", "/ムキ/"};
    public static final String[] CONFUSED = {"/당황/", "/confused/", "/汗/"};
    public static final String[] LOVESTRUCK = {"/쪽/", "/lovestruck/", "/大好き/"};
    public static final String[] WORRY = {"/곤란/", "/worry/", "/ごめん/"};
    public static final String[] FRUSTRATED = {"/좌절/", "/frustrated/", "/戸惑い/"};
    public static final String[] SNEAKY = {"/음흉/", "/sneaky/", "/にやにや/"};
    /**
     * Aliases may contain punctuation such as the exclamation mark here, and Pattern.quote in
     * EmoticonManager treats it as a plain character.
     */
    public static final String[] SULK = {"/쳇/", "/sulk/", "/もう!/"};
    public static final String[] PUKE = {"/우웩/", "/puke/", "/ゲロ/"};
    public static final String[] KISS = {"/뽀뽀/", "/kiss/", "/チュー/"};
    /**
     * The Japanese alias here uses a full-width dash, which is a different character from an ASCII
     * hyphen, so text typed with a hyphen does not match it.
     */
    public static final String[] INDIFFERENT = {"/두둥/", "/indifferent/", "/ガ－ン/"};
    public static final String[] HAPPY = {"/감동/", "/happy/", "/感動/"};
    public static final String[] OK = {"/오케이/", "/ok/", "/オッケー/"};
    public static final String[] STOP = {"/그만/", "/stop/", "/やめて/"};
    /**
     * The English alias drops the underscore of the field name, as ID_CARD's does, so the field
     * name is not the keyword text.
     */
    public static final String[] PEACE_SIGN = {"/브이/", "/peacesign/", "/ブィ/"};
    public static final String[] ONE = {"/하나/", "/one/", "/ひとつ/"};
    public static final String[] RIGHT = {"/이쪽/", "/right/", "/こっち/"};
    public static final String[] YOU = {"/너/", "/you/", "/おまえ/"};
    public static final String[] MOBILE = {"/모바일/", "/mobile/", "/モバイル/"};
    public static final String[] FOLDER = {"/폴더/", "/folder/", "/フォルダ/"};
    public static final String[] TALK = {"/말풍선/", "/talk/", "/文字風船/"};
    public static final String[] CALENDAR = {"/달력/", "/calendar/", "/カレンダー/"};
    public static final String[] BEER = {"/맥주/", "/beer/", "/ビール/"};
    public static final String[] DRINK = {"/소주/", "/drink/", "/焼酎/"};
    public static final String[] COFFEE = {"/커피/", "/coffee/", "/コーヒー/"};
    public static final String[] REFRESH = {"/피로회복/", "/refresh/", "/疲労回復/"};
    /**
     * The four card names differ only by their digit, and the digit is part of each alias, so
     * /card1/ and /card2/ are distinct keys.
     */
    public static final String[] CARD1 = {"/카드1/", "/card1/", "/カード1/"};
    public static final String[] CARD2 = {"/카드2/", "/card2/", "/カード2/"};
    public static final String[] CARD3 = {"/카드3/", "/card3/", "/カード3/"};
    public static final String[] CARD4 = {"/카드4/", "/card4/", "/カード4/"};
    public static final String[] SUN = {"/해/", "/sun/", "/太陽/"};
    public static final String[] CLOUD = {"/구름/", "/cloud/", "/曇り/"};
    public static final String[] THUNDER = {"/번개/", "/thunder/", "/雷/"};
    public static final String[] SNOW = {"/눈/", "/snow/", "/雪/"};
    public static final String[] LIGHT = {"/전구/", "/light/", "/電球/"};
    public static final String[] MAIL = {"/메일/", "/mail/", "/メール/"};
    public static final String[] DOCUMENT = {"/문서/", "/document/", "/ドキュメント/"};
    public static final String[] LOCATION = {"/위치/", "/location/", "/位置/"};
    public static final String[] CAFE = {"/카페/", "/cafe/", "/カフェ/"};
    public static final String[] CONGRATS = {"/축하/", "/congrats/", "/おめでとう/"};
    public static final String[] NOTE = {"/음표/", "/note/", "/音符/"};
    public static final String[] CIGAR = {"/담배/", "/cigar/", "/タバコ/"};
    public static final String[] MEMO = {"/메모/", "/memo/", "/メモ/"};
    public static final String[] CALCULATOR = {"/계산기/", "/calculator/", "/電卓/"};
    public static final String[] WATCH = {"/시계/", "/watch/", "/時計/"};
    public static final String[] PENCIL = {"/연필/", "/pencil/", "/鉛筆/"};
    public static final String[] ID_CARD = {"/사원증/", "/idcard/", "/社員カード/"};
    public static final String[] MEAL = {"/식사/", "/meal/", "/食事/"};
    public static final String[] NOTIFICATION = {"/공지/", "/notification/", "/お知らせ/"};
    public static final String[] CALL = {"/통화/", "/call/", "/通話/"};
    /**
     * For these three, the English alias is only the digit between slashes, so when used as
     * emoticon keywords any literal /1/, /2/ or /3/ in parsed text becomes an image.
     */
    public static final String[] NUMBER_1_UNIT = {"/1관/", "/1/", "/1館/"};
    public static final String[] NUMBER_2_UNIT = {"/2관/", "/2/", "/2館/"};
    public static final String[] NUMBER_3_UNIT = {"/3관/", "/3/", "/3館/"};
    public static final String[] POINT = {"/포인트/", "/point/", "/ポイント/"};
    public static final String[] CASHBACK = {"/캐시백/", "/cashback/", "/キャッシュバック/"};
    public static final String[] GRAPH = {"/그래프/", "/graph/", "/通計/"};
    public static final String[] HEART = {"/하트/", "/heart/", "/ハート/"};
}
