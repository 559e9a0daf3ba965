// Stand-in for the messaging SDK's compat messenger proxy: keeps the binder it talks through.
package com.google.android.gms.cloudmessaging

import android.os.IBinder

class zzd(@JvmField val binder: IBinder)
