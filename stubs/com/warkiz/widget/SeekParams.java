// Stand-in for the com.warkiz.widget IndicatorSeekBar library, which no registry here serves.
package com.warkiz.widget;

/**
 * Only progress here; the library's SeekParams also carries fields such as fromUser and
 * progressFloat.
 */
public class SeekParams {
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
