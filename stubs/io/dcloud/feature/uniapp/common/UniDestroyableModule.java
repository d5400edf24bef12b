// Stand-in for io.dcloud.feature.uniapp.common.UniDestroyableModule of the uni-app runtime SDK (not served):
// a module the runtime destroys with its page.
package io.dcloud.feature.uniapp.common;

public abstract class UniDestroyableModule extends UniModule {
    public abstract void destroy();
}
