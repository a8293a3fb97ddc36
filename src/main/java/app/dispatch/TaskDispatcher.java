/*
 * A single class stands in for many callback and task roles: it implements Continuation,
 * OnCompleteListener, RemoteCall, OnSuccessListener and several app interfaces, and the int kind
 * tells which role an instance plays. Each constructor fixes kind and fills the two untyped slots
 * primary and secondary with the state that role needs, such as a billing value with a transport
 * holder, a Context, an executor with a map, or a future reference with a task queue. Code that
 * reads primary or secondary must cast them according to kind, since their types differ from one
 * constructor to the next.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.BillingResult;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.internal.ads.ad;
import com.google.android.gms.internal.ads.kg;
import com.google.android.gms.internal.measurement.j5_2;
import com.google.android.gms.internal.play_billing.a4_2;
import com.google.android.gms.internal.play_billing.b2_2;
import com.google.android.gms.internal.play_billing.c4_2;
import com.google.android.gms.internal.play_billing.d4_2;
import com.google.android.gms.internal.play_billing.e4_2;
import com.google.android.gms.internal.play_billing.g4_2;
import com.google.android.gms.internal.play_billing.h4_2;
import com.google.android.gms.internal.play_billing.i4_2;
import com.google.android.gms.internal.play_billing.m4_2;
import com.google.android.gms.internal.play_billing.n1_2;
import com.google.android.gms.internal.play_billing.o4_2;
import com.google.android.gms.internal.play_billing.p4_2;
import com.google.android.gms.internal.play_billing.q4_2;
import com.google.android.gms.internal.play_billing.t4;
import com.google.android.gms.internal.play_billing.w3_2;
import com.google.android.gms.internal.play_billing.w4;
import com.google.android.gms.internal.play_billing.x3;
import com.google.android.gms.internal.play_billing.x4_2;
import com.google.android.gms.internal.play_billing.y3_2;
import com.google.android.gms.internal.play_billing.z3_2;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.Payload;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHandler;

import strategies.SimpleStrategy;

import support.Snapshots;
import support.Spec;
import support.SpecBinding;

import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import futures.AsyncCallStep;
import futures.CancelledFuture;
import futures.CompletedFuture;
import futures.ConfinedTaskQueue;
import futures.FutureUtils;
import futures.ListenableTask;
import futures.PendingFuture;
import futures.RunState;
import futures.SameThreadExecutor;
import futures.SequencedExecutor;

import games.CallbackTarget;
import games.RemoteServiceClient;
import games.RemoteServiceProxy;
import games.ServiceRequest;
import games.ServiceResultCallback;
import games.Snapshot;

import nearby.DiscoveryHost;
import nearby.NfcDiscoveryDispatcher;
import nearby.StatusCallback;

public class TaskDispatcher implements Continuation, contracts.Dispatchable, provision.ValueSource, OnCompleteListener, ConfigUpdateListenerRegistration, RemoteCall, inject.InstanceFactory, SuccessContinuation, trimming.StackTrimmer, futures.AsyncCall, games.ApiTask,
        OnSuccessListener
{
    /**
     * Set exactly once by each constructor; it is the only tag that tells roles apart, so the
     * meaning of primary and secondary depends on it.
     */
    public final int kind;
    /**
     * Typed as Object because each role stores something different here, from a Context or
     * executor to an AtomicReference of futures.
     */
    public Object primary;
    public Object secondary;

    /**
     * Kind comes from the caller; only 25 builds a pair of indexed nodes, and every other value
     * gets the default future-chaining state, so TaskDispatcher(7) ends up with kind 7, an
     * AtomicReference and a ConfinedTaskQueue.
     */
    public TaskDispatcher(int i)
    {
        kind = i;
        switch (i)
        {
            case 25:
                nodes.IndexedNode root = new nodes.IndexedNode(9);
                primary = root;
                // The second node is built from root, so the two are linked at construction, root
                // with 9 and this one with 8.
                secondary = new nodes.IndexedNode(root, 8);
                break;
            default:
                // Seeded with CompletedFuture.NULL rather than null, so the reference holds a
                // completed future from the start.
                primary = new AtomicReference(CompletedFuture.NULL);
                secondary = new ConfinedTaskQueue();
        }
    }

    /**
     * Kind 3 keeps b in primary and puts in secondary a holder whose b field receives a transport
     * for the billing library.
     */
    public TaskDispatcher(Context context, i4_2 b)
    {
        kind = 3;
        ad ad1 = new ad();
        try {
            runtime.TransportHost.initialize(context);
            // The transport uses proto encoding and turns each event into its payload by casting
            // it to n1_2 and calling b on it.
            ad1.b = runtime.TransportHost.get().createFactory(destinations.BackendDestination.DEFAULT)
                    .createTransport("PLAY_BILLING_LIBRARY", new encoding.EncodingName("proto"), event ->
                            ((n1_2) event).b());
        } catch (Throwable t)
        {
            // Catching Throwable rather than Exception also absorbs errors raised during transport
            // setup; the a flag is set, the holder is still stored, and its b field stays unset,
            // so construction goes on.
            ad1.a = true;
        }
        secondary = ad1;
        primary = b;
    }

    public TaskDispatcher(Context context)
    {
        // Kind 12 keeps only the Context, and secondary stays null for this role.
        kind = 12;
        secondary = null;
        primary = context;
    }

    /**
     * Kind is whatever the caller passes, so this constructor can produce any role, including 25,
     * without the node setup the int constructor does.
     */
    public TaskDispatcher(GoogleApi api, Object o, Object o2, int i)
    {
        kind = i;
        primary = o;
        secondary = o2;
    }

    public TaskDispatcher(ExecutorService executor)
    {
        kind = 2;
        // An ArrayMap with zero initial capacity allocates its storage only when the first entry
        // goes in.
        secondary = new ArrayMap(0);
        primary = executor;
    }

    public TaskDispatcher(q2Holder.Trimmers trimmers)
    {
        // The cast to StackTrimmer[] selects the array constructor overload, which receives null.
        this((trimming.StackTrimmer[]) null);
    }
}
