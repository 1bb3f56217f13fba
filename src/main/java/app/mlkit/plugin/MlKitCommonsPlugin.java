/*
 * Opens a Flutter method channel named google_mlkit_commons on engine attach, with this plugin as
 * handler, and removes the handler on detach. Every incoming call is answered as not implemented.
 */
package app.mlkit.plugin;

import jh.FlutterPlugin;
import jh.FlutterPluginBinding;

import mh.MethodCall;
import mh.MethodCallHandler;
import mh.MethodChannel;
import mh.Result;

public class MlKitCommonsPlugin implements FlutterPlugin, MethodCallHandler {
   public MethodChannel channel;

   @Override
   public final void onAttachedToEngine(FlutterPluginBinding binding) {
      this.channel = new MethodChannel(binding.c, "google_mlkit_commons");
      this.channel.setMethodCallHandler(this);
   }

   @Override
   public final void onDetachedFromEngine(FlutterPluginBinding binding) {
      // This relies on onAttachedToEngine having run first. Otherwise channel is null and this
      // throws a NullPointerException.
      this.channel.setMethodCallHandler((MethodCallHandler)null);
   }

   @Override
   public final void onMethodCall(MethodCall call, Result result) {
      ((lh.o_2)result).notImplemented();
   }
}
