// Stand-in for the plugin host runtime: the parent container of a component (opaque here).
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
