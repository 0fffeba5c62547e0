package host;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadow.api.Shadow;

/**
 * Host stand-in for the phone's connectivity (on Robolectric's ConnectivityManager shadow; installed by
 * src/test/resources/robolectric.properties). Robolectric's networks carry only their transport; here a
 * network that is connected also reports NET_CAPABILITY_INTERNET and NET_CAPABILITY_VALIDATED, as a
 * phone's connected network does. A network that a test disconnects (its NetworkInfo) reports neither.
 */
@Implements(ConnectivityManager.class)
public class HostConnectivity extends ShadowConnectivityManager {

    @Implementation
    @Override
    protected NetworkCapabilities getNetworkCapabilities(Network network) {
        NetworkCapabilities capabilities = super.getNetworkCapabilities(network);
        if (capabilities == null) return null;
        NetworkInfo info = getNetworkInfo(network);
        ShadowNetworkCapabilities shadow = Shadow.extract(capabilities);
        if (info != null && info.isConnected()) {
            shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadow.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            shadow.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadow.removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return capabilities;
    }
}
