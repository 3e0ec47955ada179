/*
 * Adapts RequestQueue to Android by reading the XML configuration and the keystore from the
 * Context's assets instead of ConfigLoader's plain loaders. It also posts each response to a named
 * WorkerHandler rather than handling it inline.
 */
package com.telvetia.mt.tas.request;

import android.content.Context;

import com.telvetia.mt.request.BaseRequest;
import com.telvetia.mt.sync.WorkerHandler;
import app.util.ConfigLoader;

import com.btb.meap.mas.tas.client.message.TasResponse;

public class AndroidRequestQueue extends RequestQueue {
    private Context context;
    private WorkerHandler dispatcher = WorkerHandler.create("TASRequestQueueAndroid");

    public AndroidRequestQueue(Context context) {
        this.context = context;
    }

    @Override
    public void loadConfig() {
        if(config != null) {
            // The order matches the base loadConfig: the configuration is found by clientId, then
            // a keystore stream is opened from keystorePath only when a certificate is set.
            config.setXmlConfig(ConfigLoader.loadAssetConfiguration(context, config.getClientId()));
            if(config.getCertificate() != null) {
                config.getCertificate().setKeystoreStream(ConfigLoader.openAssetCertificate(context, config.getCertificate().getKeystorePath()));
            }
        }
    }

    @Override
    protected void deliverResponse(final BaseRequest request, final TasResponse response) {
        dispatcher.post(new WorkerHandler.Task() {
            @Override
            public void execute() {
                request.handleResponse(response);
            }
        });
    }
}
