/*
 * Holds the app's shared constants and its global mutable settings in one singleton: integer codes
 * for editing operations, screen tags, API path pieces and JSON keys, defaults for text on video,
 * and ffmpeg filter expressions for placing clipart and text. The var members are process-wide
 * state, so a write from any caller is seen by every later reader.
 */
package com.lanvevo.videoedit

object MyConstants {


    /**
     * Editing operations get distinct integer codes from 1 to 18, and 0 means that nothing is
     * selected.
     */
    val PROCESS_TEXT_ON_VIDEO = 1
    val PROCESS_AUDIO_VIDEO = 2
    val PROCESS_IMAGE_TO_VIDE0 =3
    val PROCESS_EXTRACT_AUDIO =4
    val PROCESS_MERGE_VIDEOS =5
    val PROCESS_IMAGE_ON_VIDEO =6
    val PROCESS_TRIM_VIDEO =7
    val PROCESS_ADD_VIDEO =8
    val PROCESS_SELECT_AUDIO=9
    val PROCESS_SELECT_STICKER=10
    val PROCESS_OPEN_TEXT_FRAGMENT=11
    val PROCESS_START_RECORDING=12
    val PROCESS_APPLY_VIDEO_FILTER=13
    val PROCESS_OPEN_GALLERY_FOR_PARALLEL_VIDEO=14
    val PROCESS_PARALLEL_VIDEO=15
    val PROCESS_INCREASE_VIDEO_SPEED=16
    val PROCESS_DECREASE_VIDEO_SPEED=17
    val ROCESS_APPLY_VIDEO_REVERSE=18
    val PROCESS_NOTHING_SELECTED=0



    val AUDIO_FILE = "audio_file.json"
    val OPEN_NETIVE = "D001"
    val OPEN_DEEP_LINK = "D002"
    val OPEN_WEB = "D003"
    val OPEN_PLAY_STORE = "D004"

    val LOGIN = "login"
    val SIGNUP = "signup"
    val DASHBOARD = "dashboard"
    val CAMERA_2_VIDEO = "camera_2_video"
    val TRIM_VIDEO_FRAGMENT = "trim_video_fragment"
    val PROFILE = "profile"
    val VIDEO_FRAGMENT = "video_fragment"
    val SELECT_MUSIC = "select_music"
    val SHOW_PREVIEW = "show_preview"
    val TEXT_POST_FRAGMENT = "text_post_fragment"
    val VIDEO_POST_FRAGMENT = "video_post_fragment"
    val IMAGE_NUMBERING_SCREEN = "image_numbering_screen"


    val URL_LOGIN = "login"
    val URL_REGISTER = "register"
    val SERVER_ADDRESS = "http://192.168.29.56:9030"
    var BASE_PATH = "v1/cab/driver/"
    var LOGIN_BY_TOKEN = "token/login"
    var DRIVER_LOCATION = "location"
    var URL_END_RIDE = "endRide"
    var CANCEL_RIDE = "cancelRide"
    var ACCEPT_RIDE = "acceptRide"
    var URL_START_RIDE = "startRide"
    var PROFILE_UPDATE = "profile/update"

    // JSON PARAMETERS OF API`
    var O_AUTH_TOKEN = "oAuthToken"
    var FIRST_NAME = "firstName"
    var LAST_NAME = "lastName"
    var MOBILE_NO = "mobileNo"
    var EMAIL_ID = "emailId"
    var VEHICLE_NO = "vehicleNo"
    var STATUS = "status"


    val baseUrl = "https://api.myjson.com/bins/6g06q"
    val videoBaseUrl = "https://api.myjson.com/bins/1dbn6a"
    val profileVideosURL = "https://api.myjson.com/bins/1h0d6m"

    var LANGUAGE_POSITION = 0
    var MUSIC_FILE_PATH = ""

    var EDIT_TEXT_ON_VIDEO =""
    /**
     * Defaults for text drawn on video: size 35 and colour #FFFFFF, which is white in hex RGB.
     */
    var TEXT_SIZE_ON_VIDEO =35
    var TEXT_COLOR_ON_VIDEO ="#FFFFFF"
    var TEXT_POSITION =0

    const val CENTRE_BOTTOM ="CenterBottom"
    const val CENTRE ="Center"
    const val TOP_LEFT ="TopLeft"
    const val TOP_RIGHT ="TopRight"
    const val BOTTOM_LEFT ="BottomLeft"
    const val BOTTOM_RIGHT ="BottomRight"
    const val CENTRE_ALIGN = "CenterAlign"


    var TRIM_VIDEO_PATH ="#FFFFFF"

    var VIDEO_FILE_PATH = "video"
    var DOWNLOAD_SONG_FILE_PATH = "downloadedsong"
    var RECORD_VIDEO_FILE_PATH = "recordvideo"

    var musicFileChanged = false
    /**
     * Starts at 0, the same value as PROCESS_NOTHING_SELECTED.
     */
    var SELECTED_PROCESS =0


    /**
     * A val, so it cannot be switched on at runtime.
     */
    val ENCRYPTION_ENABLED = false

    /**
     * In ffmpeg overlay expressions, W and H are the main video size and w and h are the clipart
     * size. For example, bottom-right on a 1280x720 video with 100x50 clipart gives
     * x=1280-100-5=1175 and y=720-50-5=665, which leaves a 5 px margin.
     */
    var CLIPART_BOTTOM_RIGHT ="overlay=W-w-5:H-h-5"
    var CLIPART_TOP_RIGHT ="overlay=W-w-5:5"
    var CLIPART_TOP_LEFT ="overlay=5:5"
    var CLIPART_BOTTOM_LEFT ="overlay=5:H-h-5"
    var CLIPART_CENTER_ALLIGN ="overlay=(W-w)/2:(H-h)/2"
    /**
     * In drawtext expressions, w and h are the frame size and tw and th are the text size, with a
     * 10 px margin. Centre-bottom leaves a gap one text height tall below the text, and
     * centre-align puts the text top at one third of the height.
     */
    var POSITION_BOTTOM_RIGHT ="x=w-tw-10:y=h-th-10"
    var POSITION_TOP_RIGHT ="x=w-tw-10:y=10"
    var POSITION_TOP_LEFT ="x=10:y=10"
    var POSITION_BOTTOM_LEFT ="x=10:y=h-th-10"
    var POSITION_CENTER_BOTTOM ="x=(main_w/2-text_w/2):y=main_h-(text_h*2)"
    var POSITION_CENTER_ALLIGN ="x=(w-text_w)/2: y=(h-text_h)/3" //text on top


}
