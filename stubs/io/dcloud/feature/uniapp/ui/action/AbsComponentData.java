// Stand-in for the uni-app runtime's data of a component's tag on the page.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
