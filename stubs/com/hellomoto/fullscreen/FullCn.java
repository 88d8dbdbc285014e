/*
 * Stand-in for the handset maker's full-screen canvas, which is not served. A plain Canvas: it
 * does not call setFullScreenMode(true), which in MicroEmulator would hide the soft keys that carry
 * the screens' commands (Exit, Menu). The game draws in 128 x 160, which the normal canvas holds.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas
{
}
