package com.beldatra.ajivpn.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Stand-in for the device's key store under Robolectric: Robolectric calls this before it creates the Application of each run, tests and the start alike. */
public final class KeyStorePlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        FakeAndroidKeyStore.install();
    }
}
