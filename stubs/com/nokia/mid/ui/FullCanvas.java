/*
 * Stand-in for Nokia's UI API, which no registry serves: FullCanvas is a
 * Canvas that covers the whole screen from the moment it is constructed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * addCommand works here, unlike Nokia's FullCanvas, which throws.
 */
public abstract class FullCanvas extends Canvas {
  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
