/*
 * Collects the app's fixed values in one place: server base addresses, result codes, image size
 * and quality limits, editor mode and sticker ids, storage folder and temp file names, SQLite
 * table and column names, stored key strings, font asset paths, activity request codes and intent
 * flags. Only INTENT_FLAG is derived from other values; everything else is a literal that callers
 * compare against or use as a name. Several fields are not final, so they can be reassigned at
 * runtime and are read fresh on every use. Renaming a string already used as a stored key or
 * column name leaves data saved under the old name unreachable.
 */
package com.tellato.emoticonmaker.manager;

import android.content.Intent;

public class Definition
{
    /**
     * Two base addresses for the same host, one plain and one over TLS; each caller picks which
     * one to build its request on.
     */
    public static final String COMMON_URL = "http://app-server.example/";
    public static final String SSL_URL = "https://app-server.example/";

    /**
     * Zero is the only success value; the four-digit codes that follow separate the generic
     * failure (9900) from parameter problems in the 1000 range.
     */
    public static final  int 		ERR_SUCCESS 				= 0;		//성공
    public static final  int 		ERR_FAILED					= 9900;		//실패

    public static final  int 		ERR_MISSING_PARAMETER		= 1000;		//요청 파라미터가 충분하지 않음
    public static final  int 		ERR_INVALID_PARAMETER		= 1001;		//요청 파라미터가 범위 벗어남

    /**
     * The size and quality values come in two pairs: posts use 1080 with quality 90, talk images
     * use 600 with 70, so the smaller image also gets the lower quality.
     */
    public static final int         POST_RESIZE                 = 1080;
    public static final int         TALK_RESIZE                 = 600;
    public static final int         POST_QUALITY                = 90;
    public static final int         TALK_QUALITY                = 70;

    /**
     * The mode ids are listed out of numeric order, but 0 to 6 each appear exactly once, so a
     * switch on the mode never matches two cases.
     */
    public static final int         EMOTICON_PHOTO_MODE         = 3;
    public static final int         EMOTICON_TEXT_MODE          = 1;
    public static final int         EMOTICON_NORMAL_MODE        = 0;
    public static final int         EMOTICON_DRAWING_MODE       = 2;
    public static final int         EMOTICON_LAYER_MODE         = 5;
    public static final int         EMOTICON_BACKGROUND_MODE    = 4;
    public static final int         EMOTICON_STICKER_MODE       = 6;

    /**
     * The sticker ids are split over two groups, yet 0 to 5 each appear once; 0 stands for having
     * no sticker.
     */
    public static final int         EMOTICON_NO_STICKER         = 0;
    public static final int         EMOTICON_FACE_STICKER       = 1;
    public static final int         EMOTICON_HANDWRITING_STICKER= 4;

    public static final int         EMOTICON_MOTION_STICKER     = 2;
    public static final int         EMOTICON_ITEM_STICKER       = 3;
    public static final int         EMOTICON_EFFECT_STICKER     = 5;

    /**
     * The animation flags are consecutive, 0 to 3, with 0 meaning no animation.
     */
    public static final int         ANI_FLAG_NOANIM             = 0;
    public static final int         ANI_FLAG_FADEIN             = 1;
    public static final int         ANI_FLAG_SIDE_ENTER         = 2;
    public static final int         ANI_FLAG_SIDE_ENTER_LEFT    = 3;

    /**
     * Each folder name starts and ends with a slash, so it can sit between a base directory and a
     * file name with no extra separator, e.g. base + FOLDER_EMOTICON_THUMB + name; the thumb
     * folder lies inside the emoticon folder.
     */
    public static String FOLDER_EMOTICON        = "/emoticon/";
    public static String FOLDER_EMOTICON_THUMB  = "/emoticon/thumb/";
    public static String FOLDER_PHOTOBOX        = "/photoBox/";
    public static String FOLDER_GALLERY         = "/gallery/";

    /**
     * These two are not final, so unlike the other ids they can be changed at runtime.
     */
    public static int JPEG_TYPE                       = 0;
    public static int PNG_TYPE                        = 1;

    /**
     * Each extension matches its format: the save and send files are .jpg, while the drawing and
     * photo temp files are .png.
     */
    public static String   SAVE_TMP_SAVE                    = "save_file.jpg";
    public static String   SAVE_TMP_DRAWING                 = "tmp_drawing_file.png";
    public static String   SAVE_TMP_PHOTO                   = "tmp_photo_file.png";
    public static String   SAVE_TMP_SEND                    = "tmp_send_file.jpg";

    /**
     * DB_PATH and DB_NAME together locate the SQLite file. Both version fields hold 1;
     * DATABASE_VERSION is not final and can be reassigned, DB_VERSION cannot.
     */
    public static String DB_PATH                            = "data/data/com.tellato.emoticonmaker/databases";
    public static String DB_NAME                            = "emoticon.sqlite";
    public static int    DATABASE_VERSION                   = 1;
    public static final  int DB_VERSION                     = 1;

    public static final  int    NOTIFICATION_ID             = 44431;

    public static final  String KEY_FLAG                    = "FLAG_DATA";

    /**
     * The table names are not final, but the column names are; KEY_ORDER and KEY_CREATE_DATE
     * follow the category block and are not prefixed with a table name.
     */
    public static String DATABASE_CATEGORY_TABLE            = "CATEGORY";
    public static final  String KEY_CATEGORY_ID             = "CATEGORY_ID";
    public static final  String KEY_CATEGORY_NAME           = "CATEGORY_NAME";
    public static final  String KEY_ORDER                   = "ORDER_FLAG";
    public static final  String KEY_CREATE_DATE             = "CREATE_DATE";

    public static String DATABASE_EMOTICON_TABLE            = "EMOTICON";
    /**
     * KEY_EMOTICON_ID and KEY_FAVORITE are listed under the EMOTICON table name.
     */
    public static final  String KEY_EMOTICON_ID             = "EMOTICON_ID";
    public static final  String KEY_FAVORITE                = "FAVORITE";

    public static String DATABASE_PHOTOBOX_TABLE            = "PHOTOBOX";
    /**
     * The photobox keys mix naming styles: PHOTOBOX_IMAGE_PATH has no KEY_ prefix, and
     * KEY_PHOTOBOX_DELETE is stored as DELETE_FLAG.
     */
    public static final  String KEY_PHOTOBOX_ID             = "PHOTOBOX_ID";
    public static final  String KEY_PHOTOBOX_DELETE         = "DELETE_FLAG";
    public static final  String PHOTOBOX_IMAGE_PATH         = "PHOTOBOX_IMAGE_PATH";

    /**
     * From here on, each key string is distinct from every other key string in this class. The
     * stored name is the string, not the field name, so TUTORIAL saves under tutorial_complete and
     * LOCKSCREEN_FLAG under lock_flag.
     */
    public static final String USER_ID                      = "user_id";
    public static final String PASSWORD                     = "password";
    public static final String NICKNAME                     = "nickname";
    public static final String APP_VERSION                  = "app_version";
    public static final String PROFILE_URL                  = "profile_url";
    public static final String LOG_IN_STATE                 = "login_state";
    public static final String ACCESS_DATE                  = "access_date";
    public static final String POST_TOTAL_NUM               = "post_total_num";
    public static final String LOCKSCREEN                   = "lockscreen";
    public static final String LOCKSCREEN_FLAG              = "lock_flag";
    public static final String POPUP_SETTING                = "popup_setting";
    public static final String H2M_REWARD_AGREEMENT         = "h2m_reward_agreement";
    public static final String UPDATE_VERSION               = "update_version";
    public static final String UPDATE_URL                   = "update_url";
    public static final String UPDATE_MESSAGE               = "update_message";
    public static final String FCM_REGISTRATION             = "fcm_registration";

    public static final String STAR_POST                    = "star_post";
    public static final String STAR_FUN                     = "star_fun";
    public static final String TUTORIAL                     = "tutorial_complete";
    public static final String TUTORIAL_CATEGORY            = "tutorial_category_complete";
    public static final String TUTORIAL_INTRO               = "tutorial_intro";
    public static final String SHORTCUT_ICON                = "shortcut_icon";
    public static final String SLIDE_Y_POSITION             = "slide_y_position";
    public static final String NOTICE_ALARM_FLAG            = "notice_alarm_flag";
    public static final String NOTICE_LATEST                = "notice_latest";
    public static final String AD_VIEW_NUM                  = "ad_view_num";
    public static final String AD_VIEW_FLAG                 = "ad_view_flag";
    public static final String BANNER_VIEW_FLAG             = "banner_view_flag";
    public static final String POSTVIEW_NUM                 = "postview_num";
    public static final String PHOTO_ENABLE                 = "photo_enable";
    public static final String COIN_POST                    = "coin_post";
    public static final String REVIEW_COUNT                 = "review_count";
    public static final String COIN_GET_STAR                = "coin_get_star";
    /**
     * LAYER_GUIDE is another case where the stored name, layer_guide_info, differs from the field
     * name.
     */
    public static final String LAYER_GUIDE                   = "layer_guide_info";

    /**
     * FONT_CHANGE is stored under font_changed, not under the field's own name.
     */
    public static final String FONT_CHANGE                  = "font_changed";

    /**
     * Font type ids run from 0 to 8. The first three families each get an even regular id and the
     * odd id after it for bold; the last three have a single id each.
     */
    public static final int FONTTYPE_NOTO       = 0;
    public static final int FONTTYPE_NOTO_BOLD  = 1;

    public static final int FONTTYPE_GUNGSEO       = 2;
    public static final int FONTTYPE_GUNGSEO_BOLD  = 3;

    public static final int FONTTYPE_HANNA          = 4;
    public static final int FONTTYPE_HANNA_BOLD     = 5;

    public static final int FONTTYPE_YEONSUNG       = 6;
    public static final int FONTTYPE_JUA            = 7;
    public static final int FONTTYPE_DOHYUN         = 8;

    /**
     * These are relative paths inside a fonts folder, listed separately from the FONTTYPE ids;
     * nothing in this class maps one list to the other.
     */
    public static final String  FONT_NOTO_REGULAR            = "fonts/NotoSans-Regular.otf";
    public static final String  FONT_NOTO_BOLD               = "fonts/NotoSans-Bold.otf";
    public static final String  FONT_NANUMMYUNGJO_REGULAR    = "fonts/NanumMyeongjo.otf";
    public static final String  FONT_NANUMMYUNGJO_BOLD       = "fonts/NanumMyeongjoBold.otf";
    public static final String  FONT_HANNA_REGULAR           = "fonts/hanna.otf";
    public static final String  FONT_HANNA_BOLD              = "fonts/hanna_bold.otf";
    public static final String  FONT_YEONSUNG_REGULAR       = "fonts/yeonsung.otf";
    public static final String  FONT_JUA_REGULAR            = "fonts/jua.otf";
    public static final String  FONT_DOHYUN_REGULAR         = "fonts/bm_dohyun.otf";

    /**
     * MOVE_TO_APP_VALUE names the key, and the MOVE_TO_* ints from 0 to 6 are the targets that can
     * be stored under it, with 0 meaning a URL.
     */
    public static final String MOVE_TO_APP_VALUE                = "move_to_app";
    public static final int MOVE_TO_URL             = 0;
    public static final int MOVE_TO_MYPAGE          = 1;
    public static final int MOVE_TO_POST            = 2;
    public static final int MOVE_TO_FRIEND_INVITE   = 3;
    public static final int MOVE_TO_RANKING         = 4;
    public static final int MOVE_TO_REWARD          = 5;
    public static final int MOVE_TO_MISSION         = 6;

    public static final String FCM_VALUE                    = "fcm_value";

    /**
     * These flags are not final, so they are not compile-time constants. Code that reads them
     * checks the current value at runtime, and a branch guarded by them is not removed at build
     * time.
     */
    public static         boolean DEBUG_MODE                = false;
    public static         boolean ADMIN_MODE                = false;

    /**
     * CLEAR_TOP together with SINGLE_TOP means that if the target activity is already in the task,
     * the activities above it are closed and the existing instance receives the intent in
     * onNewIntent instead of being created again. INTENT_FLAG2, NEW_TASK, is the flag Android
     * requires when an activity is started from a context that is not an activity.
     */
    public static final int INTENT_FLAG                     = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
    public static final int INTENT_FLAG2                    = Intent.FLAG_ACTIVITY_NEW_TASK;

    public static final String ALARM_COMMENT_ENABLE         = "alarm_comment_enable";
    public static final String ALARM_SYSTEM_ENABLE          = "alarm_system_enable";

    public static final String ENLIPLE_ENABLE               = "enliple_enable";
    public static final String FACEBOOK_ENABLE              = "facebook_enable";

    public static final String LATEST_SELECTED_CATEGORY     = "latest_selected_category";
    public static final String FACEBOOK_SPLASH              = "facebook_splash";
    public static final String FACEBOOK_LIST                = "facebook_list";

    public static final String GUIDE_HOME                   = "guide_home";
    public static final String GUIDE_PROFILE                = "guide_profile";
    public static final String DRAWING_GUIDE                = "drawing_guide";
    public static final String PHOTO_GUIDE                  = "photo_guide";
    public static final String MISSION_GUIDE                = "mission_guide";

    //post 선언
    public static final int POST_TYPE_IMAGE                         = 1;
    public static final int POST_TYPE_LINK                          = 2;
    public static final int POST_TYPE_TEXT                          = 0;
    public static final int POST_TYPE_VIDEO                         = 2;

    /**
     * SUBJECT_MAIN is 0 and SUBJECT_SUB is 1.
     */
    public static final int SUBJECT_SUB                             = 1;
    public static final int SUBJECT_MAIN                            = 0;

    //게시물 보여주는 list layout type
    public static final int VIEWTYPE_GRID                           = 1;
    /**
     * The layout values 0 to 2 and the ad values 3 to 5 do not overlap, so a single int can tell a
     * post layout from an ad slot.
     */
    public static final int VIEWTYPE_LINEAR                         = 0;
    public static final int VIEWTYPE_LIST                           = 2;

    //검색 및 교차테이블 List type
    public static final int LISTTYPE_KEYWORD                        = 0;
    public static final int LISTTYPE_SCRAP                          = 1;

    //광고 type
    public static final int ADTYPE_LINEAR                         = 3;
    public static final int ADTYPE_GRID                           = 4;
    public static final int ADTYPE_LIST                           = 5;

    //Intent Request Code
    public static final int REQ_LOGIN_ACTIVITY                      = 1000;
    /**
     * Android hands the request code back unchanged to onActivityResult, where it tells which
     * screen has answered. The codes fall into ranges: 1000s for screens and popups, 3000s for
     * image editing, camera and purchases, and 5000s for the ad flow. Every value stays below
     * 65536, the limit support-library activities place on request codes.
     */
    public static final int REQ_REGISTER_ACTIVITY                   = 1003;
    public static final int REQ_SIGNOUT_ACTIVITY                    = 1005;
    public static final int REQ_RE_SIGNOUT_ACTIVITY                 = 1006;
    public static final int REQ_POST_ACTIVITY                       = 1010;
    public static final int REQ_ADD_POST_ACTIVITY                   = 1011;
    public static final int REQ_TUTORIAL_ACTIVITY                   = 1012;
    public static final int REQ_COMMENT_ACTIVITY                    = 1013;
    public static final int REQ_CATEGORY_MOVE_ACTIVITY              = 1014;
    public static final int REQ_CHANGE_NICKNAME_ACTIVITY            = 1015;
    public static final int REQ_SETTING_ACTIVITY                    = 1016;
    public static final int REQ_SIDE_MENU                           = 1017;
    public static final int REQ_EMOTICON_ACTIVITY                   = 1018;
    public static final int REQ_EMOTICON_DETAILS_ACTIVITY           = 1019;
    public static final int REQ_EDITOR_TEXT                         = 1020;
    public static final int REQ_EDITOR_GIF                          = 1021;
    public static final int REQ_EDITOR_LINK                         = 1022;
    public static final int REQ_EDITOR_TAG                          = 1023;
    public static final int REQ_PROFILE_ACTIVITY                    = 1023;

    public static final int REQ_ADD_CATEGORY_ACTIVITY               = 1066;
    public static final int REQ_EDIT_CATEGORY_ACTIVITY              = 1067;
    public static final int REQ_FOLLOWING_ACTIVITY                  = 1071;
    public static final int REQ_FOLLOWING_POST_ACTIVITY             = 1072;

    /**
     * Image editor and camera codes start at 3010, purchase codes at 3030, and each block steps by
     * 10.
     */
    public static final int REQ_IMAGE_EDITER                        = 3010;
    public static final int REQ_TAKE_CAMERA                         = 3020;
    public static final int REQ_SHOP_PURCHASE_BONUS                 = 3030;
    public static final int REQ_SHOP_PURCHASE_RECASH                = 3040;

    /**
     * The ad request codes are consecutive, 5000 to 5003.
     */
    public static final int REQ_H2M_AD                             = 5000;
    public static final int REQ_H2M_AD_CONFIRM                     = 5001;
    public static final int REQ_H2M_AD_INSTALL                     = 5002;
    public static final int REQ_H2M_AD_AGREEMENT                   = 5003;

    /**
     * Most popup codes sit in 1049 to 1070; REQ_POPUP_SELECTION2 and REQ_POPUP_PHOTO_SHARE sit
     * apart at 1998 and 1999, and the emulator code at 2060.
     */
    public static final int REQ_POPUP_LOGIN                          = 1049;
    public static final int REQ_POPUP_SELECTION                      = 1050;
    public static final int REQ_POPUP_SELECTION2                     = 1998;
    public static final int REQ_POPUP_NOTICE                         = 1051;
    public static final int REQ_POPUP_PHOTO_HISTORY                  = 1052;
    public static final int REQ_POPUP_UPDATE                         = 1053;
    public static final int REQ_POPUP_REVIEW                         = 1054;
    public static final int REQ_POPUP_PROFILE_SETTING                = 1055;
    public static final int REQ_POPUP_HOUSEAD                        = 1056;
    public static final int REQ_POPUP_HOME                           = 1062;
    public static final int REQ_POPUP_PHOTO_SHARE                    = 1999;
    public static final int REQ_POPUP_DELETE                         = 1063;
    public static final int REQ_POPUP_COMMENT_MENU                   = 1064;
    public static final int REQ_SELECT_CATEGORY_ACTIVITY             = 1065;
    public static final int REQ_POPUP_SAVE                           = 1061;
    public static final int REQ_POPUP_MODIFY                         = 1070;
    public static final int REQ_POPUP_SIDE_QUICK                     = 1068;
    public static final int REQ_EMULATOR_USAGE                       = 2060;

    //intent extra cmd
    public static final int POPUP_SETTING_GET_PROCESS               = 0;
    /**
     * These are command values carried in an intent extra, 0 to 2; they are not request codes.
     */
    public static final int POPUP_SETTING_USER_STATS                = 1;
    public static final int POPUP_SETTING_GET_PROC                  = 2;

    //post sort
    public static final int SORT_LEFT = 0;
    /**
     * The sort values go from 0 to 2 in left, center, right order.
     */
    public static final int SORT_CENTER = 1;
    public static final int SORT_RIGHT = 2;

    //Intent Key and Value
    public static final String EMOTICON_CREATE              = "emoticon_create";
    /**
     * Both strings here are used as key or value text in intents rather than as numeric codes.
     */
    public static final String EMOTICON_SEND                = "emoticon_send";

    //Notification Channel
    public static final String NOTIFICATION_CHANNEL         = "notification_channel";
}
