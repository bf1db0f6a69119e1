/*
 * Stand-in for DialogX's IOS style, which is not served: it hands on to DialogX's own MaterialStyle.
 */
package com.kongzue.dialogx.style;

public class IOSStyle extends MaterialStyle {
}
