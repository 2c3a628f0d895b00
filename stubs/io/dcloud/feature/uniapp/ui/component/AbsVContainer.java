// Stand-in for the uni-app runtime's container component that holds a component on the page.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
