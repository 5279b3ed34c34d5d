/*
 * Stand-in for SVProgressHUD, which no registry serves. The app only dismisses a progress display
 * that it never shows, so dismissing has nothing to hide.
 */
package com.bigkoo.svprogresshud;

public class SVProgressHUD {
    public void dismiss() {
    }
}
