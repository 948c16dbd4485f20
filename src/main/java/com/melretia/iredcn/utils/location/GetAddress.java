/*
 * Reverse-geocodes one Location into an address string on the shared AsyncTask thread pool and
 * hands the result to the listener on the main thread. At most one lookup is pending at a time.
 * StartGetAddress does nothing while a task is pending or when the network check fails.
 * StopGetAddress cancels the pending task so a later start can run.
 */
package com.melretia.iredcn.utils.location;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.melretia.iredcn.utils.NetworkUtils;

public class GetAddress {
    private Context context = null;
    private LocationAddressListener locationAddressListener = null;

    public GetAddress(Context context, LocationAddressListener locationAddressListener){
        this.context = context;
        this.locationAddressListener = locationAddressListener;
    }

    public interface LocationAddressListener{
        void onGetAddress(String address);
    }

    private AsyncTask_GetAddress asyncTask_GetAddress = null;
    public synchronized void StartGetAddress(Location location){
        // A call made while a task is pending is dropped, not queued; the field is cleared only in
        // onPostExecute or StopGetAddress.
        if(null == asyncTask_GetAddress){
            if(NetworkUtils.isInternetConnected(context, null)) {
                asyncTask_GetAddress = new AsyncTask_GetAddress();
                asyncTask_GetAddress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
            }
        }
    }

    public synchronized void StopGetAddress(){
        if(asyncTask_GetAddress != null && !asyncTask_GetAddress.isCancelled()) {
            asyncTask_GetAddress.cancel(true);
            asyncTask_GetAddress = null;
        }
    }

    private class AsyncTask_GetAddress extends AsyncTask<Location, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Location... params) {
            // Only the first Location is used; the helper returns an empty string when no address
            // is found.
            return GetLocationUtils.getCompleteAddressString(context, params[0].getLatitude(), params[0].getLongitude());
        }

        @Override
        protected void onPostExecute(String address) {
            super.onPostExecute(address);

            if(locationAddressListener != null) {
                locationAddressListener.onGetAddress(address);
            }

            // Clearing the field after notifying the listener lets the next StartGetAddress call
            // launch a new task.
            asyncTask_GetAddress = null;
        }
    }
}
