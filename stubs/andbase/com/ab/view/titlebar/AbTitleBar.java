// Stand-in for the andbase framework (com.ab): the title bar, of which the app only names the type.
package com.ab.view.titlebar;

public class AbTitleBar {
}
