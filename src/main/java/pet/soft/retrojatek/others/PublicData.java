/*
 * Static, process-wide state shared across the app. It holds the server address, game id, client
 * mode and current command, and the current game item for master or player view. It also keeps the
 * group and player names, one enable flag per player button, and a robbery counter. IsGuid checks
 * that a string has GUID form.
 */
package pet.soft.retrojatek.others;

import java.util.ArrayList;
import java.util.List;

import pet.soft.retrojatek.models.GameItemForMaster;
import pet.soft.retrojatek.models.GameItemForPlayer;

public class PublicData {

    /**
     * Stays null until some other code assigns an instance.
     */
    public static RequiredPermissions requiredPermissions;

    public static String testQrCode = "0306684c-7a16-4372-ad47-8163a05f413c#master#0";

    public static String serverUrl = "https://game-server.example";

    public static String playGameId = "";

    public static String clientMode = "";
    public static String actualCommand = "";

    /**
     * Both items start null, so readers must handle the case where none is set.
     */
    public static GameItemForMaster gameItemForMaster = null;
    public static GameItemForPlayer gameItemForPlayer = null;

    public static String groupName = "";

    public static List<String> playerNames = new ArrayList<>();

    public static boolean isPlayerBuzzerButtonActive = false;
    public static boolean isPlayerRobberyButton1Active = false;
    public static boolean isPlayerRobberyButton2Active = false;
    public static boolean isPlayerTrueButtonActive = false;
    public static boolean isPlayerFalseButtonActive = false;
    public static boolean isPlayerAnswerButton1Active = false;
    public static boolean isPlayerAnswerButton2Active = false;
    public static boolean isPlayerAnswerButton3Active = false;
    public static boolean isPlayerAnswerButton4Active = false;

    public static int robbery = 2;

    public static boolean IsGuid(String guid) {
        if (guid == null) return false;
        // Anchored match: exactly 36 characters, hex digits in groups of 8-4-4-4-12, either case.
        // Braces or surrounding spaces fail, e.g. "{...}" gives false.
        return guid.matches("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    }
}
