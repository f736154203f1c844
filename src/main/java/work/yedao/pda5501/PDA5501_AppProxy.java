/*
 * Empty uni-app application hook: both the main-process and sub-process creation callbacks do
 * nothing.
 */
package work.yedao.pda5501;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class PDA5501_AppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }

}
