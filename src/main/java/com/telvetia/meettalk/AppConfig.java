/*
 * Holds build and connection settings as static constants, plus a chain of Boolean feature flags
 * that copy one another's values, resolved in textual order when the class initializes.
 */
package com.telvetia.meettalk;

public final class AppConfig {
  /**
   * These primitive and String fields are compile-time constants, so their values are copied into
   * every class that reads them; such classes must be recompiled after a change here.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wemeets.meettalk.yura";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Osp";
  public static final String VERSION_NAME = "3.00.06";
  public static final String BUILD_TIMESTAMP = "1739256094625";
  public static final int ENVIRONMENT_TYPE = 0;
  public static final int CONFIG_REVISION = 1;
  public static final String SERVER_URL = "http://messenger.example:9092";
  public static final int PROTOCOL_TYPE = 0;
  public static final int MAX_LIST_SIZE = 150;
  public static final int READ_TIMEOUT = 15000;
  public static final int CONNECT_TIMEOUT = 25000;

  public static final String API_BASE_URL = "https://files.example";
  public static final String MQTT_URL = "tcp://messenger.example:1887";
  public static final String MQTT_HOST = "messenger.example";
  public static final String SOCKET_HOST = "messenger.example";
  public static final String HTTP_HOST = "messenger.example";
  public static final String SILVY_PATH = "m-talk/silvy/";
  public static final String PRESENCE_PATH = "/m-talk/silvy/PRESENCE/USER/";
  public static final int PING_TIMEOUT = 14000;
  public static final String SERVER_HTTP_URL = "http://messenger.example:9092";

  /**
   * The flags are boxed Booleans, not constants, so each one aliases an earlier field; an alias
   * must be declared after its source or the compiler rejects the forward reference.
   */
  public static final Boolean FLAG_ALWAYS_TRUE = true;
  public static final Boolean FLAG_ALWAYS_FALSE = false;
  public static final Boolean FLAG_CHAT_ENABLED = FLAG_ALWAYS_TRUE;
  public static final Boolean FLAG_CALENDAR_ENABLED = FLAG_ALWAYS_FALSE;
  public static final Boolean FLAG_PUSH_ENABLED = FLAG_CHAT_ENABLED;
  public static final Boolean FLAG_FILE_SHARE_ENABLED = FLAG_CALENDAR_ENABLED;
  public static final Boolean FLAG_VOICE_ENABLED = true;
  public static final Boolean FLAG_VIDEO_ENABLED = true;
  public static final Boolean FLAG_LOCATION_ENABLED = FLAG_FILE_SHARE_ENABLED;
  public static final Boolean FLAG_SURVEY_ENABLED = FLAG_VIDEO_ENABLED;
  public static final Boolean FLAG_NOTICE_ENABLED = FLAG_SURVEY_ENABLED;
  public static final Boolean FLAG_TODO_ENABLED = FLAG_NOTICE_ENABLED;
  public static final Boolean FLAG_MEETING_ENABLED = FLAG_TODO_ENABLED;
  public static final Boolean FLAG_APPROVAL_ENABLED = FLAG_LOCATION_ENABLED;
}
