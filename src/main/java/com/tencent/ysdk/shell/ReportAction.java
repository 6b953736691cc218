/*
 * Action tag written into each report line; report calls that pass none use Default.
 */
package com.tencent.ysdk.shell;

public enum ReportAction {
    Default, Click
}
