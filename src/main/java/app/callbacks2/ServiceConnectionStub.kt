/*
 * Implements ServiceConnection with empty handlers, so connecting or disconnecting a bound service
 * triggers nothing here.
 */
package app.callbacks2

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class ServiceConnectionStub : ServiceConnection {

  override fun onServiceConnected(className: ComponentName, service: IBinder) {}

  override fun onServiceDisconnected(className: ComponentName) {}
}
