/*
 * Binds an SDK method channel to the plugin context's activity through the ActivityRef base class.
 */
package app.sdk

import accessors.Function0
import channels.MethodChannel
import plugin.ActivityRef
import plugin.PluginContext

class SdkChannelHandler(
    context: PluginContext,
    channel: MethodChannel,
    sdkAccessor: Function0
) : ActivityRef(
    activityBinding = context.activity,
    channel = channel,
    sdkAccessor = sdkAccessor
)
