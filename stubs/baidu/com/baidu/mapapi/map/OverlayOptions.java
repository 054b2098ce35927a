// Stand-in for the Baidu map SDK: what is drawn for one overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    Bundle extraInfo;
}
