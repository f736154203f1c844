// Stand-in for the plugin host runtime: the page's data for a component (opaque here).
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
