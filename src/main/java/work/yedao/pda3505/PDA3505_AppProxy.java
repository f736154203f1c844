/*
 * Hooks into uni-app's application lifecycle, but both the main-process and sub-process creation
 * callbacks are empty.
 */
package work.yedao.pda3505;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class PDA3505_AppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void onSubProcessCreate(Application application) {

    }

}
