/*
 * Turns a latitude and longitude into address text on a new thread per call, since Geocoder
 * lookups block, and hands the text back through the caller's Handler, so it is read on that
 * Handler's thread. A Message with what set to 1 and the text under the Bundle key "address" is
 * always sent, whether the lookup succeeds or fails.
 */
package com.valrivan.sonataconnect.Service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

public class AddressResolver {

    public static void resolveAddress(final double latitude, final double longitude, final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                String address = "Unable to get address for this location";
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address found = addresses.get(0);
                        StringBuilder lines = new StringBuilder();
                        // Lines are joined with a newline, so lines "A" and "B" give "A\nB".
                        // getMaxAddressLineIndex is -1 for an address without lines, which leaves
                        // empty text instead of the default.
                        for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                lines.append("\n");
                            }
                            lines.append(found.getAddressLine(i));
                        }
                        address = lines.toString();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain(handler, 1);
                Bundle bundle = new Bundle();
                bundle.putString("address", address);
                message.setData(bundle);
                message.sendToTarget();
            }
        }.start();
    }
}
