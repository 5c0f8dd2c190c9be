package in.freecharge.checkout.android.handler;

/**
 * Shows and hides the progress loader while web content loads.
 */
public interface WebProgressLoaderHandler {

    /**
     * Callers may be web page scripts running off the UI thread.
     */
    public void showProgress();

    public void hideProgress();

}
