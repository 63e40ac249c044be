/*
 * Broadcast receiver that shows the connectivity description from NetworkUtils as a long toast for
 * each broadcast it receives.
 */
package com.valrivan.sonataconnect.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String connection = NetworkUtils.getConnectivityStatusString(context);
        // An empty description is replaced by a fixed no-connection message.
        Toast.makeText(context,  connection.isEmpty() ? "No Internet Connection" :connection, Toast.LENGTH_LONG).show();
    }
}
