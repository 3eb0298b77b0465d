package pet.soft.retrojatek.others;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubConnectionState;

/**
 * Wraps one hub connection and forwards ReceiveMessage calls to a single listener.
 */
public class SignalRService {

    private static final String TAG = "SignalRService";
    private HubConnection hubConnection;
    private OnSignalRMessageListener messageListener;
    private boolean stopped;

    public void start(String serverUrl) {
        hubConnection = HubConnectionBuilder.create(serverUrl).build();

        // Arguments bind by position as String, String and Integer. A null number fails when
        // unboxed to int.
        hubConnection.on("ReceiveMessage", (command, playGameId, number ) -> {
            if (messageListener != null) {
                messageListener.onMessageReceived(command, playGameId, number);
            }
        }, String.class, String.class, Integer.class);

        // On close, a restart is posted to the main looper after 2 seconds, unless stop() has been
        // called by then, and its result is not awaited.
        hubConnection.onClosed(exception -> {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!stopped) hubConnection.start();
            }, 2000);
        });

        // blockingAwait blocks its thread, so the first connect runs off the caller's thread.
        // Failures are only logged.
        new Thread(() -> {
            try {
                hubConnection.start().blockingAwait();
                Log.d(TAG, "Kapcsolódva a SignalR szerverhez");
            } catch (Exception e) {
                Log.e(TAG, "Kapcsolódási hiba: " + e.getMessage(), e);
            }
        }).start();
    }

    public void stop() {
        stopped = true;
        // A hub that is still connecting is stopped too, once its start has ended.
        if (hubConnection != null && hubConnection.getConnectionState() != HubConnectionState.DISCONNECTED) {
            hubConnection.stop();
        }
    }

    /**
     * Messages that arrive while no listener is set are dropped.
     */
    public void setOnSignalRMessageListener(OnSignalRMessageListener listener) {
        this.messageListener = listener;
    }

    public interface OnSignalRMessageListener {
        void onMessageReceived(String command, String playGameId, int number);
    }
}
