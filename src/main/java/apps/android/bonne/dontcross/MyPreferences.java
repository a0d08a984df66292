/*
 * Names the keys in one shared-preferences file given by PREFS_FILE_NAME; for example, COLOR holds
 * the design index "0" to "3", and the three WATCHEDVIDEO flags record unlocked designs.
 */
package apps.android.bonne.dontcross;

public interface MyPreferences {
    String PREFS_FILE_NAME = "DONTCROSS_GAME_DATA";
    String FIRST_TIME = "IsFirstTime";
    String FIRST_UPDATE = "Update1";
    String BESTSCORE = "BestScore";
    String NR_OF_BLOCKS = "NrOfBlocks";
    String LEVEL = "Level";
    String SOUND = "Sound";
    String COLOR = "Color";
    String BLOCKSMOVED = "BlocksMoved";
    String NEVER_RATING = "Never_a_rating";
    String WATCHEDVIDEO1 = "WatchedVideo1";
    String WATCHEDVIDEO2 = "WatchedVideo2";
    String WATCHEDVIDEO3 = "WatchedVideo3";
    String SIGNIN = "SignIn";
    String AMOUNT_LOGIN = "AmountLogIn";
}
