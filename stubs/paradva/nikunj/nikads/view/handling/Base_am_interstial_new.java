/*
 * Stand-in for the ad library's interstitial (no ad service is reachable here): there is never an
 * ad to show, so it tells the listener at once that the ad failed, and the app goes on.
 */
package paradva.nikunj.nikads.view.handling;

import android.app.Activity;

import paradva.nikunj.nikads.view.i.InterstialListner;

public class Base_am_interstial_new {

    public Base_am_interstial_new(Activity activity) {
    }

    public void ShowInterstial(InterstialListner listner) {
        listner.onAdFailedClick();
    }
}
