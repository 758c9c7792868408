// Stand-in for the WelmeTix tunnel SDK (not served here): the app's callback for tunnel status.
package WelmeTix.inface;

import WelmeTix.MNJni;

public interface IMNTunnelFace {
    void OnTunnelStatusChange(MNJni.WELMETIX_TUNNEL_STATUS tunnelStatus);
}
