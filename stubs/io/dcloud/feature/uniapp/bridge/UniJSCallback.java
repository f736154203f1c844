// Stand-in for the plugin host runtime: a JS function handed to a plugin method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** One-shot reply; the JS function is released afterwards. */
    void invoke(Object data);

    /** Reply that keeps the JS function registered for later calls. */
    void invokeAndKeepAlive(Object data);
}
