// Stand-in for the WelmeTix tunnel SDK (not served here): hands tunnel status changes to the
// registered IMNTunnelFace callbacks, on the SDK's own thread.
package WelmeTix;

import WelmeTix.inface.IMNTunnelFace;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MNDevOnlineProcessor {
    private static final MNDevOnlineProcessor instance = new MNDevOnlineProcessor();

    private final CopyOnWriteArraySet<IMNTunnelFace> faces = new CopyOnWriteArraySet<>();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "WelmeTix-status");
        t.setDaemon(true);
        return t;
    });

    private MNDevOnlineProcessor() {
    }

    public static MNDevOnlineProcessor getInstance() {
        return instance;
    }

    public void register(IMNTunnelFace face) {
        faces.add(face);
    }

    void report(MNJni.WELMETIX_TUNNEL_STATUS status) {
        thread.execute(() -> {
            for (IMNTunnelFace f : faces) f.OnTunnelStatusChange(status);
        });
    }
}
