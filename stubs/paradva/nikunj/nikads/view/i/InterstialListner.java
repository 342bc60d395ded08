/*
 * Stand-in for the ad library's interstitial listener (no ad service is reachable here): the calls
 * through which the interstitial tells the app how the ad ended.
 */
package paradva.nikunj.nikads.view.i;

public interface InterstialListner {
    void onAdFailedClick();

    void onAdCloseClick();

    void onAdInstallClick();
}
