// Stand-in for the remote-config client (its server can't be reached): fetches nothing, so the app's local defaults stand.
package com.vm.applockpro.CleanerOtherModule.booster;

public class RemoteConfigTool {
    private static final RemoteConfigTool INSTANCE = new RemoteConfigTool();

    public static RemoteConfigTool getInstance() {
        return INSTANCE;
    }

    public void fetchAndActivate() {
    }
}
