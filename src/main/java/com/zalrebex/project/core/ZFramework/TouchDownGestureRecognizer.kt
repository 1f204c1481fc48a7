/*
 * Adds nothing to ZGestureRecognizer; it passes the event block straight to that constructor.
 */
package com.zalrebex.project.core.ZFramework

class TouchDownGestureRecognizer(eventBlock: (ZGestureRecognizer) -> Unit) : ZGestureRecognizer(eventBlock) {

}
