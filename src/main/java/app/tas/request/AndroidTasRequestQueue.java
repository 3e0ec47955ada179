/*
 * Loads the queue's XML configuration and key store stream from the Android app's assets, through
 * the Context given at construction, in place of the base class's loader.
 */
package app.tas.request;

import android.content.Context;

import app.util.ConfigLoader;

public class AndroidTasRequestQueue extends TasRequestQueue{
    private Context context;

    public AndroidTasRequestQueue(Context context) {
        this.context = context;
    }

    @Override
    public void loadConfigFiles() {
        // Does nothing until setConfig has supplied a config.
        if (this.config != null) {
            this.config.setXmlConfiguration(ConfigLoader.loadAssetConfiguration(this.context, this.config.getClientId()));
            if (this.config.getCertificate() != null) {
                this.config.getCertificate().setKeyStoreStream(ConfigLoader.openAssetCertificate(this.context, this.config.getCertificate().getKeyStoreFile()));
            }
        }
    }
}
