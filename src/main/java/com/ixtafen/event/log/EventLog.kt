/*
 * Logger for the event module whose tag comes from the changeable TAG and whose system output
 * turns on when either debug property is set.
 */
package com.ixtafen.event.log

import com.ixtafen.remote_config.log.ILog

object EventLog : ILog() {

    var TAG = "EwAnalyticsLog-Event"
    override val tag: String
        get() = TAG

    init {
        setSystemLogSwitch(getSystemProperty("debug.ewanalytics.event.log") || getSystemProperty("debug.ixtafen.log"))
    }
}
