/* Stand-in for splitties systemservices (not served here): system services of the app context. */
package splitties.systemservices

import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import splitties.init.appCtx

val activityManager: ActivityManager get() = appCtx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
val keyguardManager: KeyguardManager get() = appCtx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
val notificationManager: NotificationManager get() = appCtx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
