/*
 * Groups the app's shared constants into nested interfaces: preference keys and their defaults,
 * language codes, database column names, colours, font paths and sizes, intent actions and extras,
 * and the numeric states passed between the play service, its notification and the activity.
 * Interface fields are implicitly public static final, and these initializers are constants, so
 * the compiler inlines them where they are used. Classes that use a value must be recompiled when
 * that value changes.
 */
package com.cyrilix.haj._quran.utils;

public interface CONST {
    interface OTHER {
        interface KEY {
            public String CURRENT_READER = "CURRENT_READER";
        }

        interface DEFAULT {
            public int READER = 1;
        }
    }

    interface LANG {
        /**
         * The preference key of the language, stored as one of the IDs below.
         */
        String KEY = "lang";

        interface ID {
            /**
             * Numeric language ids, listed in the same order as the string codes below; nothing in
             * the code links the two sets.
             */
            int AR = 0, FA = 1, FR = 2, ES = 3, HI = 4, PS = 5, BN = 6, UR = 7, HA = 8, EN = 9;
        }

        String AR = "ar";
        String FA = "fa";
        String FR = "fr";
        String ES = "es";
        String HI = "hi";
        String PS = "ps";
        String BN = "bn";
        String UR = "ur";
        String HA = "ha";
        String EN = "en";
    }

    interface DB {
        interface KEY {
            String QURAN_DB_COPIED = "QURAN_DB_COPIED";
        }

        interface COLUMN_NAME {
            String AR = "ar";
            String FA = "fa";
            String BN = "bn";
            String UR = "ur";
            String FR = "fr";
            String ES = "es";
            String EN = "en";
            String HA = "ha";
            String HI = "hi";
            String PS = "ps";
        }
    }

    interface SETTING {
        interface KEY {
            /**
             * Stored key strings differ from the field names; AUTO_NIGHT_MODE_ENABLED, for
             * example, is saved as "night_mode_later". Changing a value orphans users' saved
             * settings, because restoreItems looks up the new key and falls back to the default.
             */
            String AUTO_NIGHT_MODE_ENABLED = "night_mode_later";
            String NIGHT_MODE_ENABLED = "night_mode_now";
            String TEXT_SIZE = "font_setting_size";
            String TEXT_LINE_SPACE = "font_setting_line";
            String TEXT_FONT_PATH = "TEXT_FONT_PATH";

            String TEXT_COLOR = "text_color_ar";
            String TRANS_COLOR = "text_color_trans";
            String SPELL_COLOR = "text_color_spell";
            String BACKGROUND_COLOR = "background_color_a";

            String DISPLAY_TEXT = "display_setting_ar";
            String DISPLAY_TRANS = "display_setting_trans";
            String DISPLAY_SPELL = "display_setting_spell";

            String TRANS_LANG_FONT_PATH = "font";

            String QURAN_TEXT_SIZE = "QURAN_TEXT_SIZE";

            String SCREEN_STAY_ON = "SCREEN_STAY_ON";

            String READER_INDEX = "READER_INDEX";
        }

        interface DEFAULT {
            /**
             * Fallbacks are paired with KEY by field name; BaseSetting.restoreItems uses six of
             * them.
             */
            boolean AUTO_NIGHT_MODE_ENABLED = true;
            boolean NIGHT_MODE_ENABLED = false;
            int TEXT_SIZE = 10;
            int TEXT_LINE_SPACE = 2;
            String TEXT_FONT_PATH = "AdobeArabic-Bold.otf";

            /**
             * Colours stored as strings with an alpha byte before the RGB part.
             */
            String TEXT_COLOR = "#FF000000";
            String TRANS_COLOR = "#FF000000";
            String SPELL_COLOR = "#FF000000";
            String BACKGROUND_COLOR = "#FFFFFFFF";

            boolean DISPLAY_TEXT = true;
            boolean DISPLAY_TRANS = true;
            boolean DISPLAY_SPELL = true;

            boolean SCREEN_STAY_ON = true;

            String TRANS_LANG_FONT_PATH = "AdobeArabic-Bold.otf";

            int READER_INDEX = 0;
        }
    }

    interface FINAL {
        /**
         * Fixed colours that users cannot change, each kept in a night-mode and a normal-mode
         * form.
         */
        String BACKGROUND_COLOR_NIGHT_MODE_1 = "#121212";
        String BACKGROUND_COLOR_NIGHT_MODE_2 = "#212121";
        String BACKGROUND_COLOR_NORM_MODE_1 = "#EBF4DF";
        String BACKGROUND_COLOR_NORM_MODE_2 = "#DBE1D3";
        String TEXT_COLOR_IN_NIGHT_MODE = "#EEEEEE";
        String TEXT_COLOR_IN_NORM_MODE = "#252525";
        String NIGHT_MODE_TARGET_TEXT_COLOR = "#FF374B";
        String NORM_MODE_TARGET_TEXT_COLOR = "#D90016";
        String NIGHT_MODE_PLAYING_TEXT_COLOR = "#FF374B";
        String NORM_MODE_PLAYING_TEXT_COLOR = "#D90016";
        String QURAN_SYMBOL_NIGHT_MODE_COLOR = "#25D900";
        String QURAN_SYMBOL_NORM_MODE_COLOR = "#299713";
        /**
         * States 1..5 of a sura's audio files, as its row in the sura list shows them.
         */
        byte SURA_AUDIO_FILES_STATE_NOT_INITIALIZED = 1;
        byte SURA_AUDIO_FILES_STATE_CHECKING = 2;
        byte SURA_AUDIO_FILES_STATE_ALL_EXISTS = 3;
        byte SURA_AUDIO_FILES_STATE_SOME_NOT_EXISTS = 4;
        byte SURA_AUDIO_FILES_STATE_DOWNLOADING = 5;

        String INTENT_EXTRA_EVENT_POSITION = "INTENT_EXTRA_EVENT_POSITION";
        String INTENT_EXTRA_READER_INDEX = "INTENT_EXTRA_READER_INDEX";

        String ACTION_READER_INDEX_CHANGED = "ACTION_READER_INDEX_CHANGED";
        String ACTION_DOWNLOAD_EVENT = "ACTION_DOWNLOAD_EVENT";
        String ACTION_DOWNLOAD_SERVICE_STOPPED = "ACTION_DOWNLOAD_SERVICE_STOPPED";
    }

    interface FONT {
        interface SIZE {
            int QURAN = 24;
            int FA = 14;
            /**
             * A negative value: an offset, not a size.
             */
            int QURAN_FA_DIFF = -10;
        }

        interface PATH {
            String QURAN = "fonts/a_AlQalamNew.ttf";
            String QURAN_SYMBOL = "fonts/a_AlQalamQuran_2.ttf";
            String FA = "fonts/bmifont.ttf";

        }
    }

    interface MEDIA {
        /**
         * The broadcast that _PlayService.updateActivity sends; it carries MEDIA_LOAD_STATE and
         * INTENT_EXTRA_PLAYING_POSITION.
         */
        String ACTION_UPDATE_ACTIVITY = "ACTION_UPDATE_ACTIVITY";
        String MEDIA_LOAD_STATE = "MEDIA_LOAD_STATE";
        String INTENT_EXTRA_FROM_KEY = "INTENT_EXTRA_FROM_KEY";
        String INTENT_EXTRA_PLAYING_POSITION = "INTENT_EXTRA_PLAYING_POSITION";
        String INTENT_EXTRA_FROM_NOTIF_DOWNLOAD = "INTENT_EXTRA_FROM_NOTIF_DOWNLOAD";
        String INTENT_EXTRA_FROM_NOTIF_PLAY = "INTENT_EXTRA_FROM_NOTIF_PLAY";
        int PLAY_NOTIFICATION_ID = 100;
        int DOWNLOAD_NOTIFICATION_ID = 110;

        String ACTION_START_PLAYING_SERVICE = "ACTION_START_PLAYING_SERVICE";
        String ACTION_NEXT_PLAYING_SERVICE = "ACTION_NEXT_PLAYING_SERVICE";
        String ACTION_PREVIOUS_PLAYING_SERVICE = "ACTION_PREVIOUS_PLAYING_SERVICE";
        String ACTION_PAUSE_PLAYING_SERVICE = "ACTION_PAUSE_PLAYING_SERVICE";
        String ACTION_SEEK_PLAYING_SERVICE = "ACTION_SEEK_PLAYING_SERVICE";
        String ACTION_PLAY_PLAYING_SERVICE = "ACTION_PLAY_PLAYING_SERVICE";
        String ACTION_STOP_PLAYING_SERVICE = "ACTION_STOP_PLAYING_SERVICE";
        String ACTION_CLICK_PLAYING_SERVICE = "ACTION_MAIN_PLAYING_SERVICE";
        String ACTION_CHECK_PLAYING_SERVICE = "ACTION_CHECK_PLAYING_SERVICE";
        String ACTION_SHOW_PLAYING_IN_ACTIVITY = "ACTION_SHOW_PLAYING_IN_ACTIVITY";
        String ACTION_HIDE_PLAYING_IN_ACTIVITY = "ACTION_HIDE_PLAYING_IN_ACTIVITY";

        String ACTION_CANCEL_DOWNLOADS = "ACTION_CANCEL_DOWNLOADS";
        String ACTION_START_DOWNLOAD = "ACTION_START_DOWNLOAD";
        String ACTION_DOWNLOAD_CLICK = "ACTION_DOWNLOAD_CLICK";
        String ACTION_REMOVE_DOWNLOAD = "ACTION_REMOVE_DOWNLOAD";

        int PLAYING_MODE_OFFLINE = 1;
        int PLAYING_MODE_STREAM = 2;

        /**
         * Load states sent in that broadcast and switched on by updateNotifActions; only PLAYING
         * and PAUSING have their own notification look, the rest show loading.
         */
        int MEDIA_START = 0;
        int MEDIA_LOADING = 1;
        int MEDIA_PLAYING = 2;
        int MEDIA_PAUSING = 3;
        int MEDIA_STOP = 4;

        /**
         * Per-item play state that the play service sets on Temp.audioManagers entries.
         */
        int PLAYING_STATE_NOT_PLAYING = 1;
        int PLAYING_STATE_PLAYING = 2;

        /**
         * Base of the stream URL: mediaPrepareOnline appends the reader part, a slash, the audio
         * name and ".agic", so this value must end with a slash.
         */
        String DOWNLOAD_FIX_URL = "http://www.downloads.example/download/quran/";

        /**
         * Download states; only STATE_AUDIO_EXISTS makes mediaPrepare play the local file.
         */
        int STATE_AUDIO_NOT_EXISTS=1, STATE_AUDIO_DOWNLOADING=2, STATE_AUDIO_EXISTS=3;
    }

    interface PLAY_SERVICE {
        /**
         * Used by every startForeground call in the play service, so each update replaces the same
         * notification.
         */
        int PLAY_NOTIF_ID = 555;

        /**
         * Actions that onStartCommand dispatches on; ACTION_START must come with the item index
         * under INDEX_KEY. ACTION_CLICK is set on the activity intent that the notification opens.
         */
        String ACTION_START = "ACTION_START";
        String INDEX_KEY = "INDEX_KEY";
        String ACTION_PREV = "ACTION_PREV";
        String ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE";
        String ACTION_NEXT = "ACTION_NEXT";
        String ACTION_PLAY = "ACTION_PLAY";
        String ACTION_PAUSE = "ACTION_PAUSE";
        String ACTION_CLICK = "ACTION_CLICK";
        String ACTION_STOP = "ACTION_STOP";
    }
}
