// The members R8 merged into SwitchDispatcher from other libraries (Flutter secure storage ciphers,
// Facebook crash shield, camera quirks): nothing in the app calls them; out of the build (README).
package app.handlers

import android.content.Context
import android.hardware.camera2.TotalCaptureResult
import android.os.Environment
import android.os.StatFs
import android.util.Log
import app.handlers.O
import app.handlers.X_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.webengage.sdk.android.WebEngage
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.ArrayList
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.floor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One class serves several interfaces; the switch value given at construction picks the branch
 * each method takes, and the instance holds no other state.
 */
class SwitchDispatcher(@JvmField val `switch`: Int) : O,
    com.it_nomads.fluttersecurestorage.ciphers.b_2,
    com.it_nomads.fluttersecurestorage.ciphers.f_2,
    a8.h,
    W.a_2,
    g9.g,
    MethodChannel.MethodCallHandler,
    OnCompleteListener<String>,
    d7.p_2,
    N3.c_2 {

    /**
     * Only enabled == true does anything; false is ignored in every branch.
     */
    override fun g(enabled: Boolean) {
        when (`switch`) {
            // Switch 13: installs the h7.a_2 wrapper as the default uncaught-exception handler
            // once, then, when d7.v_2.b reports CrashShield, queues stored reports for sending and
            // sets the flags below.
            13 -> {
                if (enabled) {
                    // Locking on h7.a_2.b and checking h7.a_2.c makes a second enable log a
                    // warning instead of wrapping the handler twice.
                    synchronized(h7.a_2.b) {
                        if (K6.P.c()) {
                            f5.c_2.A()
                        }
                        if (h7.a_2.c != null) {
                            Log.w("h7.a", "Already enabled!")
                        } else {
                            // The current default handler goes into the new handler, so the new
                            // one is installed over the previous one rather than silently dropping
                            // it.
                            val uncheckedHandler = Thread.getDefaultUncaughtExceptionHandler()
                            val handler = h7.a_2(uncheckedHandler)
                            h7.a_2.c = handler
                            Thread.setDefaultUncaughtExceptionHandler(handler)
                        }
                    }
                    // The d7.v_2.b result for CrashShield gates the upload and both flags; the
                    // ThreadCheck call at the end runs whether it is on or not.
                    if (d7.v_2.b(d7.s_2.CrashShield)) {
                        // Set only on the CrashShield path, before the upload step runs.
                        org.slf4j.helpers.m_2.c = true
                        if (K6.P.c() && !d7.O.z()) {
                            val reportDir = r0.g.X()
                            // A null directory or a null listFiles result becomes an empty array,
                            // so the loop below does nothing.
                            val reportFiles: Array<File> =
                                if (reportDir == null) arrayOf() else reportDir.listFiles(P9.h(7)) ?: arrayOf()
                            val requests = ArrayList<Any?>()
                            for (file in reportFiles) {
                                val report = q0.q_2.O(file)
                                // Only reports whose a() returns true are queued; a JSONException
                                // skips just that report.
                                if (report.a()) {
                                    val params = JSONObject()
                                    try {
                                        params.put("crash_shield", report.toString())
                                        requests.add(
                                            ha.e_2.I(
                                                null,
                                                String.format("%s/instruments", K6.y_2.b()),
                                                params,
                                                K6.e_2(report, 3)
                                            )
                                        )
                                    } catch (e: JSONException) {
                                        // ignored
                                    }
                                }
                            }
                            // Nothing is sent when no report qualifies.
                            if (!requests.isEmpty()) {
                                val requestBatch = K6.I_2(requests)
                                // The batch is handed to d7.O.J before it starts running on the
                                // K6.y_2.c() executor.
                                d7.O.J(requestBatch)
                                K6.H_2(requestBatch).executeOnExecutor(K6.y_2.c())
                            }
                        }
                        // Set whenever CrashShield is on, even when K6.P.c() or d7.O.z() kept the
                        // upload from running.
                        i7.a_2.b = true
                    }
                    d7.v_2.b(d7.s_2.ThreadCheck)
                }
            }

            14 -> if (enabled) {
                // Switch 14: nothing is read unless K6.P.c() is true and d7.O.z() is false, the
                // same gate as the upload in switch 13.
                if (K6.P.c() && !d7.O.z()) {
                    val reportDir = r0.g.X()
                    val reportFiles: Array<File> =
                        if (reportDir == null) arrayOf() else reportDir.listFiles(P9.h(8))
                    val validReports = ArrayList<j7.a_2>()
                    for (file in reportFiles) {
                        // Each report is named after its file; r0.g.f0 gets that name, and its
                        // result, when not null, supplies timestamp and error_message.
                        val report = j7.a_2()
                        val name = file.name
                        report.a = name
                        val params = r0.g.f0(name)
                        if (params != null) {
                            report.c = params.optLong("timestamp", 0L)
                            report.b = params.optString("error_message", null)
                        }
                        // A report needs a parsed params object and an error_message; a missing
                        // timestamp still becomes 0.
                        if (report.b != null && report.c != null) {
                            validReports.add(report)
                        }
                    }
                    // The sort runs before the cap, so the comparator decides which reports are
                    // kept.
                    validReports.sortWith(Jh.a_2(18))
                    val reportsArray = JSONArray()
                    // At most 1000 reports are sent.
                    var i = 0
                    while (i < validReports.size && i < 1000) {
                        reportsArray.put(validReports[i])
                        i++
                    }
                    // The array holds at most 1000 reports, but the callback receives the full
                    // validReports list.
                    r0.g.h0("error_reports", reportsArray, K6.e_2(validReports, 4))
                }
            }

            else -> if (enabled) {
                // Default branch, for every switch other than 13 and 14: locking on g7.c_2's class
                // makes concurrent enables run the check and setup one at a time.
                synchronized(g7.c_2::class.java) {
                    // The whole setup is skipped when i7.a_2.b returns true for g7.c_2's class;
                    // any throwable inside is passed to i7.a_2.a with that class.
                    if (!i7.a_2.b(g7.c_2::class.java)) {
                        try {
                            // getAndSet(true) lets this setup run at most once per process, even
                            // if it is enabled again.
                            if (!g7.c_2.a.getAndSet(true)) {
                                if (K6.P.c()) {
                                    // K6.P.c() gates only g7.c_2.a(); the g7.a_2 scheduling below
                                    // runs regardless.
                                    g7.c_2.a()
                                }
                                // The same kind of check guards the scheduling, with g7.a_2's
                                // class and its own failure report.
                                if (!i7.a_2.b(g7.a_2::class.java)) {
                                    try {
                                        // The first run is immediate, then a new run starts every
                                        // 500 ms after the previous one ends; a scheduling failure
                                        // goes to i7.a_2.a.
                                        g7.a_2.b.scheduleWithFixedDelay(g7.a_2.d, 0L, 500L, TimeUnit.MILLISECONDS)
                                    } catch (e: Throwable) {
                                        i7.a_2.a(e, g7.a_2::class.java)
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            i7.a_2.a(e, g7.c_2::class.java)
                        }
                    }
                }
            }
        }
    }

    /**
     * Switch 2 builds b6.m_2 directly; every other switch builds the secure-storage ciphers.c_2;
     * both get the context and 5.
     */
    override fun d(context: Context): b6.m_2 {
        return when (`switch`) {
            2 -> b6.m_2(context, 5)
            else -> com.it_nomads.fluttersecurestorage.ciphers.c_2(context, 5)
        }
    }

    @Throws(Exception::class)
    override fun b(
        context: Context,
        config: b6.m_2,
    ): U4.k {
        // Switch 4 builds U4.k; every other switch builds ciphers.g; both take the context and
        // config, and errors from construction propagate as @Throws declares.
        return when (`switch`) {
            4 -> U4.k(context, config)
            else -> com.it_nomads.fluttersecurestorage.ciphers.g(context, config)
        }
    }

    /**
     * Maps the argument by switch; each case that reads o casts it to its own type and throws
     * ClassCastException on any other type.
     */
    override fun apply_2(o: Any?): Any? {
        return when (`switch`) {
            // Cases 8 and 20 map every input to null.
            8 -> null
            9 -> h9.N_2.p((o as i4.h).a)
            // Switch 16 is the mapper ObjectHolder.extract hands to CollectUtils.transform, so the
            // simple class name of what c() returns is how each candidate extractor is named in
            // its failure message.
            16 -> (o as p4.n_2).c().javaClass.simpleName
            17 -> {
                val holder = (o as h4.x_2).q()
                // Each element of holder.b is mapped through case 19, which reads its c field.
                h9.N_2.k(h9.v_2.u(holder.b, SwitchDispatcher(19)))
            }

            19 -> (o as K3.V_2).c
            20 -> null
            // Switch 28 reads field b of an M4.a_2; every switch not listed reads field c of one.
            28 -> (o as M4.a_2).b
            else -> (o as M4.a_2).c
        }
    }

    override fun accept(o: Any?) {
        (o as h4.Q_2).b.javaClass
    }

    override fun c(e: Exception) {
    }

    override fun a(r: TotalCaptureResult): Boolean {
        // The same for every switch: X_2.h with true as its second argument.
        return X_2.h(r, true)
    }
}
