package net.evraren.flying;

import android.net.VpnService.Builder;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** The device's side of VpnService.Builder, which Robolectric lacks: the tun is a file. */
@Implements(Builder.class)
public class VpnBuilderShadow {
    static final List<String> disallowed = new ArrayList<>();
    @RealObject
    Builder builder;

    @Implementation
    protected Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected Builder addDisallowedApplication(String packageName) {
        disallowed.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
