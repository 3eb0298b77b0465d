package pet.soft.retrojatek;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import pet.soft.retrojatek.models.Response;
import pet.soft.retrojatek.others.DataChange;
import pet.soft.retrojatek.others.PublicData;
import pet.soft.retrojatek.others.RequiredPermissions;

/**
 * Entry screen. It scans a QR code, checks the game id with the server, then opens the master or
 * player screen.
 */
public class MainActivity extends AppCompatActivity {

    private BarcodeView barcodeView;
    /**
     * Holds the last accepted code. setScreenEmpty resets it to "" so the same code can be scanned
     * again after a rejection.
     */
    private String scannedQrCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kapcsolat a vizuális scanner elemmel.
        barcodeView = findViewById(R.id.barcodeScannerView);

        // The permission helper lives in PublicData and is created only once, then reused by later
        // instances of this activity.
        if (PublicData.requiredPermissions == null) {
            PublicData.requiredPermissions = new RequiredPermissions();
        }

        // Ellenőrzjük, hogy az összes szükséges engedélyt megkaptuk e.
        if (!PublicData.requiredPermissions.allPermissionsGranted(this)) {
            // Ha hiányzik engedély, akkor megespecificáljuk melyik hiányzik mjd kérjük.
            PublicData.requiredPermissions.setAllPermissions(this, this);
        } else {
            // Ha már megkaptunk minden engedélyt, akkot elindíthatjuk a felhasználói felületet/multitask.
            initUi();
        }
    }

    /**
     * Called only after all permissions are granted, either from onCreate or from
     * onRequestPermissionsResult.
     */
    private void initUi() {
        // QR kód felismerő indítása.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Decoding is paused on every result so no further results arrive while this one
                // is handled. setScreenEmpty and the catch block resume it.
                barcodeView.pause();    // Megállítjuk a QR-kód felisnerés.
                try {
                    // Lekérjük a felismert QR-kódot és elmentjük a localScannedQrCode változóba.
                    String localScannedQrCode = result.getText();

                    if (localScannedQrCode == null) {
                        return;
                    }

                    // Ellenőrizzük, hogy különbözik e az előző olvasott QR kód értéktől az új QR kód.
                    if (localScannedQrCode.equals(scannedQrCode)) {
                        // A repeat of the last accepted code is dropped without vibrating or
                        // querying the server again.
                        return;
                    }

                    // Elmentjük a qr kód értékét a globális változóba
                    scannedQrCode = localScannedQrCode;

                    // Rezgünk.
                    vibrateDevice(MainActivity.this);

                    // Feldolgozzuk a beolvasott QR kódot.
                    processScannedQrCode(scannedQrCode);
                } catch (Exception ex) {
                    // Any exception clears the state and restarts scanning.
                    setScreenEmpty();
                    scannedQrCode = "";     // üres érték beállítása.
                    barcodeView.resume();   // Visszaállítjuk az eredeti állapotot.
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();   // Ez a kód indítja a barcodeView-t, amikor az appot újra előtérbe helyezik
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();    // Megállítja a barcodeView-t, amikor az alkalmazás háttérbe kerül
    }

    /**
     * Expected format is three '#'-separated parts, id#mode#command, e.g. "id#master#cmd". split
     * drops trailing empty parts, so "id#master#" gives length 2 and is rejected. "id##cmd" gives
     * 3 parts and is caught by the isEmpty checks below.
     */
    private void processScannedQrCode(String scannedQrCode) {
        // QR kód ellenőrzése.
        String[] split = scannedQrCode.split("#");
        if (split.length != 3) { // Ellenőrizzük, hogy 3 része van e.
            setScreenEmpty();
            return;
        }

        // Assing values for public data before check to valid values.
        PublicData.playGameId = split[0];
        // Values are stored before validation. Every rejection path calls setScreenEmpty, which
        // clears them again.
        PublicData.clientMode = split[1];    // mode: 'master' | 'player'
        PublicData.actualCommand = split[2];

        // Ellenőrizzük, hogy a QR-kódban érvényes adatok szerepelnek e
        if (!PublicData.playGameId.isEmpty() && !PublicData.actualCommand.isEmpty() && !PublicData.clientMode.isEmpty() && (PublicData.clientMode.equals("master") || PublicData.clientMode.equals("player")) && PublicData.IsGuid(PublicData.playGameId)) {
            // The server check runs on a worker thread because Android forbids network calls on
            // the main thread. setScreenEmpty posts its resume to the UI thread, so it can be
            // called from here.
            new Thread(() -> {
                Response response = DataChange.GetRequest(PublicData.serverUrl, "datachange", "CheckPlayGameId", "?playGameId=" + PublicData.playGameId);
                // A null response resets silently, without a message.
                if (response == null) {
                    setScreenEmpty();
                } else {
                    if (!response.Success) {
                        runOnUiThread(() -> {
                            Toast.makeText(MainActivity.this, response.Message, Toast.LENGTH_LONG).show();
                        });
                        setScreenEmpty();
                        return;
                    }

                    // Indítjuk a következő képernyőt/multitask-ot.
                    runOnUiThread(() -> {
                        runNextScreen();
                    });

                }
            }).start();
        } else {
            setScreenEmpty();
        }
    }

    /**
     * Runs on the UI thread after the server has accepted the game id. Any mode other than master
     * or player resets the scanner.
     */
    private void runNextScreen() {
        // Ellenőrizzük, hogy a QR-kódban érvényes adatok szerepelnek e
        // és, hogy lekérdezés utáni állapot változóba, hogy minden értéket megkaptunk e
        if (!PublicData.playGameId.isEmpty() && !PublicData.actualCommand.isEmpty() && !PublicData.clientMode.isEmpty()) {
            // MasterPanel-re itt són válzunk.
            if (PublicData.clientMode.equals("master")) {
                Intent masterIntent = new Intent(this, MasterActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this scanner from the task, so Back
                // does not return to it.
                masterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(masterIntent);
            }
            // Ha Játékos/válaszadó.
            else if (PublicData.clientMode.equals("player")) {
                Intent playerIntent = new Intent(this, PlayerActivity.class);
                playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(playerIntent);
            } else {
                setScreenEmpty();
            }
        }
    }

    /**
     * Undoes everything processScannedQrCode set and restarts scanning. playGameId becomes null
     * while the other two fields become "".
     */
    private void setScreenEmpty() {
        // Resetelj mindent amit a process függvényben beállítottunk.
        scannedQrCode = "";
        PublicData.playGameId = null;
        PublicData.actualCommand = "";
        PublicData.clientMode = "";

        // Ez frissíti a felhasználói felülemet.
        runOnUiThread(() -> {
            barcodeView.resume();
        });
    }

    public void vibrateDevice(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // On devices without vibration hardware this does nothing.
        if (vibrator != null && vibrator.hasVibrator()) {
            // A single 500 ms pulse at the default amplitude.
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(vibrationEffect);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Ellenőrizzük, hogy a felhasználó megkapta e az összes engedélyt.
        if (PublicData.requiredPermissions.allPermissionsGranted(this)) {
            // Elindítjuk a függvényt, ami a vizuális elemekel ellátja a képernyőt.
            initUi();
        } else {
            // Kérünk egy új engedély kérést két másodperces késleltetéssel.
            new Handler().postDelayed(() -> {
                // The request repeats 2 s after each denial, so scanning never starts until every
                // permission is granted.
                PublicData.requiredPermissions.setAllPermissions(this, this);
            }, 2000);
        }
    }
}
